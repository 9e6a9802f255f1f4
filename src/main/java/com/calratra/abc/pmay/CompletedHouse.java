/*
 * Screen for photographing a completed house twice, having each photo confirmed, and posting both
 * with their locations to the server. Intent extras supply the beneficiary identifiers and two
 * status flags. When both flags are "1", the stored photos are only shown, and tapping one opens
 * ImageActivity. Otherwise a tap sets imageClick and captureImage launches the camera, writing to
 * imageStoragePath. onActivityResult then hands off to onCaptureImageResult, which stores a Base64
 * JPEG in SessionManager, records the location and address, and shows an accept/reject row. Submit
 * checks its preconditions and calls toSendHousePIC, whose asynchronous reply is handled on the UI
 * thread.
 */
package com.calratra.abc.pmay;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.abc.pmay.config.AppConfig;
import com.calratra.abc.pmay.config.CameraUtils;
import com.calratra.abc.pmay.config.CustomStandardAlert;
import com.calratra.abc.pmay.config.DisclaimerDialogClass;
import com.calratra.abc.pmay.config.LatLong;
import com.calratra.abc.pmay.config.MCrypt;
import com.calratra.abc.pmay.config.SessionManager;
import com.calratra.abc.pmay.config.Utility;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.List;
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

/**
 * Implements View.OnClickListener only for the toolbar and footer buttons, which onClick routes by
 * view id; the images, checkbox and submit button get their own anonymous listeners.
 */
public class CompletedHouse extends AppCompatActivity implements View.OnClickListener {
    /**
     * Content type for the JSON request body built in toSendHousePIC; the request also sets its
     * own Content-Type header.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    CheckBox checkBox;
    TextView submit;
    ImageView backButton;
    ImageView home, imageView1, imageView2;
    TextView titleText;
    private String userChoosenTask;
    /**
     * imageClick ("first" or "second") tells onCaptureImageResult which slot a new photo fills.
     * The houseImage lat/long fields stay null until a photo is captured for that slot, and submit
     * relies on that to know both photos were taken in this session.
     */
    String imageClick, house_image_1_status, house_image_1_path, house_image_2_status, house_image_2_path, benId, beneficiary_code, Component_code, project_name, state_code, houseImage_1_lat, houseImage_1_long, houseImage_2_lat, houseImage_2_long, imageAddress1, imageAddress2, annexure_id, beneficiary_name;
    TextView accept1;
    TextView  address1;
    TextView reject1;
    TextView accept2;
    TextView address2;
    TextView reject2;
    /**
     * These rows are visible while a freshly captured photo awaits accept or reject; submit
     * refuses to proceed while either is visible.
     */
    LinearLayout acceptReject1, acceptReject2;
    ImageView helpPmay, exitPmay, twitterPmay, facebookPmay, faqPmay;
    SessionManager sessionManager;
    ProgressDialog progressDialog;
    /**
     * Authorization header value for the upload; it stays null if MCrypt.decryptHeader throws in
     * onCreate.
     */
    String headerFinal;

    /**
     * Passed to startActivityForResult in captureImage and matched in onActivityResult.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    /**
     * Static and also written to the saved-state bundle, so the camera output path survives if the
     * activity is recreated while the camera app is in front.
     */
    private static String imageStoragePath;

