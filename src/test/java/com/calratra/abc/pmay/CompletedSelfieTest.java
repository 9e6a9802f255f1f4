/*
 * Runs the CompletedSelfie screen through the same take, accept, disclaimer and submit flow as
 * CompletedHouse. It reuses CompletedHouseTest's launch intent and helpers with the "selfie_image"
 * prefix. The tests check the JSON body sent to the selfie endpoint, and that selfies left in
 * SessionManager from an earlier visit do not count as taken. They also check that a capture
 * survives the process being killed and restarted while the camera is open.
 */
package com.calratra.abc.pmay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.calratra.abc.pmay.config.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CompletedSelfieTest extends PmayTestBase {

    @Test
    public void uploadsBothFamilyPhotos() throws Exception {
        grantDeviceWithFix();
        serve("{\"status\":\"1\",\"message\":\"Family photos saved\"}");
        CompletedSelfie selfie = Robolectric.buildActivity(CompletedSelfie.class,
                CompletedHouseTest.fromTaskList(CompletedSelfie.class, "selfie_image")).setup().get();
        CompletedHouseTest.takeBothPhotos(selfie);
        CompletedHouseTest.acceptDisclaimer(selfie);
        selfie.findViewById(R.id.submit).performClick();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/addBeneficieryDataSelfie", request.getPath());
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("B-77", sent.getString("beneficiary_code"));
        // Only checks that each selfie's encoded text was sent, not its exact value.
        assertTrue(sent.getString("selfieImage_1").length() > 10);
        assertTrue(sent.getString("selfieImage_2").length() > 10);
        assertEquals("Near 28.61, 77.2", sent.getString("selfieImage_1_geo_address"));
        waitForDialog("Family photos saved");
    }

    @Test
    public void photosLeftFromAnEarlierVisitMustBeTakenAgain() throws Exception {
        grantDeviceWithFix();
        // Stores selfies on the application context before the screen starts, so the screen finds
        // them already present when it is created.
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setFirstSelfie("/9j/earlier");
        session.setSecondSelfie("/9j/earlier");
        CompletedSelfie selfie = Robolectric.buildActivity(CompletedSelfie.class,
                CompletedHouseTest.fromTaskList(CompletedSelfie.class, "selfie_image")).setup().get();
        CompletedHouseTest.acceptDisclaimer(selfie);
        selfie.findViewById(R.id.submit).performClick();
        // Submit still refuses even though selfies are stored: only photos taken on this screen
        // count. This toast has no space before the period, unlike the house screen's.
        assertEquals("Kindly Upload both Image.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void aPhotoIsKeptWhenTheAppRestartsWhileTheCameraIsOpen() throws Exception {
        grantDeviceWithFix();
        Intent open = CompletedHouseTest.fromTaskList(CompletedSelfie.class, "selfie_image");
        ActivityController<CompletedSelfie> controller = Robolectric.buildActivity(CompletedSelfie.class, open).setup();
        Intent camera = startCamera(controller.get(), R.id.imageTwo);
        Bundle saved = new Bundle();
        // Saves state into the bundle and then destroys the activity, as the system does when it
        // kills a backgrounded process.
        controller.pause().saveInstanceState(saved).stop().destroy();
        Field path = CompletedSelfie.class.getDeclaredField("imageStoragePath");
        path.setAccessible(true);
        // imageStoragePath is static, so the receiver is null. Clearing it leaves the saved bundle
        // as the only record of where the camera was told to write.
        path.set(null, null); // a new process starts without the old one's static fields

        // setup(saved) hands the bundle to the new instance's create and restore steps.
        CompletedSelfie again = Robolectric.buildActivity(CompletedSelfie.class, open).setup(saved).get();
        // The camera intent is the one from the destroyed instance, so finishCapture writes the
        // file under the name that instance chose.
        finishCapture(again, camera);
        assertEquals(View.VISIBLE, again.findViewById(R.id.acceptReject2).getVisibility());
        assertEquals("Near 28.61, 77.2", ((TextView) again.findViewById(R.id.address2)).getText().toString());
    }
}
