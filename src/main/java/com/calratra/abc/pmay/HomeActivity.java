/*
 * Entry screen. Proceed stores the typed mobile number and state code, trimmed, in the shared
 * SessionManager preferences and then opens TaskList, which reads the session from there. Process
 * opens ProgressActivity. The toolbar icons route to the common AppConfig actions, with this
 * activity as the one that starts or finishes screens.
 */
package com.calratra.abc.pmay;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.abc.pmay.config.AppConfig;
import com.calratra.abc.pmay.config.SessionManager;

/**
 * The start: keeps the beneficiary's mobile number and state code and opens TaskList, or opens the
 * scheme's process steps.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {
    EditText mobileNo, stateCode;
    TextView proceed, process;
    ImageView exitPmay, helpPmay, faqPmay, facebookPmay, twitterPmay;
    SessionManager sessionManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mobileNo = findViewById(R.id.mobileNo);
        stateCode = findViewById(R.id.stateCode);
        proceed = findViewById(R.id.proceed);
        process = findViewById(R.id.process);
        exitPmay = findViewById(R.id.exitPmay);
        helpPmay = findViewById(R.id.helpPmay);
        faqPmay = findViewById(R.id.faqPmay);
        facebookPmay = findViewById(R.id.facebookPmay);
        twitterPmay = findViewById(R.id.twitterPmay);
        sessionManager = new SessionManager(this);

        exitPmay.setOnClickListener(this);
        helpPmay.setOnClickListener(this);
        faqPmay.setOnClickListener(this);
        facebookPmay.setOnClickListener(this);
        twitterPmay.setOnClickListener(this);

        proceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are saved before TaskList starts, so the next screen finds them in
                // preferences. Empty input is stored as "" with no validation.
                sessionManager.setMobile(mobileNo.getText().toString().trim());
                sessionManager.setState_id(stateCode.getText().toString().trim());
                startActivity(new Intent(HomeActivity.this, TaskList.class));
            }
        });
        process.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, ProgressActivity.class));
            }
        });
    }

    /**
     * Handles the shared toolbar icons; this screen has no back or home icon, so only exit, help,
     * FAQ and the social links are handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
