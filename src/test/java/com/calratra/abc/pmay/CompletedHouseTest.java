/*
 * Drives the CompletedHouse screen through its two-photo upload under Robolectric. Each photo is
 * taken and accepted, the disclaimer is accepted, and submit sends the data, after which the test
 * checks the JSON body the test server received and the reply dialog or toast. fromTaskList builds
 * the launch intent, and takeBothPhotos and acceptDisclaimer are shared with the selfie and video
 * tests. Every test that captures first calls grantDeviceWithFix, so photos get the 28.61, 77.2
 * location and the NamingGeocoder address. Steps must run in order: capture, accept, disclaimer,
 * submit.
 */
package com.calratra.abc.pmay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calratra.abc.pmay.config.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.squareup.picasso.PicassoProvider;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class CompletedHouseTest extends PmayTestBase {

    /**
     * Builds the intent a screen is opened with, using the app package and any screen class. The
     * prefix names the two status extras, so "house_image" gives house_image_1_status and
     * house_image_2_status, both "0", which means neither photo counts as uploaded yet.
     */
    static Intent fromTaskList(Class<?> screen, String prefix) {
        return new Intent(Intent.ACTION_VIEW).setClassName("com.calratra.abc.pmay", screen.getName())
                .putExtra(prefix + "_1_status", "0").putExtra(prefix + "_2_status", "0")
                .putExtra("benId", "7").putExtra("beneficiary_code", "B-77").putExtra("Component_code", "BLC")
                .putExtra("project_name", "Green Homes").putExtra("state_code", "09")
                .putExtra("beneficiary_name", "Asha Devi").putExtra("annexure_id", "A3");
    }

    /** Takes both photos and accepts each. */
    static void takeBothPhotos(android.app.Activity activity) throws Exception {
        // Each photo is accepted right after it is captured, because submit refuses with an
        // accept-or-reject toast while a taken photo is still pending.
        capture(activity, R.id.imageOne);
        activity.findViewById(R.id.accept1).performClick();
        capture(activity, R.id.imageTwo);
        activity.findViewById(R.id.accept2).performClick();
    }

    static void acceptDisclaimer(android.app.Activity activity) {
        ((CheckBox) activity.findViewById(R.id.checkBox)).setChecked(true);
        // Checking the box opens a dialog, so agree is looked up on the latest dialog and must be
        // clicked after setChecked; clicking disagree instead leaves the box unchecked.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
    }

    @Test
    public void uploadsBothGeoTaggedPhotos() throws Exception {
        grantDeviceWithFix();
        serve("{\"status\":\"1\",\"message\":\"House photos saved\"}");
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        CompletedHouse house = Robolectric.buildActivity(CompletedHouse.class, fromTaskList(CompletedHouse.class, "house_image")).setup().get();

        capture(house, R.id.imageOne);
        // The address comes from NamingGeocoder, which formats the simulated 28.61, 77.2 as "Near
        // 28.61, 77.2".
        assertEquals("Near 28.61, 77.2", ((TextView) house.findViewById(R.id.address1)).getText().toString());
        house.findViewById(R.id.accept1).performClick();
        capture(house, R.id.imageTwo);
        house.findViewById(R.id.accept2).performClick();
        acceptDisclaimer(house);
        house.findViewById(R.id.submit).performClick();

        // takeRequest blocks until the upload reaches the server, so the looper need not be idled
        // before reading the request.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/addBeneficieryDataHouse", request.getPath());
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        // A SessionManager built on the same context reads what the screen stored, so the images
        // sent must be the stored encoded photos.
        SessionManager session = new SessionManager(house);
        assertEquals("7", sent.getString("benId"));
        assertEquals(session.getFirstImage(), sent.getString("houseImage_1"));
        assertEquals(session.getSecondImage(), sent.getString("houseImage_2"));
        // Makes sure the second image field holds a photo rather than the literal "no".
        assertNotEquals("no", sent.getString("houseImage_2"));
        assertEquals("28.61", sent.getString("houseImage_1_lat"));
        assertEquals("77.2", sent.getString("houseImage_2_long"));
        assertEquals("Near 28.61, 77.2", sent.getString("houseImage_2_geo_address"));
        // The reply is handled after the request completes, so waitForDialog idles the main looper
        // until the server's message shows.
        waitForDialog("House photos saved");
    }

    @Test
    public void submitChecksPhotosDisclaimerAndNetworkInTurn() throws Exception {
        grantDeviceWithFix();
        CompletedHouse house = Robolectric.buildActivity(CompletedHouse.class, fromTaskList(CompletedHouse.class, "house_image")).setup().get();
        View submit = house.findViewById(R.id.submit);

        // Submit checks in a fixed order: both photos present, each accepted, disclaimer accepted,
        // then network. Each click stops at the first failing check and toasts its message.
        submit.performClick();
        assertEquals("Kindly Upload both Image .", ShadowToast.getTextOfLatestToast());
        capture(house, R.id.imageOne);
        submit.performClick();
        assertEquals("Kindly accept or reject the Photo", ShadowToast.getTextOfLatestToast());
        house.findViewById(R.id.accept1).performClick();
        capture(house, R.id.imageTwo);
        house.findViewById(R.id.accept2).performClick();
        submit.performClick();
        assertEquals("Kindly Accept Disclaimer", ShadowToast.getTextOfLatestToast());

        ((CheckBox) house.findViewById(R.id.checkBox)).setChecked(true);
        // Disagree must uncheck the box again, so the disclaimer counts as not accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree).performClick();
        assertFalse(((CheckBox) house.findViewById(R.id.checkBox)).isChecked());
        acceptDisclaimer(house);
        ConnectivityManager connectivity = (ConnectivityManager) house.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the connectivity check.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        submit.performClick();
        Dialog alert = waitForDialog("Network Error!!");
        alert.findViewById(R.id.ok).performClick();
        assertFalse(alert.isShowing());
        // No request reached the server, so the network check stopped the upload before any call
        // was made.
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aMissingPhotoIsToastedAndAPhotoTakenAcrossRecreationIsKept() throws Exception {
        grantDeviceWithFix();
        ActivityController<CompletedHouse> controller = Robolectric.buildActivity(CompletedHouse.class, fromTaskList(CompletedHouse.class, "house_image")).setup();
        // With invalid image data disallowed, a camera result with no written file decodes to
        // null. The screen must then toast the failure and keep the accept/reject bar hidden.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device, a missing photo decodes to null
        shadowOf(controller.get()).receiveResult(startCamera(controller.get(), R.id.imageOne), Activity.RESULT_OK, new Intent());
        assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, controller.get().findViewById(R.id.acceptReject1).getVisibility());

        // The camera intent is taken before recreate. Its result goes to the new instance, which
        // must still know where the photo was to be written.
        Intent camera = startCamera(controller.get(), R.id.imageTwo);
        CompletedHouse again = controller.recreate().get();
        finishCapture(again, camera);
        assertEquals(View.VISIBLE, again.findViewById(R.id.acceptReject2).getVisibility());
    }

    @Test
    public void refusedUploadToastsTheServersMessage() throws Exception {
        grantDeviceWithFix();
        serve("{\"status\":\"0\",\"message\":\"Unknown beneficiary\"}");
        CompletedHouse house = Robolectric.buildActivity(CompletedHouse.class, fromTaskList(CompletedHouse.class, "house_image")).setup().get();
        takeBothPhotos(house);
        acceptDisclaimer(house);
        house.findViewById(R.id.submit).performClick();
        waitForToast("Unknown beneficiary");
    }

    @Test
    public void uploadedPhotosOpenFullScreen() throws Exception {
        // Status "1" marks both photos as already uploaded. The second photo's path points at the
        // test server, so loading it shows up as a request.
        Intent uploaded = fromTaskList(CompletedHouse.class, "house_image").putExtra("house_image_1_status", "1")
                .putExtra("house_image_2_status", "1").putExtra("house_image_2_path", server.url("/uploads/house_7_2.jpg").toString());
        // Registers Picasso's content provider, which Picasso uses to initialise, before any
        // screen loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        CompletedHouse house = Robolectric.buildActivity(CompletedHouse.class, uploaded).setup().get();
        // Submit is hidden once both photos are uploaded.
        assertEquals(View.GONE, house.findViewById(R.id.submit).getVisibility());
        house.findViewById(R.id.imageTwo).performClick();
        Intent full = nextStarted(house);
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());

        // Opening ImageActivity with the forwarded intent makes it load the image. The server
        // seeing that path within 5 seconds proves the URL was passed through.
        Robolectric.buildActivity(ImageActivity.class, full).setup();
        assertEquals("/uploads/house_7_2.jpg", server.takeRequest(5, TimeUnit.SECONDS).getPath());
    }
}
