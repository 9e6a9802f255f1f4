/*
 * Runs the CompletedVideo screen. It records a video, checks the location and address shown,
 * accepts the disclaimer and uploads, then checks the multipart form fields. Clicking the success
 * dialog's button must lead back to TaskList. Other tests check that a recording survives the
 * screen being recreated, and that an already uploaded video is played from its path with submit
 * hidden.
 */
package com.calratra.abc.pmay;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class CompletedVideoTest extends PmayTestBase {

    /**
     * The photo prefix is "unused" because this screen reads video_status. video_path is the
     * address it plays when the status is "1".
     */
    static Intent fromTaskList(String videoStatus) {
        return CompletedHouseTest.fromTaskList(CompletedVideo.class, "unused")
                .putExtra("video_status", videoStatus).putExtra("video_path", "http://v/7.mp4");
    }

    @Test
    public void uploadsTheRecordedVideoWithTheIds() throws Exception {
        grantDeviceWithFix();
        serve("{\"status\":\"1\",\"message\":\"Video saved\"}");
        CompletedVideo video = Robolectric.buildActivity(CompletedVideo.class, fromTaskList("0")).setup().get();
        video.findViewById(R.id.submit).performClick();
        // Submit before any recording only toasts and sends nothing.
        assertEquals("Kindly Record the Video.", ShadowToast.getTextOfLatestToast());

        // The record view starts a camera intent that is not an image capture, so finishCapture
        // writes the text "a recorded video". That text is what the video field must carry later.
        capture(video, R.id.record);
        assertEquals("Near 28.61, 77.2", ((TextView) video.findViewById(R.id.address)).getText().toString());
        video.findViewById(R.id.submit).performClick();
        assertEquals("Kindly Accept Disclaimer", ShadowToast.getTextOfLatestToast());
        CompletedHouseTest.acceptDisclaimer(video);
        video.findViewById(R.id.submit).performClick();

        RecordedRequest request = server.takeRequest();
        assertEquals("/api/addBeneficieryDataVideo", request.getPath());
        // The upload is a multipart form, read field by field with formField.
        String body = request.getBody().readUtf8();
        assertEquals("7", formField(body, "benId"));
        assertEquals("A3", formField(body, "annexure_id"));
        assertEquals("28.61", formField(body, "video_lat"));
        assertEquals("Near 28.61, 77.2", formField(body, "video_geo_address"));
        assertEquals("a recorded video", formField(body, "video"));
        // button1 is the dialog's positive button; clicking it must start TaskList.
        waitForDialog("Video saved").findViewById(android.R.id.button1).performClick();
        assertEquals(TaskList.class.getName(), nextStarted(video).getComponent().getClassName());
    }

    @Test
    public void aVideoRecordedWhileTheScreenIsRecreatedIsKept() throws Exception {
        grantDeviceWithFix();
        ActivityController<CompletedVideo> controller = Robolectric.buildActivity(CompletedVideo.class, fromTaskList("0")).setup();
        Intent camera = startCamera(controller.get(), R.id.record);
        CompletedVideo again = controller.recreate().get();
        finishCapture(again, camera);
        assertEquals("Near 28.61, 77.2", ((TextView) again.findViewById(R.id.address)).getText().toString());
    }

    @Test
    public void anUploadedVideoIsPlayed() {
        CompletedVideo video = Robolectric.buildActivity(CompletedVideo.class, fromTaskList("1")).setup().get();
        assertEquals(View.GONE, video.findViewById(R.id.submit).getVisibility());
        // Status "1" means the video is already uploaded, so the screen plays video_path instead
        // of offering a recording.
        assertEquals("http://v/7.mp4", shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
    }
}
