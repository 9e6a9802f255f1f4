/*
 * Clicks each header and footer icon on a UserToContinue screen and checks what is started. FAQ
 * opens FAQActivity and the social icons open their URLs with ACTION_VIEW. Help opens NewsDetail
 * with help_url, and home returns to HomeActivity with CLEAR_TOP set. Back and exit both finish
 * the screen.
 */
package com.calratra.abc.pmay;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The header and footer icons, on a screen that wires all of them. */
public class NavigationTest extends PmayTestBase {

    /**
     * Returns the class name for an explicit intent, or the action and data URI for an implicit
     * one, such as the social links.
     */
    static String opened(UserToContinue screen, int icon) {
        screen.findViewById(icon).performClick();
        Intent intent = nextStarted(screen);
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void iconsOpenTheirPages() {
        UserToContinue screen = UserToContinueTest.open("01");
        assertEquals(FAQActivity.class.getName(), opened(screen, R.id.faqPmay));
        assertEquals(Intent.ACTION_VIEW + " " + Uri.parse(screen.getString(R.string.facebook_url)), opened(screen, R.id.facebookPmay));
        assertEquals(Intent.ACTION_VIEW + " " + Uri.parse(screen.getString(R.string.twitter_url)), opened(screen, R.id.twitterPmay));

        screen.findViewById(R.id.helpPmay).performClick();
        Intent help = nextStarted(screen);
        assertEquals(NewsDetail.class.getName(), help.getComponent().getClassName());
        assertEquals(screen.getString(R.string.help_url), help.getStringExtra("url"));

        screen.findViewById(R.id.home).performClick();
        Intent home = nextStarted(screen);
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking with CLEAR_TOP checks that the flag is set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    @Test
    public void backAndExitCloseTheScreen() {
        UserToContinue back = UserToContinueTest.open("01");
        // Both buttons must only finish the current screen; each uses a fresh screen, so one
        // finish does not hide the other.
        back.findViewById(R.id.backButton).performClick();
        assertTrue(back.isFinishing());
        UserToContinue exit = UserToContinueTest.open("01");
        exit.findViewById(R.id.exitPmay).performClick();
        assertTrue(exit.isFinishing());
    }
}
