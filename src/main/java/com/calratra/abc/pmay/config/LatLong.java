/*
 * Reads the device's last cached position without asking for a fresh fix, so it returns at once.
 * Latitude and longitude come back joined in one string for callers to split on "__", and both
 * fall back to 0.0 together.
 */
package com.calratra.abc.pmay.config;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

public class LatLong {

    /**
     * Returns "latitude__longitude" of the last known location (GPS, else network), or "0.0__0.0"
     * when there is none or no location permission.
     */
    public static String getLatLong(Context context) {
        double latitude = 0.0, longitude = 0.0;
        // Only fine location permission is checked; without it nothing is read and both values
        // stay 0.0.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
        // The doubles are joined as text. For example, 12.5 and 77.25 give "12.5__77.25".
        return latitude + "__" + longitude;
    }
}
