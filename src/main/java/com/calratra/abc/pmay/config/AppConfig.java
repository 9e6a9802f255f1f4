/*
 * Static helpers shared by the screens. They provide the server base address, null-to-empty form
 * values, reverse geocoding of a position into address text, and the device IP and Wi-Fi MAC for
 * upload forms. They also hold the toolbar actions (back, home, exit, help, FAQ, Facebook,
 * Twitter), which each screen's click handler calls with itself as the activity.
 */
package com.calratra.abc.pmay.config;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.calratra.abc.pmay.FAQActivity;
import com.calratra.abc.pmay.HomeActivity;
import com.calratra.abc.pmay.NewsDetail;
import com.calratra.abc.pmay.R;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AppConfig {

    /**
     * Address of the scheme's server; the system property pmay.server points it elsewhere.
     */
    public static String BASE_URL = System.getProperty("pmay.server", "https://203.0.113.10/");

    /**
     * Turns null into "", so multipart form parts always get a non-null value.
     */
    public static String toFillData(String value) {
        return value == null ? "" : value;
    }

    /**
     * Asks the platform Geocoder for one result and joins its address lines with newlines,
     * trimming the trailing one. For example, lines "Main Road" and "Ward 4" give "Main Road\nWard
     * 4". Any exception, a null list or no result returns "".
     */
    public static String getCompleteAddressString(Context context, double latitude, double longitude) {
        String address = "";
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address returnedAddress = addresses.get(0);
                StringBuilder lines = new StringBuilder();
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    lines.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                address = lines.toString().trim();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    public static String getMACIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * Returns the first non-loopback IPv4 address in interface order. It returns null when none
     * exists or listing fails, which callers wrap in toFillData.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void backPMAY(Activity activity) {
        activity.finish();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the screens above HomeActivity when it is already in the
     * task, instead of stacking a new copy.
     */
    public static void homePMAY(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * finishAffinity finishes this activity and those below it in the task that share its
     * affinity.
     */
    public static void exitPMAY(Activity activity) {
        activity.finishAffinity();
    }

    public static void helpPMAY(Activity activity) {
        Intent intent = new Intent(activity, NewsDetail.class);
        intent.putExtra("url", activity.getString(R.string.help_url));
        activity.startActivity(intent);
    }

    public static void faqPMAY(Activity activity) {
        activity.startActivity(new Intent(activity, FAQActivity.class));
    }

    public static void getOpenFacebookIntent(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.facebook_url))));
    }

    public static void getOpentwitterIntent(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.twitter_url))));
    }
}
