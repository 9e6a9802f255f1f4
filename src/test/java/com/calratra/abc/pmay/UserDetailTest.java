/*
 * Checks the beneficiary confirmation screen. It shows the state image and details from its
 * intent, and on confirm it posts them, plus the session mobile number, to one of two registration
 * endpoints. On success it opens TaskList and stores the returned ben_id. On refusal it toasts the
 * message and navigates nowhere.
 */
package com.calratra.abc.pmay;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.abc.pmay.config.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;


import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class UserDetailTest extends PmayTestBase {

    /**
     * Stores the mobile number in the session and builds the intent extras that UserDetail reads.
     * CompTypeFlag picks the endpoint: "03" goes to addBenWithNonCLSS and "01" to addBenWithCLSS.
     */
    static Intent beneficiary(String compTypeFlag) {
        new SessionManager(RuntimeEnvironment.getApplication()).setMobile("9876543210");
        return new Intent(RuntimeEnvironment.getApplication(), UserDetail.class).putExtra("CompTypeFlag", compTypeFlag)
                .putExtra("State_Name", "Uttar Pradesh").putExtra("city_name", "Agra").putExtra("Name", "Asha Devi")
                .putExtra("Beneficiary_Code", "B-77").putExtra("Project_Name", "Green Homes").putExtra("Component_Type", "BLC")
                .putExtra("MissionComp_Code", "04").putExtra("State_Code", "09").putExtra("Annexure_ID", "A3").putExtra("Sex", "Female")
                .putExtra("latitude", "28.61").putExtra("longitude", "77.2").putExtra("mac_ip", "02:00:00:00:00:00");
    }

    @Test
    public void confirmRegistersTheShownBeneficiary() throws Exception {
        // This reply is served as raw JSON, unlike the verify reply in TaskListTest, which goes
        // through encodeReply.
        serve("{\"status\":\"1\",\"message\":\"Beneficiary registered\",\"ben_id\":\"7\"}");
        UserDetail detail = Robolectric.buildActivity(UserDetail.class, beneficiary("03")).setup().get();
        // The State_Name extra selects the state drawable, so "Uttar Pradesh" yields
        // st_uttar_pradesh.
        assertEquals(R.drawable.st_uttar_pradesh, shadowOf(((ImageView) detail.findViewById(R.id.stateImage)).getDrawable()).getCreatedFromResId());
        assertEquals("Asha Devi", ((TextView) detail.findViewById(R.id.bName)).getText().toString());
        assertEquals("Green Homes", ((TextView) detail.findViewById(R.id.project)).getText().toString());

        detail.findViewById(R.id.confirm).performClick();
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/addBenWithNonCLSS", request.getPath());
        // The body is form-encoded. Its bendata field holds the beneficiary JSON in encoded form,
        // which decodeBendata reverses.
        JSONObject sent = decodeBendata(formField(request.getBody().readUtf8(), "bendata"));
        assertEquals("B-77", sent.getString("Beneficiary_Code"));
        assertEquals("Asha Devi", sent.getString("Name"));
        assertEquals("04", sent.getString("MissionComp_Code"));
        assertEquals("09", sent.getString("State_Code"));
        // mobile_no comes from the session set in beneficiary, not from the intent extras.
        assertEquals("9876543210", sent.getString("mobile_no"));
        assertEquals("28.61", sent.getString("latitude"));
        assertEquals("77.2", sent.getString("longitude"));
        assertEquals("02:00:00:00:00:00", sent.getString("mac_ip"));

        // The ben_id from the reply, "7", ends up in the pmay_session preferences once TaskList
        // has been started.
        assertEquals(TaskList.class.getName(), waitForStart(detail).getComponent().getClassName());
        assertEquals("7", detail.getSharedPreferences("pmay_session", Context.MODE_PRIVATE).getString("ben_id", null));
    }

    @Test
    public void otherComponentsGoToClssAndARefusalIsToasted() throws Exception {
        serve("{\"status\":\"0\",\"message\":\"Mobile number already registered\"}");
        final UserDetail detail = Robolectric.buildActivity(UserDetail.class, beneficiary("01")).setup().get();
        detail.findViewById(R.id.confirm).performClick();
        assertEquals("/api/addBenWithCLSS", server.takeRequest().getPath());
        waitForToast("Mobile number already registered");
        // With status "0", no activity is started.
        assertNull(nextStarted(detail));
    }
}
