/*
 * Fills HomeActivity's mobile and state fields and taps proceed. The mobile number must be stored
 * trimmed, the state code stored, and TaskList started. Tapping process then starts
 * ProgressActivity.
 */
package com.calratra.abc.pmay;

import android.widget.EditText;

import com.calratra.abc.pmay.config.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class HomeActivityTest extends PmayTestBase {

    @Test
    public void keepsMobileAndStateThenOpensTaskList() {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        ((EditText) home.findViewById(R.id.mobileNo)).setText(" 9876543210 ");
        ((EditText) home.findViewById(R.id.stateCode)).setText("09");
        home.findViewById(R.id.proceed).performClick();

        SessionManager session = new SessionManager(home);
        // The surrounding spaces typed in the field are trimmed before storing.
        assertEquals("9876543210", session.getMobile());
        assertEquals("09", session.getState_id());
        assertEquals(TaskList.class.getName(), nextStarted(home).getComponent().getClassName());

        // nextStarted pops one intent at a time, so this reads only the intent started by process.
        home.findViewById(R.id.process).performClick();
        assertEquals(ProgressActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
