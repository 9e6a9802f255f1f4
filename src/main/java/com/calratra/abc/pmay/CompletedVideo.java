/*
 * Records a completion video for one beneficiary, tags it with the device position and street
 * address, and uploads it with the beneficiary's details as a multipart form. onCreate reads the
 * beneficiary fields from the launching intent. When video_status is "1" the screen only plays the
 * existing video at video_path. Otherwise Record checks permissions, and captureVideo points the
 * camera app at a new file whose path is kept in videoStoragePath across recreation.
 * onActivityResult turns that path into videoFile plus latitude, longitude and address. Submit
 * needs a video and an accepted disclaimer before toSendVideo posts everything, and showAlert then
 * returns to TaskList.
 */
package com.calratra.abc.pmay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.calratra.abc.pmay.config.AppConfig;
import com.calratra.abc.pmay.config.CameraUtils;
import com.calratra.abc.pmay.config.CustomStandardAlert;
import com.calratra.abc.pmay.config.DisclaimerDialogClass;
import com.calratra.abc.pmay.config.LatLong;
import com.calratra.abc.pmay.config.MCrypt;
import com.calratra.abc.pmay.config.Utility;

import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CompletedVideo extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code that ties the camera app's result in onActivityResult to the recording started
     * by captureVideo.
     */
    private static final int CAMERA_CAPTURE_VIDEO_REQUEST_CODE = 200;
    ImageView exitPmay, helpPmay, faqPmay, facebookPmay, twitterPmay, backButton, home;
    VideoView videoView;
    TextView address, record, submit;
    CheckBox checkBox;
    ProgressDialog progressDialog;
    /**
     * Set only after a successful recording; submit treats null as no video yet, and toSendVideo
     * reads its name and bytes.
     */
    File videoFile;
    /**
     * The first group comes from the launching intent and is sent unchanged. videoStoragePath is
     * where the camera writes. video_lat, video_long and videoAddress come from the recording's
     * location. headerFinal is the Authorization value for the upload.
     */
    String video_status, video_path, benId, beneficiary_code, Component_code, project_name, state_code, beneficiary_name, annexure_id,
            videoStoragePath, video_lat, video_long, videoAddress, headerFinal;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_video);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.video_activity));
        videoView = findViewById(R.id.videoView);
        address = findViewById(R.id.address);
        record = findViewById(R.id.record);
        checkBox = findViewById(R.id.checkBox);
        submit = findViewById(R.id.submit);
        backButton = findViewById(R.id.backButton);
        home = findViewById(R.id.home);
        exitPmay = findViewById(R.id.exitPmay);
        helpPmay = findViewById(R.id.helpPmay);
        faqPmay = findViewById(R.id.faqPmay);
        facebookPmay = findViewById(R.id.facebookPmay);
        twitterPmay = findViewById(R.id.twitterPmay);
        exitPmay.setOnClickListener(this);
        helpPmay.setOnClickListener(this);
        faqPmay.setOnClickListener(this);
        facebookPmay.setOnClickListener(this);
        twitterPmay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        home.setOnClickListener(this);

        // The activity can be recreated while the camera app is in front, and onActivityResult
        // needs the path to find the recorded file, so the saved path is restored here.
        if (savedInstanceState != null) {
            videoStoragePath = savedInstanceState.getString("videoStoragePath");
        }
        Intent intent = getIntent();
        video_status = intent.getStringExtra("video_status");
        video_path = intent.getStringExtra("video_path");
        benId = intent.getStringExtra("benId");
        beneficiary_code = intent.getStringExtra("beneficiary_code");
        Component_code = intent.getStringExtra("Component_code");
        project_name = intent.getStringExtra("project_name");
        state_code = intent.getStringExtra("state_code");
        beneficiary_name = intent.getStringExtra("beneficiary_name");
        annexure_id = intent.getStringExtra("annexure_id");

        // The header is built once per screen; if building throws, headerFinal stays null.
        try {
            headerFinal = MCrypt.decryptHeader("Z2V0YXBpdXNlckB1c2VycG1heTpnZXRhcGlwYXNzQHVzZXJfcG1heQ==");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Opens the disclaimer each time the box becomes checked. The dialog's Disagree unchecks
        // the box, which calls this listener again with the box unchecked, so nothing more is
        // shown.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (checkBox.isChecked()) {
                    DisclaimerDialogClass cdd = new DisclaimerDialogClass(CompletedVideo.this, checkBox);
                    cdd.show();
                }
            }
        });

        // Status "1" marks a task whose video is already uploaded. The screen becomes a player for
        // video_path, with recording, submit and the disclaimer hidden.
        if ("1".equalsIgnoreCase(video_status)) {
            record.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            videoView.setVideoURI(Uri.parse(video_path));
            videoView.start();
        }

        record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When camera or storage permission is missing, Utility.checkPermission requests
                // it and returns false. Recording then starts from onRequestPermissionsResult once
                // the user grants.
                if (Utility.checkPermission(CompletedVideo.this)) {
                    captureVideo();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: a recorded video, then an accepted disclaimer, then a
                // connection. The progress dialog is shown and the upload started only when all
                // three hold.
                if (videoFile == null) {
                    Toast.makeText(CompletedVideo.this, "Kindly Record the Video.", Toast.LENGTH_SHORT).show();
                } else if (checkBox.isChecked()) {
                    if (Utility.isConnected(getApplicationContext())) {
                        // The dialog stays up until a callback in toSendVideo dismisses it, or
                        // until onDestroy does.
                        progressDialog = ProgressDialog.show(CompletedVideo.this, "Loading", "Please wait...", true);
                        toSendVideo(AppConfig.BASE_URL + "api/addBeneficieryDataVideo");
                    } else {
                        String message = getResources().getString(R.string.internet_msg);
                        CustomStandardAlert alert = new CustomStandardAlert(CompletedVideo.this, CompletedVideo.this, "Network Error!!", message);
                        alert.show();
                        alert.setCancelable(false);
                        alert.setCanceledOnTouchOutside(false);
                    }
                } else {
                    Toast.makeText(CompletedVideo.this, "Kindly Accept Disclaimer", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Keeps the camera output path so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("videoStoragePath", videoStoragePath);
    }

    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog if the activity ends mid-upload, so it is not left
        // attached to a finished window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, which is CAMERA in the order Utility.checkPermission
        // requests it; a grant starts recording at once.
        if (requestCode == Utility.MY_PERMISSIONS_REQUEST && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            captureVideo();
        }
    }

    /**
     * Hands recording to the system camera app. The result intent is used only for its code, so
     * the file is found again later through videoStoragePath, which is set before the app starts.
     */
    private void captureVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        File file = CameraUtils.getOutputMediaFile(TaskList.MEDIA_TYPE_VIDEO);
        if (file != null) {
            videoStoragePath = file.getAbsolutePath();
        }
        // FileProvider exposes the file as a content URI that the camera app is allowed to write.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, CameraUtils.getOutputMediaFileUri(getApplicationContext(), file));
        startActivityForResult(intent, CAMERA_CAPTURE_VIDEO_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the camera request is handled here; other request codes are left to super.
        if (requestCode == CAMERA_CAPTURE_VIDEO_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // Has the media scanner index the new file so it shows up in the gallery.
                CameraUtils.refreshGallery(getApplicationContext(), videoStoragePath);
                videoFile = new File(videoStoragePath);
                // LatLong returns "lat__long". For example, "12.5__77.25" splits into "12.5" and
                // "77.25". With no known position it is "0.0__0.0", and the address is then looked
                // up for 0.0, 0.0.
                String[] latLong = LatLong.getLatLong(CompletedVideo.this).split("__");
                video_lat = latLong[0];
                video_long = latLong[1];
                // getCompleteAddressString returns "" when the lookup fails or finds nothing, so
                // the address view can be blank.
                videoAddress = AppConfig.getCompleteAddressString(CompletedVideo.this, Double.parseDouble(video_lat), Double.parseDouble(video_long));
                address.setText(videoAddress);
                // Plays the new recording so the user can review it before submitting.
                videoView.setVideoPath(videoStoragePath);
                videoView.start();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "User cancelled video recording", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getApplicationContext(), "Sorry! Failed to record video", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the upload asynchronously. OkHttp runs the callbacks on a worker thread, so each one
     * moves to the UI thread with runOnUiThread before it touches the dialog or shows a toast.
     */
    void toSendVideo(String postUrl) {
        // A new client is built per upload, with 30-second timeouts for connecting, writing and
        // reading.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // The intent fields pass through toFillData, so a missing extra becomes an empty part
        // rather than null. The location fields are added directly. The video goes last as a file
        // part typed video/mp4, named after the recorded file.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("benId", AppConfig.toFillData(benId))
                .addFormDataPart("beneficiary_code", AppConfig.toFillData(beneficiary_code))
                .addFormDataPart("Component_code", AppConfig.toFillData(Component_code))
                .addFormDataPart("project_name", AppConfig.toFillData(project_name))
                .addFormDataPart("state_code", AppConfig.toFillData(state_code))
                .addFormDataPart("beneficiary_name", AppConfig.toFillData(beneficiary_name))
                .addFormDataPart("annexure_id", AppConfig.toFillData(annexure_id))
                .addFormDataPart("video_lat", video_lat)
                .addFormDataPart("video_long", video_long)
                .addFormDataPart("video_geo_address", videoAddress)
                .addFormDataPart("video_ip", AppConfig.toFillData(AppConfig.getLocalIpAddress()))
                .addFormDataPart("video_mac_ip", AppConfig.toFillData(AppConfig.getMACIpAddress(CompletedVideo.this)))
                .addFormDataPart("video", videoFile.getName(), RequestBody.create(MediaType.parse("video/mp4"), videoFile))
                .build();

        // Every upload carries the Authorization value built in onCreate.
        Request request = new Request.Builder()
                .header("Authorization", headerFinal)
                .url(postUrl)
                .post(body)
                .build();

        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(CompletedVideo.this, R.string.request_failed_msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read on the worker thread, which keeps this blocking read off
                // the UI thread.
                final String myResponse = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                            Log.d("video_upload", myResponse);
                            // The reply should be JSON with "status" and "message". Status "1"
                            // shows the blocking alert, any other status toasts the message, and a
                            // body that is not JSON or lacks a key falls to the catch.
                            JSONObject jsonObject = new JSONObject(myResponse);
                            if (jsonObject.getString("status").equalsIgnoreCase("1")) {
                                showAlert(jsonObject.getString("message"));
                            } else {
                                Toast.makeText(CompletedVideo.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(CompletedVideo.this, R.string.reply_failed_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a non-cancelable dialog titled with the recorded address. OK is its only way out: it
     * opens TaskList and finishes this screen, so back does not return to the uploaded form.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(CompletedVideo.this);
        builder.setMessage(message)
                .setTitle(videoAddress)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        startActivity(new Intent(CompletedVideo.this, TaskList.class));
                        finish();
                    }
                });
        builder.create().show();
    }

    /**
     * Handles the toolbar icons shared with other screens. Back reopens TaskList and finishes this
     * screen instead of relying on the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.exitPmay:
                AppConfig.exitPMAY(CompletedVideo.this);
                break;
            case R.id.facebookPmay:
                AppConfig.getOpenFacebookIntent(CompletedVideo.this);
                break;
            case R.id.faqPmay:
                AppConfig.faqPMAY(CompletedVideo.this);
                break;
            case R.id.helpPmay:
                AppConfig.helpPMAY(CompletedVideo.this);
                break;
            case R.id.twitterPmay:
                AppConfig.getOpentwitterIntent(CompletedVideo.this);
                break;
            case R.id.backButton:
                startActivity(new Intent(CompletedVideo.this, TaskList.class));
                finish();
                break;
            case R.id.home:
                AppConfig.homePMAY(this);
                break;
        }
    }
}
