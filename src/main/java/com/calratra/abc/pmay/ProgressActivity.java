/*
 * Shows six process steps fetched from the server, each as an image, a bold title and a
 * description. onCreate binds the eighteen step views, derives the Authorization header value
 * through MCrypt and, only when a network connection is present, shows a blocking progress dialog
 * and calls toLoadProcessSteps. That method sends an asynchronous GET with OkHttp. The callback
 * runs on a worker thread, so it reads the body there and hands parsing and view updates to the UI
 * thread. The back and home views lead to AppConfig navigation helpers.
 */
package com.calratra.abc.pmay;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.abc.pmay.config.AppConfig;
import com.calratra.abc.pmay.config.CustomStandardAlert;
import com.calratra.abc.pmay.config.MCrypt;
import com.calratra.abc.pmay.config.Utility;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgressActivity extends AppCompatActivity implements View.OnClickListener {
    ImageView first, second, third, fourth, fifth, sixth, backButton, home;
    TextView firstDesc, secondDesc, thirdDesc, fourthDesc, fifthDesc, sixthDesc;
    TextView firstBoldText, secondBoldText, thirdBoldText, fourthBoldText, fifthBoldText, sixthBoldText;
    /**
     * Parallel lists filled by the response callback: entry i of each list comes from the i-th
     * element of the server array, and entry i is shown in the i-th image and text views, so all
     * three must be appended in the same loop pass.
     */
    ArrayList<String> imageUrl, boldText, description;

    /**
     * Created only when the network check passes, so it stays null offline; onDestroy checks for
     * null before dismissing.
     */
    ProgressDialog progressDialog;

    /**
     * Sent as the Authorization header; it stays null if decryptHeader throws, because both
     * exceptions are only logged.
     */
    String headerFinal;

    /*
     * This is the on Create Method of the Class
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setTitle(getResources().getString(R.string.progress_activity));

        first = findViewById(R.id.first);
        second = findViewById(R.id.second);
        third = findViewById(R.id.third);
        fourth = findViewById(R.id.fourth);
        fifth = findViewById(R.id.fifth);
        sixth = findViewById(R.id.sixth);
        backButton = findViewById(R.id.backButton);
        home = findViewById(R.id.home);

        firstDesc = findViewById(R.id.firstDesc);
        secondDesc = findViewById(R.id.secondDesc);
        thirdDesc = findViewById(R.id.thirdDesc);
        fourthDesc = findViewById(R.id.fourthDesc);
        fifthDesc = findViewById(R.id.fifthDesc);
        sixthDesc = findViewById(R.id.sixthDesc);

        firstBoldText = findViewById(R.id.firstBoldText);
        secondBoldText = findViewById(R.id.secondBoldText);
        thirdBoldText = findViewById(R.id.thirdBoldText);
        fourthBoldText = findViewById(R.id.fourthBoldText);
        fifthBoldText = findViewById(R.id.fifthBoldText);
        sixthBoldText = findViewById(R.id.sixthBoldText);

        // Both image views share this activity as their listener, and onClick tells them apart by
        // view id.
        backButton.setOnClickListener(this);
        home.setOnClickListener(this);

        // The lists are created before any request is sent, because the callback appends to them.
        imageUrl = new ArrayList<String>();
        boldText = new ArrayList<String>();
        description = new ArrayList<String>();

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
                // The indeterminate dialog is shown before the request starts, so both the failure
                // and the success callback always find it set when they dismiss it.
                progressDialog = ProgressDialog.show(ProgressActivity.this, "Loading", "Please wait...", true);
                toLoadProcessSteps(AppConfig.BASE_URL + "api/pmayprocess");
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            CustomStandardAlert customStandardAlert = new CustomStandardAlert(ProgressActivity.this, this, "Network Error!!", getResources().getString(R.string.internet_msg));
            customStandardAlert.show();
            customStandardAlert.setCancelable(false);
            customStandardAlert.setCanceledOnTouchOutside(false);
        }
    }

    /*
     *This method is used to perform the Loading of the process steps from the Server.
     */
    void toLoadProcessSteps(final String postUrl) throws IOException {

        // A new client with 30-second connect, write and read timeouts is built on every call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // Plain GET request whose only header is the Authorization value.
        Request request = new Request.Builder()
                .header("Authorization", headerFinal)
                .url(postUrl)
                .build();

        // enqueue returns at once; both callbacks run on an OkHttp worker thread, not the UI
        // thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure only the dialog is dismissed, and the views keep their layout
                // defaults.
                call.cancel();

                ProgressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissal is posted to the UI thread because dialogs must be touched
                        // from that thread.
                        progressDialog.dismiss();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read fully here on the worker thread, since string() does blocking
                // I/O and a body can be consumed only once.
                final String myResponse = response.body().string();

                ProgressActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                            JSONObject json = new JSONObject(myResponse);

                            // status is compared as the string "1" ignoring case; any other value
                            // shows the server's message field as a toast and fills no views.
                            if (json.getString("status").equalsIgnoreCase("1")) {

                                // Pmayprocesses is read as a string and parsed again, which works
                                // whether the field holds a JSON array or an array encoded as
                                // text.
                                JSONArray imageArray = new JSONArray(json.getString("Pmayprocesses"));

                                // Every element must have doc_url, name and description; a missing
                                // key throws JSONException, caught below, which stops the update
                                // before any view is filled.
                                for (int i = 0; i < imageArray.length(); i++) {
                                    JSONObject object = imageArray.getJSONObject(i);
                                    imageUrl.add(object.getString("doc_url"));
                                    boldText.add(object.getString("name"));
                                    description.add(object.getString("description"));
                                }

                                // Indices 0 to 5 are read, so the array must hold at least six
                                // elements; any beyond the sixth are collected but not shown. Each
                                // image shows about_slider_3 while loading and when loading fails.
                                Picasso.get()
                                        .load(imageUrl.get(0))
                                        .placeholder(R.drawable.about_slider_3)
                                        .error(R.drawable.about_slider_3)
                                        .into(first);
                                Picasso.get()
                                        .load(imageUrl.get(1))
                                        .placeholder(R.drawable.about_slider_3)
                                        .error(R.drawable.about_slider_3)
                                        .into(second);
                                Picasso.get()
                                        .load(imageUrl.get(2))
                                        .placeholder(R.drawable.about_slider_3)
                                        .error(R.drawable.about_slider_3)
                                        .into(third);
                                Picasso.get()
                                        .load(imageUrl.get(3))
                                        .placeholder(R.drawable.about_slider_3)
                                        .error(R.drawable.about_slider_3)
                                        .into(fourth);
                                Picasso.get()
                                        .load(imageUrl.get(4))
                                        .placeholder(R.drawable.about_slider_3)
                                        .error(R.drawable.about_slider_3)
                                        .into(fifth);
                                Picasso.get()
                                        .load(imageUrl.get(5))
                                        .placeholder(R.drawable.about_slider_3)
                                        .error(R.drawable.about_slider_3)
                                        .into(sixth);
                                // Picasso loads asynchronously, so these texts can appear before
                                // the six images do.
                                firstDesc.setText(description.get(0));
                                secondDesc.setText(description.get(1));
                                thirdDesc.setText(description.get(2));
                                fourthDesc.setText(description.get(3));
                                fifthDesc.setText(description.get(4));
                                sixthDesc.setText(description.get(5));
                                firstBoldText.setText(boldText.get(0));
                                secondBoldText.setText(boldText.get(1));
                                thirdBoldText.setText(boldText.get(2));
                                fourthBoldText.setText(boldText.get(3));
                                fifthBoldText.setText(boldText.get(4));
                                sixthBoldText.setText(boldText.get(5));
                            } else {
                                Toast.makeText(ProgressActivity.this, json.getString("message"), Toast.LENGTH_SHORT).show();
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
                AppConfig.homePMAY(ProgressActivity.this);
                break;
        }
    }
}
