/*
 * Checks the continue screen. It shows a gender label derived from the "sex" extra. Confirm opens
 * TaskList, and deny returns to HomeActivity with the back stack above it cleared.
 */
package com.calratra.abc.pmay;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class UserToContinueTest extends PmayTestBase {

    /**
     * The extra key here is lowercase "sex", unlike "Sex" in UserDetailTest.
     */
    static UserToContinue open(String sex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserToContinue.class)
                .putExtra("State_Name", "Kerala").putExtra("Name", "Asha Devi").putExtra("sex", sex);
        return Robolectric.buildActivity(UserToContinue.class, intent).setup().get();
    }

    static String gender(UserToContinue screen) {
        return ((TextView) screen.findViewById(R.id.bId)).getText().toString();
    }

    @Test
    public void continueOpensTaskListAndDenyGoesHome() {
        UserToContinue screen = open("01");
        assertEquals("Male", gender(screen));
        screen.findViewById(R.id.confirm).performClick();
        assertEquals(TaskList.class.getName(), nextStarted(screen).getComponent().getClassName());

        screen.findViewById(R.id.deny).performClick();
        Intent home = nextStarted(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The mask checks only that CLEAR_TOP is set; other flags may be present too.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void genderComesFromTheExactSexCode() {
        assertEquals("Female", gender(open("02")));
        // The code is matched as an exact string, so "1" does not count as "01" and the label
        // shows Transgender.
        assertEquals("Transgender", gender(open("1")));
    }
}
