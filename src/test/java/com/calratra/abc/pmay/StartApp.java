/*
 * Runs as a JUnit method only so that Robolectric can host the app, then prints the configured
 * server URL and every text on the home screen.
 */
package com.calratra.abc.pmay;

import com.calratra.abc.pmay.config.AppConfig;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here: starts the provider Android would start
 * (PicassoProvider), launches HomeActivity and prints what its screen shows. Not part of the test
 * run; see the README for the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // This must come before setupActivity, or image loading on the home screen would have no
        // Picasso context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        System.out.println("Server: " + AppConfig.BASE_URL);
        System.out.println(PmayTestBase.texts(home.getWindow().getDecorView()));
    }
}
