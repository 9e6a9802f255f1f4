/*
 * Base class for the screen tests. Before each test it starts a fresh MockWebServer and points
 * AppConfig.BASE_URL at it. It also provides helpers to grant permissions and simulate a location,
 * and to answer camera intents by writing a file where the app asked. Other helpers read multipart
 * bodies, read the shifted Base64 texts the app sends, and wait on the main looper for replies
 * that arrive from OkHttp's threads. NamingGeocoder gives every place a predictable address. Tests
 * usually call grantDeviceWithFix and serve, build the activity, capture, and after submit wait
 * with waitForDialog or waitForToast.
 */
package com.calratra.abc.pmay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratra.abc.pmay.config.AppConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the screens under Robolectric against a MockWebServer that stands in for the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PmayTestBase.NamingGeocoder.class)
public abstract class PmayTestBase {
    /**
     * A new server for every test, so request counts and recorded requests never carry over
     * between tests.
     */
    protected MockWebServer server;

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start();
        // The app reads this static base URL, so it is set before any screen is built and every
        // request goes to this test's server.
        AppConfig.BASE_URL = server.url("/").toString();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Every request gets this reply. */
    protected void serve(final String body) {
        // A dispatcher rather than queued responses, so any number of requests, on any path, get
        // the same body.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setBody(body);
            }
        });
    }

    /** Idles the main looper until the condition holds (replies arrive on OkHttp's threads). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Allows 10 seconds in total before failing.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs the main-thread tasks queued so far, such as callbacks posted when a reply
            // arrives.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // The condition is checked again after every idle, and the test fails with "timed out"
            // only once the deadline has passed.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    protected static void waitForToast(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected static Dialog waitForDialog(final String text) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only the latest dialog is checked. It must be showing and have the text
                // somewhere among its TextViews.
                return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text);
            }
        });
        // The same latest dialog is returned, so callers can click its buttons.
        return ShadowDialog.getLatestDialog();
    }

    /** The app's reply encoding for verifyMobileNo: Base64, then each digit and letter one place back. */
    protected static String encodeReply(JSONObject reply) {
        // NO_WRAP keeps the Base64 text on one line without line breaks.
        String base64 = Base64.encodeToString(reply.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return "{\"data\":\"" + shiftBack(base64) + "\"}";
    }

    /** Reads a bendata field the app sent: each digit and letter one place back, then Base64. */
    protected static JSONObject decodeBendata(String bendata) throws Exception {
        // Reverses the steps in the other order: shift each character back first, then decode
        // Base64.
        String text = new String(Base64.decode(shiftBack(bendata), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Fields arrive joined by "#,#" between quoted values. For example "a":"1"#,#"b":"2"
        // becomes {"a":"1","b":"2"}.
        return new JSONObject("{" + text.replace("\"#,#\"", "\",\"") + "}");
    }

    private static String shiftBack(String text) {
        StringBuilder out = new StringBuilder();
        for (char c : text.toCharArray()) {
            if (c >= '0' && c <= '9') {
                // Digits wrap around: '0' becomes '9' because (0 + 9) % 10 = 9, and '5' becomes
                // '4'.
                c = (char) ('0' + (c - '0' + 9) % 10);
            } else if (c >= 'A' && c <= 'Z') {
                // Letters wrap within their case, so 'A' becomes 'Z' since (0 + 25) % 26 = 25.
                // Characters such as '+', '/' and '=' pass through unchanged.
                c = (char) ('A' + (c - 'A' + 25) % 26);
            } else if (c >= 'a' && c <= 'z') {
                c = (char) ('a' + (c - 'a' + 25) % 26);
            }
            out.append(c);
        }
        return out.toString();
    }

    /** All the texts shown under a view, one a line. */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView contributes its hint, so the hints of empty EditTexts are matched
            // as well.
            return (text.length() > 0 ? text.getText() : text.getHint()) + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The device's geocoder: names every place by its coordinates. */
    @Implements(Geocoder.class)
    public static class NamingGeocoder {
        /**
         * Ignores maxResults and always returns one address. With the location from
         * grantDeviceWithFix its line is "Near 28.61, 77.2".
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, "Near " + latitude + ", " + longitude);
            return Collections.singletonList(address);
        }
    }

    /** Grants the camera, storage and location, and gives the device a fix at 28.61, 77.2. */
    protected static void grantDeviceWithFix() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage read as well as write, along with camera and fine location.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(28.61);
        location.setLongitude(77.2);
        // The simulated location is what the screens' location lookups see.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
    }

    /** Taps the view that starts the camera, writes a photo or a video where the app asked, and returns it. */
    protected static File capture(Activity activity, int viewId) throws Exception {
        return finishCapture(activity, startCamera(activity, viewId));
    }

    /** Taps the view that starts the camera and returns the camera's intent. */
    protected static Intent startCamera(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // The camera intent is also recorded as a plain started activity. Popping it there too
        // keeps a later nextStarted call from returning the camera.
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        return camera.intent;
    }

    /** The camera writes a photo or a video where the app asked and returns to the activity. */
    protected static File finishCapture(Activity activity, Intent camera) throws Exception {
        // Relies on the app passing a file Uri in EXTRA_OUTPUT; its last segment gives the file
        // name.
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is written under the public Pictures folder in TaskList.GALLERY_DIRECTORY_NAME,
        // where the app created its path.
        File file = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                TaskList.GALLERY_DIRECTORY_NAME), output.getLastPathSegment());
        FileOutputStream out = new FileOutputStream(file);
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            // A real 40 by 30 JPEG, so the app decodes an actual bitmap.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } else {
            out.write("a recorded video".getBytes(StandardCharsets.UTF_8));
        }
        out.close();
        // The result carries an empty data intent, so the app must read the file from the path it
        // chose itself.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent());
        return file;
    }

    /** The value of a multipart form field. */
    protected static String formField(String body, String name) {
        // Skips the part's headers, including an optional filename, and the blank line after them.
        // It then captures the value up to the next CRLF followed by "--". DOTALL lets a value
        // span lines, and the name is put into the pattern unescaped.
        Matcher field = Pattern.compile("name=\"" + name + "\"(?:; filename=\"[^\"]*\")?\r\n(?:[^\r\n]+\r\n)*\r\n(.*?)\r\n--", Pattern.DOTALL).matcher(body);
        assertTrue("no field " + name, field.find());
        return field.group(1);
    }

    /**
     * For screens that start another activity only after an asynchronous reply.
     */
    protected static Intent waitForStart(final Activity activity) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        return nextStarted(activity);
    }

    protected static Intent nextStarted(Activity activity) {
        // Idles first so starts posted to the main looper are recorded. The result is null if
        // nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }
}
