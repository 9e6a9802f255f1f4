/*
 * Checks the task list screen. It posts the signed-in mobile number and state to the verify
 * endpoint, then passes the parsed IDs and image statuses on to CompletedHouse. It also checks
 * that a refusal or an unreadable reply is shown as a toast. The static helpers signIn and
 * verifiedReply are reused by StatusTaskListTest. A session must exist and an encoded reply must
 * be queued before the activity starts.
 */
package com.calratra.abc.pmay;

import android.content.Intent;
import android.view.View;

import com.calratra.abc.pmay.config.SessionManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class TaskListTest extends PmayTestBase {

    /**
     * Builds the plain JSON that callers wrap with encodeReply before serving. Both images of a
     * kind share one status argument, so ("1","0","0") marks the house done and the selfie and
     * video not done.
     */
    static JSONObject verifiedReply(String houseStatus, String selfieStatus, String videoStatus) throws Exception {
        return new JSONObject()
                .put("status", "1")
                .put("dataset", new JSONObject().put("benId", "7").put("beneficiary_code", "B-77")
                        .put("Component_code", "BLC").put("project_name", "Green Homes").put("state_code", "09")
                        .put("beneficiary_name", "Asha Devi").put("annexure_id", "A3"))
                .put("house_image_data", new JSONObject().put("house_image_1_status", houseStatus)
                        .put("house_image_1_path", "http://h/1.jpg").put("house_image_2_status", houseStatus)
                        .put("house_image_2_path", "http://h/2.jpg"))
                .put("selfie_image_data", new JSONObject().put("selfie_image_1_status", selfieStatus)
                        .put("selfie_image_1_path", "http://s/1.jpg").put("selfie_image_2_status", selfieStatus)
                        .put("selfie_image_2_path", "http://s/2.jpg"))
                .put("video_data", new JSONObject().put("video_status", videoStatus).put("video_path", "http://v/1.mp4"));
    }

    /**
     * TaskList and StatusTaskList read this mobile number and state id from SessionManager to
     * build the verify request body.
     */
    static void signIn() {
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        session.setMobile("9876543210");
        session.setState_id("09");
    }

    @Test
    public void verifiedIdsAndStatusesReachCompletedHouse() throws Exception {
        signIn();
        serve(encodeReply(verifiedReply("1", "0", "0")));
        final TaskList taskList = Robolectric.setupActivity(TaskList.class);

        // This blocks until the activity has actually sent its request, so the assertions below
        // see the real request.
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/verifyMobileNo", request.getPath());
        // The header must equal this exact fixed Basic credential string.
        assertEquals("Basic Z2V0YXBpdXNlckB1c2VycG1heTpnZXRhcGlwYXNzQHVzZXJfcG1heQ==", request.getHeader("Authorization"));
        // The verify call sends a JSON body rather than form fields.
        JSONObject sent = new JSONObject(request.getBody().readUtf8());
        assertEquals("9876543210", sent.getString("mobile_no"));
        assertEquals("09", sent.getString("state_code"));

        // benId stays null until the reply is parsed. Clicking before that would start
        // CompletedHouse without the IDs.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return taskList.benId != null;
            }
        });
        taskList.findViewById(R.id.completedHouse).performClick();
        // nextStarted hands back the next intent Robolectric recorded from startActivity.
        Intent intent = nextStarted(taskList);
        assertEquals(CompletedHouse.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("benId"));
        assertEquals("B-77", intent.getStringExtra("beneficiary_code"));
        assertEquals("Asha Devi", intent.getStringExtra("beneficiary_name"));
        assertEquals("1", intent.getStringExtra("house_image_1_status"));
        assertEquals("http://h/2.jpg", intent.getStringExtra("house_image_2_path"));
    }

    @Test
    public void unknownMobileShowsTheServersMessage() throws Exception {
        signIn();
        // A status of "0" makes the app toast the server's own message text.
        serve(encodeReply(new JSONObject().put("status", "0").put("message", "Mobile number not registered")));
        TaskList taskList = Robolectric.setupActivity(TaskList.class);
        waitForToast("Mobile number not registered");
        assertNotNull(ShadowToast.getLatestToast());

        // Even after a refusal, both tiles still open their screens, and each screen shows its
        // submit button.
        taskList.findViewById(R.id.completedHouse).performClick();
        CompletedHouse house = Robolectric.buildActivity(CompletedHouse.class, nextStarted(taskList)).setup().get();
        assertEquals(View.VISIBLE, house.findViewById(R.id.submit).getVisibility());
        taskList.findViewById(R.id.completedSelfie).performClick();
        CompletedSelfie selfie = Robolectric.buildActivity(CompletedSelfie.class, nextStarted(taskList)).setup().get();
        assertEquals(View.VISIBLE, selfie.findViewById(R.id.submit).getVisibility());
    }

    @Test
    public void aReplyThatIsNotEncodedIsToastedByTasksAndStatus() throws Exception {
        signIn();
        // A plain-text body is not in the encoded form that encodeReply produces, so both screens
        // fail to decode it and show the generic message.
        serve("Forbidden");
        Robolectric.setupActivity(TaskList.class);
        waitForToast("The reply from the server could not be read. Kindly try again.");
        // This clears the recorded toasts so that the second wait cannot be satisfied by the toast
        // from TaskList.
        ShadowToast.reset();
        Robolectric.setupActivity(StatusTaskList.class);
        waitForToast("The reply from the server could not be read. Kindly try again.");
    }
}
