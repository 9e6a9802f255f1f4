/*
 * Checks two config helpers directly. LatLong.getLatLong joins latitude and longitude with "__"
 * and gives 0.0 for both when there is no location. Utility.checkPermission returns false and
 * requests camera and storage with code 123 until both are granted.
 */
package com.calratra.abc.pmay;

import android.Manifest;
import android.app.Application;

import com.calratra.abc.pmay.config.LatLong;
import com.calratra.abc.pmay.config.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConfigRulesTest extends PmayTestBase {

    @Test
    public void latLongWithoutAFixIsZeroZero() {
        Application app = RuntimeEnvironment.getApplication();
        // With no location permission the result is "0.0__0.0". With permission granted but no
        // simulated location, it stays the same.
        assertEquals("0.0__0.0", LatLong.getLatLong(app));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("0.0__0.0", LatLong.getLatLong(app));
    }

    @Test
    public void checkPermissionAsksForCameraAndStorageWith123() {
        HomeActivity screen = Robolectric.setupActivity(HomeActivity.class);
        // While permissions are missing, the check returns false and also starts a permission
        // request from the activity.
        assertFalse(Utility.checkPermission(screen));
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(123, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once both are granted, the check passes.
        assertTrue(Utility.checkPermission(screen));
    }
}
