package com.calratra.abc.pmay;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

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
        assertTrue(sent.getString("selfieImage_1").length() > 10);
        assertTrue(sent.getString("selfieImage_2").length() > 10);
        assertEquals("Near 28.61, 77.2", sent.getString("selfieImage_1_geo_address"));
        waitForDialog("Family photos saved");
    }
}
