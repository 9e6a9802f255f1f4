/*
 * Checks the icons on the status screen. House, selfie and video each show a green drawable when
 * their status is "1" and a red one otherwise. The congratulations dialog appears only when all
 * three are done. Each test signs in, serves an encoded verified reply and waits for the icons
 * before asserting.
 */
package com.calratra.abc.pmay;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class StatusTaskListTest extends PmayTestBase {

    /**
     * Returns the resource id that Robolectric recorded when the drawable was created, so
     * assertions compare against R.drawable ids rather than against images.
     */
    static int shown(StatusTaskList status, int id) {
        return shadowOf(((ImageView) status.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * The order matters: the session and the queued reply must exist before setupActivity triggers
     * the request. The video icon getting a drawable is taken as the sign that the reply has been
     * applied.
     */
    StatusTaskList open(String house, String selfie, String video) throws Exception {
        TaskListTest.signIn();
        serve(encodeReply(TaskListTest.verifiedReply(house, selfie, video)));
        final StatusTaskList status = Robolectric.setupActivity(StatusTaskList.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) status.findViewById(R.id.videoPhoto)).getDrawable() != null;
            }
        });
        return status;
    }

    @Test
    public void eachTaskIsGreenWhenDoneAndRedOtherwise() throws Exception {
        StatusTaskList status = open("1", "0", "1");
        assertEquals(R.drawable.completed_house_green, shown(status, R.id.housePhoto));
        assertEquals(R.drawable.selfie_red, shown(status, R.id.selfiePhoto));
        assertEquals(R.drawable.video_green, shown(status, R.id.videoPhoto));
        // The check passes whether no dialog was ever shown (getLatestDialog is null) or the
        // latest one is not showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void allThreeDoneCongratulates() throws Exception {
        StatusTaskList status = open("1", "1", "1");
        // Only selfie is asserted here; the other two are known green from the first test. The
        // dialog wait is what proves the all-done case.
        assertEquals(R.drawable.selfie_green, shown(status, R.id.selfiePhoto));
        waitForDialog("Congratulations!");
    }
}