    /**
     * Checked and requested together by checkPermissions under request code 100.
     */
    String[] permissions = new String[]{
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA};


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.complete_house);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        imageView1 = findViewById(R.id.imageOne);
        imageView2 = findViewById(R.id.imageTwo);
        titleText = findViewById(R.id.titleText);
        checkBox = findViewById(R.id.checkBox);
        submit = findViewById(R.id.submit);
        backButton = findViewById(R.id.backButton);
        home = findViewById(R.id.home);
        address1 = findViewById(R.id.address1);
        address2 = findViewById(R.id.address2);
        // LatLong.getLatLong returns latitude and longitude joined by "__", so "12.9__77.6" splits
        // into 12.9 and 77.6. Double.parseDouble throws NumberFormatException if either part is
        // not numeric.
        Log.d("address",AppConfig.getCompleteAddressString(this,Double.parseDouble(LatLong.getLatLong(this).split("__")[0]), Double.parseDouble(LatLong.getLatLong(this).split("__")[1]))+"jgkgj");

        acceptReject1 = findViewById(R.id.acceptReject1);
        acceptReject2 = findViewById(R.id.acceptReject2);
        accept1 = findViewById(R.id.accept1);
        reject1 = findViewById(R.id.reject1);
        accept2 = findViewById(R.id.accept2);
        reject2 = findViewById(R.id.reject2);

        exitPmay = findViewById(R.id.exitPmay);
        helpPmay = findViewById(R.id.helpPmay);
        faqPmay = findViewById(R.id.faqPmay);
        facebookPmay = findViewById(R.id.facebookPmay);
        twitterPmay = findViewById(R.id.twitterPmay);

        sessionManager = new SessionManager(this);
        // The boolean result is ignored here; a denial is handled in onRequestPermissionsResult
        // under request code 100.
        checkPermissions();
        // Restores which slot was being captured and where the camera wrote, so a result that
        // arrives after recreation still lands in the right slot.
        if (savedInstanceState != null) {
            imageClick = savedInstanceState.getString("imageClick");
            imageStoragePath = savedInstanceState.getString("imageStoragePath");
        }
        Intent intent = getIntent();
        // Both statuses go through AppConfig.toFillData before being compared with "1" below and
        // in the image click handlers, while the paths are used as received.
        house_image_1_status = AppConfig.toFillData(intent.getStringExtra("house_image_1_status"));
        house_image_1_path = intent.getStringExtra("house_image_1_path");
        house_image_2_status = AppConfig.toFillData(intent.getStringExtra("house_image_2_status"));
        house_image_2_path = intent.getStringExtra("house_image_2_path");
        benId = intent.getStringExtra("benId");
        beneficiary_code = intent.getStringExtra("beneficiary_code");
        Component_code = intent.getStringExtra("Component_code");
        project_name = intent.getStringExtra("project_name");
        state_code = intent.getStringExtra("state_code");
        annexure_id = intent.getStringExtra("annexure_id");
        beneficiary_name = intent.getStringExtra("beneficiary_name");

        exitPmay.setOnClickListener(this);
        helpPmay.setOnClickListener(this);
        faqPmay.setOnClickListener(this);
        facebookPmay.setOnClickListener(this);
        twitterPmay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        home.setOnClickListener(this);
        try {
            // The decrypted value becomes the Authorization header in toSendHousePIC; on either
            // exception headerFinal remains unset.
            headerFinal = MCrypt.decryptHeader("Z2V0YXBpdXNlckB1c2VycG1heTpnZXRhcGlwYXNzQHVzZXJfcG1heQ==");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The listener runs on every change, but only checking the box opens
        // DisclaimerDialogClass, which is handed the checkbox itself; unchecking shows nothing.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (checkBox.isChecked()) {
                    DisclaimerDialogClass cdd = new DisclaimerDialogClass(CompletedHouse.this, checkBox);
                    cdd.show();
                }
            }
        });
        Log.d("pavelstatus", house_image_1_status + "_" + house_image_2_status);

        Log.d("house_image_path", AppConfig.getMACIpAddress(this));
        Log.d("address",AppConfig.getCompleteAddressString(this,Double.parseDouble(LatLong.getLatLong(this).split("__")[0]), Double.parseDouble(LatLong.getLatLong(this).split("__")[1])));

        // Both statuses "1" means both photos already exist on the server. Submit and the
        // disclaimer are hidden and Picasso loads the stored paths, showing the white drawable
        // while loading or on error.
        if (house_image_1_status.equalsIgnoreCase("1") && house_image_2_status.equalsIgnoreCase("1")) {
            submit.setVisibility(View.GONE);
            checkBox.setVisibility(View.GONE);
            Picasso.get().load(house_image_1_path)
                    .placeholder(R.drawable.white)
                    .error(R.drawable.white)
                    .into(imageView1);
            Picasso.get().load(house_image_2_path)
                    .placeholder(R.drawable.white)
                    .error(R.drawable.white)
                    .into(imageView2);
        }

        // The same both-"1" test decides between view-only and capture. In capture mode,
        // userChoosenTask is set so a later permission grant under Utility.MY_PERMISSIONS_REQUEST
        // can resume capture.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (house_image_1_status.equalsIgnoreCase("1") && house_image_2_status.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(CompletedHouse.this, ImageActivity.class);
                    intent.putExtra("data", house_image_1_path);
                    startActivity(intent);
                } else {
                    imageClick = "first";
                    userChoosenTask = "Take Photo";
                    boolean result = Utility.checkPermission(CompletedHouse.this);
                    if (result)
                        captureImage();
                    else
                        checkPermissions();

                }

            }
        });
        // Second slot: in capture mode the camera opens only when Utility.checkPermission returns
        // true.
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (house_image_1_status.equalsIgnoreCase("1") && house_image_2_status.equalsIgnoreCase("1")) {
                    Intent intent = new Intent(CompletedHouse.this, ImageActivity.class);
                    intent.putExtra("data", house_image_2_path);
                    startActivity(intent);
                } else {
                    imageClick = "second";
                    boolean result = Utility.checkPermission(CompletedHouse.this);
                    if (result)
                        captureImage();
                }

            }
        });
        // Checks run in this order: pending accept/reject, both images present, disclaimer
        // accepted, network available. For example, if the second photo was taken but not yet
        // accepted, acceptReject2 is visible and only the first toast appears.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (acceptReject1.getVisibility() == View.VISIBLE || acceptReject2.getVisibility() == View.VISIBLE) {
                    Toast.makeText(CompletedHouse.this, "Kindly accept or reject the Photo", Toast.LENGTH_SHORT).show();

                } else {
                    // A session value of "no" means no image is stored for that slot. A null
                    // latitude means no photo was captured for that slot in this activity, even if
                    // the session still holds an older image.
                    if (sessionManager.getFirstImage().equalsIgnoreCase("no") || sessionManager.getSecondImage().equalsIgnoreCase("no") || houseImage_1_lat == null || houseImage_2_lat == null) {
                        Toast.makeText(CompletedHouse.this, "Kindly Upload both Image .", Toast.LENGTH_SHORT).show();
                    } else {
                        if (checkBox.isChecked() == true) {
                            if (Utility.isConnected(getApplicationContext())) {
                                try {
                                    // The dialog is dismissed inside the request callbacks, or in
                                    // onDestroy if the activity goes away first.
                                    progressDialog = ProgressDialog.show(CompletedHouse.this, "Loading", "Please wait...", true);
                                    // toSendHousePIC only enqueues the request and returns at
                                    // once; the outcome arrives through its callbacks.
                                    toSendHousePIC(AppConfig.BASE_URL + "api/addBeneficieryDataHouse");
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                String notInternetmessage = getResources().getString(R.string.internet_msg);
                                CustomStandardAlert alert = new CustomStandardAlert(CompletedHouse.this, CompletedHouse.this, "Network Error!!", notInternetmessage);
                                alert.show();
                                alert.setCancelable(false);
                                alert.setCanceledOnTouchOutside(false);
                            }
                        } else {
                            Toast.makeText(CompletedHouse.this, "Kindly Accept Disclaimer", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it, a recreated activity would not know
        // which slot the camera result belongs to.
        outState.putString("imageClick", imageClick);
        outState.putString("imageStoragePath", imageStoragePath);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog from outliving its window when the activity is destroyed
        // during an upload.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toolbar up navigation opens TaskList explicitly and finishes this screen instead of
        // popping the back stack.
        if (id == android.R.id.home) {
            Intent i = new Intent(this, TaskList.class);
            startActivity(i);
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Collects every permission not yet granted and requests them all in one call. Returns true
     * only when nothing was missing, and false after issuing a request.
     */
    private boolean checkPermissions() {
        int result;
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            result = ContextCompat.checkSelfPermission(CompletedHouse.this, p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(CompletedHouse.this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), 100);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 100:
                // Only grantResults[0] is examined, which is the first still-missing permission in
                // the order of the permissions array; on denial the activity closes after a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(CompletedHouse.this, "Kindly Grant permission", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            // On grant, capture resumes only if userChoosenTask is "Take Photo"; on denial the
            // activity closes.
            case Utility.MY_PERMISSIONS_REQUEST:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (userChoosenTask.equals("Take Photo"))
                        captureImage();

                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                CameraUtils.refreshGallery(getApplicationContext(), imageStoragePath);
                // The data intent is passed on, but the bitmap is read from imageStoragePath,
                // because EXTRA_OUTPUT was set in captureImage.
                onCaptureImageResult(data);
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(), "User cancelled image capture", Toast.LENGTH_SHORT).show();

            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onCaptureImageResult(Intent data) {

        // downsizing image as it throws OutOfMemory Exception for larger
        // images
        Bitmap bitmap = null;
        try {
            // Decodes the file at imageStoragePath with downsampling by
            // TaskList.BITMAP_SAMPLE_SIZE. A caught NullPointerException leaves bitmap null, and
            // the early return then leaves both slots and the session untouched.
            bitmap = CameraUtils.optimizeBitmap(TaskList.BITMAP_SAMPLE_SIZE, imageStoragePath);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        if (bitmap == null) {
            Toast.makeText(getApplicationContext(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            return;
        }

        // Any imageClick value other than "first" fills the second slot.
        if (imageClick.equalsIgnoreCase("first")) {

            imageView1.setImageBitmap(bitmap);
            // The location is read when the result is handled, not when the shutter was pressed,
            // and the same lat__long string is split as in onCreate.
            houseImage_1_lat = LatLong.getLatLong(CompletedHouse.this).split("__")[0];
            houseImage_1_long = LatLong.getLatLong(CompletedHouse.this).split("__")[1];


            imageAddress1 = AppConfig.getCompleteAddressString(CompletedHouse.this,Double.parseDouble(houseImage_1_lat),Double.parseDouble(houseImage_1_long));
            address1.setText(imageAddress1);
            acceptReject1.setVisibility(View.VISIBLE);
            accept1.setVisibility(View.VISIBLE);
            reject1.setVisibility(View.VISIBLE);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // The JPEG is recompressed at quality 50, and Base64.DEFAULT inserts line breaks into
            // the encoded string. The result replaces any earlier first image in the session, and
            // toSendHousePIC reads it back from there.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            sessionManager.setFirstImage(encoded);
            // Listeners are attached again on each capture. Accept only hides the row, and that
            // hidden state is what submit takes as confirmation.
            accept1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    acceptReject1.setVisibility(View.GONE);
                    accept1.setVisibility(View.GONE);
                    reject1.setVisibility(View.GONE);
                }
            });
            // Reject starts a new capture for slot one; the previous image and location stay in
            // place until a new capture succeeds, and the row stays visible if the camera is
            // cancelled.
            reject1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageClick = "first";
                    userChoosenTask = "Take Photo";
                    boolean result = Utility.checkPermission(CompletedHouse.this);
                    if (result)
                        captureImage();
                }
            });

        } else {
            // Mirrors the first slot but stores into the second-image session field and the
            // houseImage_2 location fields.
            imageView2.setImageBitmap(bitmap);
            houseImage_2_lat = LatLong.getLatLong(CompletedHouse.this).split("__")[0];
            houseImage_2_long = LatLong.getLatLong(CompletedHouse.this).split("__")[1];
            imageAddress2 = AppConfig.getCompleteAddressString(CompletedHouse.this,Double.parseDouble(houseImage_2_lat),Double.parseDouble(houseImage_2_long));
            address2.setText(imageAddress2);
            acceptReject2.setVisibility(View.VISIBLE);
            accept2.setVisibility(View.VISIBLE);
            reject2.setVisibility(View.VISIBLE);
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 50, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
            sessionManager.setSecondImage(encoded);
            Toast.makeText(this, "second image uploaded", Toast.LENGTH_SHORT).show();
            accept2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    acceptReject2.setVisibility(View.GONE);
                    accept2.setVisibility(View.GONE);
                    reject2.setVisibility(View.GONE);
                }
            });
            reject2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imageClick = "second";
                    userChoosenTask = "Take Photo";
                    boolean result = Utility.checkPermission(CompletedHouse.this);
                    if (result)
                        captureImage();
                }
            });
        }
    }

    /**
     * Sends both photos in a single JSON request. The local IP and MAC values are read once per
     * field, so both images carry the same values. The image strings come from SessionManager, not
     * from the views.
     */
    void toSendHousePIC(String postUrl) throws IOException {
        String postBody = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("benId", benId);
            jsonObject.put("beneficiary_code", beneficiary_code);
            jsonObject.put("Component_code", Component_code);
            jsonObject.put("project_name", project_name);
            jsonObject.put("state_code", state_code);
            jsonObject.put("houseImage_1_lat", houseImage_1_lat);
            jsonObject.put("houseImage_1_long", houseImage_1_long);
            jsonObject.put("houseImage_1_ip", AppConfig.getLocalIpAddress());
            jsonObject.put("houseImage_1_mac_ip", AppConfig.getMACIpAddress(CompletedHouse.this));
            jsonObject.put("houseImage_2_lat", houseImage_2_lat);
            jsonObject.put("houseImage_2_long", houseImage_2_long);
            jsonObject.put("houseImage_2_ip", AppConfig.getLocalIpAddress());
            jsonObject.put("houseImage_2_mac_ip", AppConfig.getMACIpAddress(CompletedHouse.this));
            jsonObject.put("houseImage_1_geo_address", imageAddress1);
            jsonObject.put("houseImage_2_geo_address", imageAddress2);
            jsonObject.put("annexure_id", annexure_id);
            jsonObject.put("beneficiary_name", beneficiary_name);
            jsonObject.put("houseImage_1", sessionManager.getFirstImage());
            jsonObject.put("houseImage_2", sessionManager.getSecondImage());

            // The serialized body, including both Base64 images, is logged before sending.
            postBody = jsonObject.toString();
            Log.d("pavel_login", postBody);


        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new client with 30 second connect, write and read timeouts is built on each call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();
        RequestBody body = RequestBody.create(JSON, postBody);

        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", headerFinal)
                .url(postUrl)
                .post(body)
                .build();

        // enqueue runs the callbacks on a background thread, so every dialog and Toast call is
        // posted with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                CompletedHouse.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Closes the dialog opened by the submit handler before reporting the
                        // failure.
                        progressDialog.dismiss();
                        Toast.makeText(CompletedHouse.this, R.string.request_failed_msg, Toast.LENGTH_SHORT).show();


                    }
                });

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread; only the finished string crosses to
                // the UI thread.
                final String myResponse = response.body().string();

                CompletedHouse.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Stuff that updates the UI
                        try {
                            progressDialog.dismiss();
                            Log.d("pavel_login", myResponse);
                            JSONObject jsonObj = new JSONObject(myResponse); //convert String to JSONObject

                            // Status "1" shows the blocking success dialog that leads back to
                            // TaskList; any other status shows the server message in a Toast and
                            // keeps the screen open for another try.
                            if (jsonObj.getString("status").equalsIgnoreCase("1")) {
                                showAlert(jsonObj.getString("message"));
                            } else {
                                Toast.makeText(CompletedHouse.this, jsonObj.getString("message"), Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            // A reply that is not JSON, or lacks "status" or "message", ends here
                            // with the generic reply failure message.
                            e.printStackTrace();
                            Toast.makeText(CompletedHouse.this, R.string.reply_failed_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

            }
        });
    }

    /**
     * Reverses the Base64 encoding used for the session images; BitmapFactory returns null when
     * the bytes do not form a decodable image.
     */
    public static Bitmap decodeBase64(String input) {
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Back opens TaskList explicitly and finishes, matching the toolbar and back-button handlers.
     */
    @Override
    public void onBackPressed() {
        Intent i = new Intent(this, TaskList.class);
        startActivity(i);
        this.finish();
    }

    /**
     * The dialog cannot be dismissed by back or an outside tap. Its title is the geocoded address
     * of the second photo, which parses houseImage_2_lat and houseImage_2_long. OK returns to
     * TaskList.
     */
    private void showAlert(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(AppConfig.getCompleteAddressString(this,Double.parseDouble(houseImage_2_lat),Double.parseDouble(houseImage_2_long)))
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                Intent intent = new Intent(CompletedHouse.this, TaskList.class);
                                startActivity(intent);
                                CompletedHouse.this.finish();

                            }
                        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Records the output file's path in imageStoragePath before launching the camera, so
     * onCaptureImageResult knows where to read. If getOutputMediaFile returns null, the earlier
     * path is kept.
     */
    private void captureImage() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File file = CameraUtils.getOutputMediaFile(MEDIA_TYPE_IMAGE);
        if (file != null) {
            imageStoragePath = file.getAbsolutePath();
        }

        Uri fileUri = CameraUtils.getOutputMediaFileUri(getApplicationContext(), file);

        // With EXTRA_OUTPUT set, the camera writes the full-size image to this URI, and the image
        // is read back from the file instead of from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

        // start the image capture Intent
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Handles only the views registered with this activity as the listener in onCreate; ids not
     * listed here are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                Intent i = new Intent(CompletedHouse.this, TaskList.class);
                startActivity(i);
                CompletedHouse.this.finish();
                break;
            case R.id.home:
                AppConfig.homePMAY(this);
                break;
            case R.id.exitPmay:
                AppConfig.exitPMAY(this);
                break;
            case R.id.helpPmay:
                AppConfig.helpPMAY(this);
                break;
            case R.id.faqPmay:
                AppConfig.faqPMAY(this);
                break;
            case R.id.facebookPmay:
                AppConfig.getOpenFacebookIntent(this);
                break;
            case R.id.twitterPmay:
                AppConfig.getOpentwitterIntent(this);
                break;
        }
    }


}
