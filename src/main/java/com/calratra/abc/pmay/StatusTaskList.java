/*
 * Shows whether the signed-in beneficiary has finished the three uploads: house photos, selfies
 * and a video. onCreate binds the views, creates a SessionManager holding the stored mobile number
 * and state id, derives the Authorization header through MCrypt and, when online, shows a progress
 * dialog and calls toCheckMobile. That method posts the mobile number and state code as JSON. The
 * reply wraps its payload in a data field that is character-shifted and Base64-encoded, so the
 * UI-thread callback undoes the shift, decodes the result and then reads the status objects. Each
 * finished category turns its icon green and raises count, and three finished categories show a
 * congratulation dialog.
 */
package com.calratra.abc.pmay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calratra.abc.pmay.config.AppConfig;
import com.calratra.abc.pmay.config.CustomStandardAlert;
import com.calratra.abc.pmay.config.MCrypt;
import com.calratra.abc.pmay.config.SessionManager;
import com.calratra.abc.pmay.config.Utility;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusTaskList extends AppCompatActivity implements View.OnClickListener {

    ImageView backButton, home;
    ImageView housePhoto, selfiePhoto, videoPhoto;
    LinearLayout completedHouse, completedSelfie, completedVideo;

    ProgressDialog progressDialog;
    /**
     * Number of categories found complete, from 0 to 3; the response callback is the only place
     * that raises it, and 3 triggers the congratulation dialog.
     */
    int count = 0;
    /**
     * Sent as the Authorization header; it stays null if decryptHeader throws, because both
     * exceptions are only logged.
     */
    String headerFinal;

    /**
     * Decoded plaintext of the reply, set by the callback just before it is parsed as JSON.
     */
    String textResponse;
    SessionManager sessionManager;

    /**
     * Filled from the decoded reply's dataset object and its house, selfie and video objects.
     */
    String benId, beneficiary_code, Component_code, project_name, state_code,
            annexure_id,beneficiary_name,house_image_1_status, house_image_1_path, house_image_2_status, house_image_2_path,
            selfie_image_1_status, selfie_image_1_path, selfie_image_2_status, selfie_image_2_path,
            video_status, video_path;

    /**
     * Media type for the POST body, declaring JSON encoded as UTF-8.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";

    public static final int BITMAP_SAMPLE_SIZE = 8;

    public static final String GALLERY_DIRECTORY_NAME = "Hello Camera";

    // Image and Video file extensions
    public static final String IMAGE_EXTENSION = "jpg";
    public static final String VIDEO_EXTENSION = "mp4";

    private static String imageStoragePath;


    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;

    /*
     * This is the on Create Method of the Class
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acticity_status_task);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle(getResources().getString(R.string.status_task_activity));

        completedSelfie = findViewById(R.id.completedSelfie);
        completedVideo = findViewById(R.id.completedVideo);
        completedHouse = findViewById(R.id.completedHouse);

        housePhoto = findViewById(R.id.housePhoto);
        selfiePhoto = findViewById(R.id.selfiePhoto);
        videoPhoto = findViewById(R.id.videoPhoto);

        backButton = findViewById(R.id.backButton);
        home = findViewById(R.id.home);

        backButton.setOnClickListener(this);
        home.setOnClickListener(this);

        // Must be created before toCheckMobile runs, since that method reads the mobile number and
        // state id from it.
        sessionManager = new SessionManager(StatusTaskList.this);

        // Code to retrieve encrypted credentials for Headers
        try {
            headerFinal = MCrypt.decryptHeader("Z2V0YXBpdXNlckB1c2VycG1heTpnZXRhcGlwYXNzQHVzZXJfcG1heQ==");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // To Check Whether the intrnet is connected or not
        if (Utility.isConnected(getApplicationContext())) {
            try {
                // The dialog is shown before the request starts, so both callbacks always find it
                // set when they dismiss it.
                progressDialog = ProgressDialog.show(StatusTaskList.this, "Loading", "Please wait...", true);
                toCheckMobile(AppConfig.BASE_URL + "api/verifyMobileNo");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CustomStandardAlert customStandardAlert = new CustomStandardAlert(StatusTaskList.this, this, "Network Error!!", getResources().getString(R.string.internet_msg));
            customStandardAlert.show();
            customStandardAlert.setCancelable(false);
            customStandardAlert.setCanceledOnTouchOutside(false);
        }
    }

    /*
     *This method is used to perform the Verification of Mobile Number Operation on the Server.
     */
    void toCheckMobile(final String postUrl) throws IOException {
        // Set only if both put calls succeed; the body holds mobile_no and state_code taken from
        // the session.
        String postBody = null;

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mobile_no", sessionManager.getMobile());
            jsonObject.put("state_code", sessionManager.getState_id());
            postBody = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A new client with 30-second connect, write and read timeouts is built on every call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        RequestBody body = RequestBody.create(JSON, postBody);

        // Content-Type is also set as a header, alongside the media type already given to the
        // body.
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", headerFinal)
                .url(postUrl)
                .post(body)
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();

                StatusTaskList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read fully on the worker thread, since string() does blocking I/O
                // and a body can be consumed only once.
                final String myResponse = response.body().string();

                StatusTaskList.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();

                            String totaljoin;

                            try {

                                // Strip the JSON wrapper, then shift each digit and letter back before Base64 decoding
                                char[] list = myResponse.replace("{\"data\":\"", "").replace("\"}", "").toCharArray();

                                // Each character moves one step: digits 0 to 8 go up by one and 9
                                // wraps to 0; letters A to Y and a to y become the next letter,
                                // while Z wraps to A and z to a; anything else, such as +, / or =,
                                // is kept. For example A, z and 9 become B, a and 0. The else-if
                                // chain makes sure each character changes at most once.
                                for (int i = 0; i < list.length; i++) {

                                    if (list[i] == '0')
                                        list[i] = '1';
                                    else if (list[i] == '1')
                                        list[i] = '2';
                                    else if (list[i] == '2')
                                        list[i] = '3';
                                    else if (list[i] == '3')
                                        list[i] = '4';
                                    else if (list[i] == '4')
                                        list[i] = '5';
                                    else if (list[i] == '5')
                                        list[i] = '6';
                                    else if (list[i] == '6')
                                        list[i] = '7';
                                    else if (list[i] == '7')
                                        list[i] = '8';
                                    else if (list[i] == '8')
                                        list[i] = '9';
                                    else if (list[i] == '9')
                                        list[i] = '0';
                                    else if (list[i] > '@' && list[i] < 'Z') {
                                        // '@' and '`' come just before A and a, so these two
                                        // ranges cover A to Y and a to y, leaving Z and z to the
                                        // wrap cases below.
                                        list[i]++;
                                    } else if (list[i] > '`' && list[i] < 'z') {
                                        list[i]++;
                                    } else if (list[i] == 'Z')
                                        list[i] = 'A';
                                    else if (list[i] == 'z')
                                        list[i] = 'a';
                                }

                                totaljoin = String.valueOf(list);
                                // Base64.DEFAULT accepts line breaks in the input, and the decoded
                                // bytes are read as UTF-8 text.
                                byte[] data = Base64.decode(totaljoin, Base64.DEFAULT);
                                textResponse = new String(data, "UTF-8");
                            } catch (Exception e) {
                                // Any failure in the shift or decode shows reply_failed_msg and
                                // returns before JSON parsing, so textResponse is not read on that
                                // path.
                                e.printStackTrace();
                                Toast.makeText(StatusTaskList.this, R.string.reply_failed_msg, Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // The decoded text must itself be a JSON object with a status field.
                            JSONObject json = new JSONObject(textResponse);

                            // Logs the whole decoded reply under the tag TAGStatus.
                            Log.d("TAGStatus", json.toString());

                            // status is compared as the string "1" ignoring case; any other value
                            // shows the server's message field as a toast.
                            if (json.getString("status").equalsIgnoreCase("1")) {

                                // dataset and the three category objects are read as strings and
                                // parsed again; a missing key throws JSONException, which stops
                                // the update part way, leaving any icons already set.
                                JSONObject dataset = new JSONObject(json.getString("dataset"));
                                benId = dataset.getString("benId");
                                beneficiary_code = dataset.getString("beneficiary_code");
                                Component_code = dataset.getString("Component_code");
                                project_name = dataset.getString("project_name");
                                state_code = dataset.getString("state_code");
                                beneficiary_name = dataset.getString("beneficiary_name");
                                annexure_id = dataset.getString("annexure_id");

                                JSONObject house_image = new JSONObject(json.getString("house_image_data"));
                                JSONObject selfie_image = new JSONObject(json.getString("selfie_image_data"));
                                JSONObject video_data = new JSONObject(json.getString("video_data"));

                                house_image_1_status = house_image.getString("house_image_1_status");
                                house_image_1_path = house_image.getString("house_image_1_path");
                                house_image_2_status = house_image.getString("house_image_2_status");
                                house_image_2_path = house_image.getString("house_image_2_path");
                                // The house counts as complete only when both of its images report
                                // status "1"; otherwise the red icon is shown.
                                if (house_image_1_status.equalsIgnoreCase("1") && house_image_2_status.equalsIgnoreCase("1")) {
                                    housePhoto.setImageResource(R.drawable.completed_house_green);
                                    count++;
                                } else {
                                    housePhoto.setImageResource(R.drawable.completed_house_red);
                                }

                                selfie_image_1_status = selfie_image.getString("selfie_image_1_status");
                                selfie_image_1_path = selfie_image.getString("selfie_image_1_path");
                                selfie_image_2_status = selfie_image.getString("selfie_image_2_status");
                                selfie_image_2_path = selfie_image.getString("selfie_image_2_path");
                                // Selfies follow the same rule as the house: both image statuses
                                // must be "1".
                                if (selfie_image_1_status.equalsIgnoreCase("1") && selfie_image_2_status.equalsIgnoreCase("1")) {
                                    selfiePhoto.setImageResource(R.drawable.selfie_green);
                                    count++;
                                } else {
                                    selfiePhoto.setImageResource(R.drawable.selfie_red);
                                }

                                video_status = video_data.getString("video_status");
                                video_path = video_data.getString("video_path");
                                // The video has a single status, so one "1" is enough to turn it
                                // green.
                                if (video_status.equalsIgnoreCase("1")) {
                                    videoPhoto.setImageResource(R.drawable.video_green);
                                    count++;
                                } else {
                                    videoPhoto.setImageResource(R.drawable.video_red);
                                }

                                // count is not reset anywhere in this class, so this check depends
                                // on the callback running once per activity instance.
                                if (count == 3) {
                                    CustomStandardAlert customStandardAlert = new CustomStandardAlert(StatusTaskList.this, StatusTaskList.this, "Congratulations!", "Great! Thank you for uploading Images and video. You'll get notified once they approved.");
                                    customStandardAlert.show();
                                    customStandardAlert.setCancelable(false);
                                    customStandardAlert.setCanceledOnTouchOutside(false);
                                }
                            } else {
                                Toast.makeText(StatusTaskList.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // JSON errors are only logged; the dialog was already dismissed at the
                            // start of this block.
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /*
     * This is the onclick listner of the class
     */
    @Override
    public void onClick(View v) {

        // Ids other than these two fall through with no action.
        switch (v.getId()) {
            case R.id.backButton:
                AppConfig.backPMAY(this);
                break;
            case R.id.home:
                AppConfig.homePMAY(StatusTaskList.this);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The null check covers the offline path where no dialog was made; dismissing here keeps
        // the dialog window from outliving the activity while a request is pending.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /*
     * This method is used to perform Back Navigation click operation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up item, separate from the R.id.home image handled in
        // onClick; it finishes the activity, and the event still goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
