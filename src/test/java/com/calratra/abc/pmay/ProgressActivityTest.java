/*
 * Checks that the progress screen fetches the process list with one GET and writes each step's
 * name and description into its six fixed slots. The test queues a six-entry reply on the mock
 * server and starts the activity. It then confirms the request line and waits until the last slot
 * has text. Only after that does it read the first, third and sixth slots.
 */
package com.calratra.abc.pmay;

import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;

public class ProgressActivityTest extends PmayTestBase {

    @Test
    public void showsTheSixStepsInOrder() throws Exception {
        JSONArray steps = new JSONArray();
        // Each step gets its own number, so a shifted or reordered list would fail the slot
        // assertions. The image URLs point at the mock server, so image loads never leave the
        // test.
        for (int i = 1; i <= 6; i++) {
            steps.put(new JSONObject().put("doc_url", server.url("/uploads/step-" + i + ".png").toString())
                    .put("name", "Step " + i).put("description", "What happens in step " + i));
        }
        serve(new JSONObject().put("status", "1").put("Pmayprocesses", steps).toString());
        // Robolectric does not start manifest content providers on its own, so Picasso's provider
        // is set up by hand before the activity loads step images through it.
        Robolectric.setupContentProvider(PicassoProvider.class);
        final ProgressActivity progress = Robolectric.setupActivity(ProgressActivity.class);

        RecordedRequest request = server.takeRequest();
        assertEquals("GET /api/pmayprocess HTTP/1.1", request.getRequestLine());
        // The reply is applied asynchronously, so the test polls until sixthDesc, the last slot,
        // is non-empty before it reads any slot.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) progress.findViewById(R.id.sixthDesc)).getText().length() > 0;
            }
        });
        assertEquals("Step 1", ((TextView) progress.findViewById(R.id.firstBoldText)).getText().toString());
        assertEquals("What happens in step 3", ((TextView) progress.findViewById(R.id.thirdDesc)).getText().toString());
        assertEquals("Step 6", ((TextView) progress.findViewById(R.id.sixthBoldText)).getText().toString());
    }
}
