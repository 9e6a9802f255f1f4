/*
 * Checks network state and the runtime permissions needed for camera capture. checkPermission
 * requests camera and storage together when either is missing and returns false. The user's answer
 * then arrives in the activity's onRequestPermissionsResult under MY_PERMISSIONS_REQUEST.
 */
package com.calratra.abc.pmay.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class Utility {
    public static final int MY_PERMISSIONS_REQUEST = 123;

    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network, as in airplane mode, gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * True when the camera and storage may be used; else asks for them with request code 123.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The context has to be an Activity, or the cast throws. CAMERA is first in the array,
        // which is the result callers check.
        ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST);
        return false;
    }
}
