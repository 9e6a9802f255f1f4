/*
 * Shows a beneficiary's task list and fetches that beneficiary's record from the server when the
 * screen opens. onCreate wires the views and builds the Authorization header value, then calls
 * toCheckMobile, which posts the session's mobile number and state code asynchronously. The
 * response is unwrapped, de-rotated, Base64-decoded and parsed on the UI thread into the String
 * fields. The four task tiles later copy those fields into Intent extras for the detail screens,
 * so a tile tapped before the response arrives passes null extras.
 */
package com.calratra.abc.pmay;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.calratra.abc.pmay.config.LatLong;
import com.calratra.abc.pmay.config.MCrypt;
import com.calratra.abc.pmay.config.SessionManager;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskList extends AppCompatActivity implements View.OnClickListener {

    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    private static String imageStoragePath;
    /**
     * Media type given to the request body in toCheckMobile.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final String GALLERY_DIRECTORY_NAME = "Hello Camera";
    public static final String IMAGE_EXTENSION = "jpg";
    public static final String KEY_IMAGE_STORAGE_PATH = "image_path";
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;
    public static final String VIDEO_EXTENSION = "mp4";
    public static final int BITMAP_SAMPLE_SIZE = 8;
    /**
     * Tiles that open the selfie, video, house and status screens.
     */
    LinearLayout completedSelfie, completedVideo, completedHouse, completedStatus;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    ImageView exitPmay, helpPmay, faqPmay, facebookPmay, twitterPmay,backButton,home;
    /**
     * Filled only by a successful response in toCheckMobile; until then every field here is null.
     * headerFinal is the Authorization value sent with each request, and textResponse holds the
     * decoded response text.
     */
    String headerFinal, textResponse,benId,beneficiary_code,Component_code,project_name,state_code,beneficiary_name,annexure_id,selfie_image_1_status,
            selfie_image_1_path,selfie_image_2_status,selfie_image_2_path,house_image_1_status,house_image_1_path,house_image_2_status,house_image_2_path,video_status,video_path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_list);

        completedSelfie = findViewById(R.id.completedSelfie);
        completedVideo = findViewById(R.id.completedVideo);
        completedHouse = findViewById(R.id.completedHouse);
        completedStatus = findViewById(R.id.completedStatus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.things_do_activity));
        exitPmay = findViewById(R.id.exitPmay);
        helpPmay = findViewById(R.id.helpPmay);
        faqPmay = findViewById(R.id.faqPmay);
        facebookPmay = findViewById(R.id.facebookPmay);
        twitterPmay = findViewById(R.id.twitterPmay);
        backButton = findViewById(R.id.backButton);
        home = findViewById(R.id.home);
        // Supplies the mobile number and state id that toCheckMobile sends, so it must exist
        // before the first request.
        sessionManager = new SessionManager(TaskList.this);
        exitPmay.setOnClickListener(this);
        helpPmay.setOnClickListener(this);
        faqPmay.setOnClickListener(this);
        facebookPmay.setOnClickListener(this);
        twitterPmay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        home.setOnClickListener(this);
        try {
             // If decryptHeader throws, the exception is only printed and headerFinal stays null
             // when the requests below are built.
             headerFinal = MCrypt.decryptHeader("Z2V0YXBpdXNlckB1c2VycG1heTpnZXRhcGlwYXNzQHVzZXJfcG1heQ==");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // LatLong.getLatLong returns latitude and longitude joined by "__", so index 0 is read as
        // latitude and index 1 as longitude; the result is only written to the log.
        Log.d("address", AppConfig.getCompleteAddressString(this, Double.parseDouble(LatLong.getLatLong(TaskList.this).split("__")[0]),
                Double.parseDouble(LatLong.getLatLong(TaskList.this).split("__")[1])));


        try {
            // The dialog is created before the request is enqueued so that the response and
            // failure callbacks always have one to dismiss.
            progressDialog = ProgressDialog.show(TaskList.this, "Loading",
                    "Please wait...", true);
            toCheckMobile(AppConfig.BASE_URL + "api/verifyMobileNo");
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            // A second, separate request to the same endpoint; both responses write the same
            // fields, so whichever is handled last decides their values.
            toCheckMobile(AppConfig.BASE_URL + "api/verifyMobileNo");
        } catch (IOException e) {
            e.printStackTrace();
        }

        completedSelfie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Carries the selfie status and path pairs plus the shared beneficiary fields, all
                // as read at the moment of the tap.
                Intent intent = new Intent(TaskList.this, CompletedSelfie.class);
                intent.putExtra("selfie_image_1_status", selfie_image_1_status);
                intent.putExtra("selfie_image_1_path", selfie_image_1_path);
                intent.putExtra("selfie_image_2_status", selfie_image_2_status);
                intent.putExtra("selfie_image_2_path", selfie_image_2_path);
                intent.putExtra("benId",benId);
                intent.putExtra("beneficiary_code",beneficiary_code);
                intent.putExtra("Component_code",Component_code);
                intent.putExtra("project_name",project_name);
                intent.putExtra("state_code",state_code);
                intent.putExtra("beneficiary_name",beneficiary_name);
                intent.putExtra("annexure_id",annexure_id);

                startActivity(intent);
            }
        });
        completedVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared beneficiary extras as the selfie tile, with the single video status
                // and path.
                Intent intent = new Intent(TaskList.this, CompletedVideo.class);
                intent.putExtra("video_status", video_status);
                intent.putExtra("video_path", video_path);
                intent.putExtra("benId",benId);
                intent.putExtra("beneficiary_code",beneficiary_code);
                intent.putExtra("Component_code",Component_code);
                intent.putExtra("project_name",project_name);
                intent.putExtra("state_code",state_code);
                intent.putExtra("beneficiary_name",beneficiary_name);
                intent.putExtra("annexure_id",annexure_id);

                startActivity(intent);
            }
        });
        completedHouse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same shared beneficiary extras, with the two house image status and path pairs.
                Intent intent = new Intent(TaskList.this, CompletedHouse.class);
                intent.putExtra("house_image_1_status", house_image_1_status);
                intent.putExtra("house_image_1_path", house_image_1_path);
                intent.putExtra("house_image_2_status", house_image_2_status);
                intent.putExtra("house_image_2_path", house_image_2_path);
                intent.putExtra("benId",benId);
                intent.putExtra("beneficiary_code",beneficiary_code);
                intent.putExtra("Component_code",Component_code);
                intent.putExtra("project_name",project_name);
                intent.putExtra("state_code",state_code);
                intent.putExtra("beneficiary_name",beneficiary_name);
                intent.putExtra("annexure_id",annexure_id);
                startActivity(intent);
            }
        });

        completedStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the status screen without extras.
                Intent intent = new Intent(TaskList.this, StatusTaskList.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Posts {"mobile_no", "state_code"} from the session to postUrl and returns at once; results
     * arrive later in the Callback, which fills this activity's fields or shows a toast. The
     * IOException in the signature is never raised by the shown body because the call is enqueued
     * rather than executed.
     */
    void toCheckMobile(String postUrl) throws IOException {
        // Stays null if building the JSON fails.
        String postBody = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile_no",sessionManager.getMobile());
            jsonObject.put("state_code", sessionManager.getState_id());

            postBody = jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpClient client;

        // A new client is built on every call, each with 30-second connect, write and read
        // timeouts.
        client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        RequestBody body = RequestBody.create(JSON, postBody);
        Log.d("taskListRequest", postBody);
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", headerFinal)
                .url(postUrl)
                .post(body)
                .build();
        // enqueue runs the call on an OkHttp worker thread; both callbacks hop to the UI thread
        // before touching the dialog, toasts or fields.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Cancel the post on failure.
                call.cancel();

                // Only the dialog is dismissed on failure; no message is shown and the fields keep
                // their previous values.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read on the worker thread, since string() blocks while it consumes the body and
                // can be read only once.
                final String myResponse = response.body().string();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                            try {
                                // Strips the {"data":" wrapper, then every "} so that only the
                                // encoded payload remains; for {"data":"abc"} the result is abc.
                                // Both replace calls remove all occurrences, not just the first.
                                String res = myResponse.replace("{\"data\":\"", "");
                                String responseString = res.replace("\"}", "");

                                char[] list = responseString.toCharArray();

                                // Rotate digits and letters forward by one before Base64 decoding
                                for (int i = 0; i < list.length; i++) {
                                    // Digits step forward with 9 wrapping to 0; the later branches
                                    // move A to Y and a to y up by one and wrap Z to A and z to a.
                                    // Every other character, such as +, / or =, is kept, so "aZ9="
                                    // becomes "bA0=".
                                    if (list[i] == '0') {
                                        list[i] = '1';
                                    }else if (list[i] == '1') {
                                        list[i] = '2';
                                    }else if (list[i] == '2') {
                                        list[i] = '3';
                                    }else if (list[i] == '3') {
                                        list[i] = '4';
                                    }else if (list[i] == '4') {
                                        list[i] = '5';
                                    }else if (list[i] == '5') {
                                        list[i] = '6';
                                    }else if (list[i] == '6') {
                                        list[i] = '7';
                                    }else if (list[i] == '7') {
                                        list[i] = '8';
                                    }
                                    else if (list[i] == '8') {
                                        list[i] = '9';
                                    }else if (list[i] == '9') {
                                        list[i] = '0';
                                    }

                                    else if (list[i] > '@' && list[i] < 'Z') {
                                        list[i]++;
                                    }
                                    else if (list[i] > '`' && list[i] < 'z') {
                                        list[i]++;
                                    }
                                    else if (list[i] == 'Z') {
                                        list[i] = 'A';
                                    } else if (list[i] == 'z') {
                                        list[i] = 'a';
                                    }
                                }

                                String totaljoin = String.valueOf(list);

                                // Base64.DEFAULT tolerates line breaks in the input; text that is
                                // not valid Base64 throws, which lands in the catch below.
                                byte[] data = Base64.decode(totaljoin, Base64.DEFAULT);
                                textResponse = new String(data, "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(TaskList.this, R.string.reply_failed_msg, Toast.LENGTH_SHORT).show();
                                // Any failure in unwrapping or decoding shows the reply-failed
                                // toast and leaves every field unchanged.
                                return;
                            }
                            // Every occurrence of a y followed by two U+FFFD replacement
                            // characters is removed from the decoded text before it is parsed as
                            // JSON.
                            JSONObject json = new JSONObject(textResponse.replace("y\uFFFD\uFFFD", ""));
                            Log.d("taskListResponse",textResponse);
                            String status = json.getString("status");

                            // Status is compared as text, so "1" succeeds and anything else takes
                            // the message branch.
                            if (status.equalsIgnoreCase("1")){
                                // The dataset, house_image_data, selfie_image_data and video_data
                                // values are read as strings and parsed again, so each must be a
                                // JSON object or a string holding one. A missing key throws
                                // JSONException partway through, leaving earlier fields set and
                                // later ones unchanged.
                                JSONObject jsonObject_data = new JSONObject(json.getString("dataset"));
                                benId = jsonObject_data.getString("benId");
                                beneficiary_code = jsonObject_data.getString("beneficiary_code");
                                Component_code = jsonObject_data.getString("Component_code");
                                project_name = jsonObject_data.getString("project_name");
                                state_code = jsonObject_data.getString("state_code");
                                beneficiary_name = jsonObject_data.getString("beneficiary_name");
                                annexure_id = jsonObject_data.getString("annexure_id");
                                JSONObject house_image = new JSONObject(json.getString("house_image_data"));
                                JSONObject selfie_image = new JSONObject(json.getString("selfie_image_data"));
                                JSONObject video_data = new JSONObject(json.getString("video_data"));

                                house_image_1_status = house_image.getString("house_image_1_status");
                                house_image_1_path = house_image.getString("house_image_1_path");
                                house_image_2_status = house_image.getString("house_image_2_status");
                                house_image_2_path = house_image.getString("house_image_2_path");

                                selfie_image_1_status = selfie_image.getString("selfie_image_1_status");
                                selfie_image_1_path = selfie_image.getString("selfie_image_1_path");
                                selfie_image_2_status = selfie_image.getString("selfie_image_2_status");
                                selfie_image_2_path = selfie_image.getString("selfie_image_2_path");

                                video_status = video_data.getString("video_status");
                                video_path = video_data.getString("video_path");

                            }else {

                                // On a non-success status the server's message is toasted and no
                                // field is touched.
                                Toast.makeText(TaskList.this, json.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

        });
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog created in onCreate in case the activity closes before a callback
        // has dismissed it.
        progressDialog.dismiss();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // android.R.id.home is the action bar's up button, a different id from this layout's
        // R.id.home view handled in onClick.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        // Each header icon hands this activity to the matching AppConfig helper; clicks from any
        // other view fall through to the default branch and do nothing.
        switch (view.getId()) {
            case R.id.backButton:
                AppConfig.backPMAY(TaskList.this);
                break;
            case R.id.exitPmay:
                AppConfig.exitPMAY(TaskList.this);
                break;
            case R.id.helpPmay:
                AppConfig.helpPMAY(TaskList.this);
                break;
            case R.id.faqPmay:
                AppConfig.faqPMAY(TaskList.this);
                break;
            case R.id.facebookPmay:
                AppConfig.getOpenFacebookIntent(TaskList.this);
                break;
            case R.id.twitterPmay:
                AppConfig.getOpentwitterIntent(TaskList.this);
                break;
            case R.id.home:
                AppConfig.homePMAY(TaskList.this);
                break;
            default:
                break;

        }
    }

}
