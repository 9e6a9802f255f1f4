/*
 * Shows a confirmation screen for one beneficiary record whose details arrive as string extras on
 * the launching intent. onCreate binds the layout's views and registers this activity as the
 * shared click handler for the header icons. It then reads the extras, picks a state picture by
 * substring match on the state name and fills the text fields. The Continue button moves on to
 * TaskList and the deny button goes back to HomeActivity. The other icons are routed through
 * onClick to AppConfig helpers.
 */
package com.calratra.abc.pmay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratra.abc.pmay.config.AppConfig;

public class UserToContinue extends AppCompatActivity implements View.OnClickListener {
    /**
     * Filled once in onCreate from intent extras; the extra keys match these names except
     * project_Name, which is read from the lowercase key "project_name".
     */
    String State_Name, city_name, Name, sex;

    /**
     * Looked up in onCreate; genderText is bound to the view with id bId, not a gender-named id.
     */
    TextView confirm, deny, stateName, cityName, bName, mission,genderText, project;

    String mobile_no, Component_Type, project_Name;

    /**
     * Every view here except stateImage gets this activity as its click listener, so taps on them
     * all land in onClick.
     */
    ImageView stateImage, exitPmay, helpPmay, faqPmay, facebookPmay, twitterPmay, backButton, home;


    ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Making the toolbar the support action bar is what routes its Up/Home item to
        // onOptionsItemSelected below.
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.ben_details_activity));

        stateName = findViewById(R.id.stateName);
        cityName = findViewById(R.id.cityName);
        mission = findViewById(R.id.mission);
        project = findViewById(R.id.project);
        bName = findViewById(R.id.bName);
        genderText = findViewById(R.id.bId);
        confirm = findViewById(R.id.confirm);
        deny = findViewById(R.id.deny);
        stateImage = findViewById(R.id.stateImage);
        exitPmay = findViewById(R.id.exitPmay);
        helpPmay = findViewById(R.id.helpPmay);
        faqPmay = findViewById(R.id.faqPmay);
        facebookPmay = findViewById(R.id.facebookPmay);
        twitterPmay = findViewById(R.id.twitterPmay);
        backButton = findViewById(R.id.backButton);
        home = findViewById(R.id.home);

        // One shared listener means onClick must tell these views apart by id, so a new icon needs
        // both a registration here and a matching case there.
        exitPmay.setOnClickListener(this);
        helpPmay.setOnClickListener(this);
        faqPmay.setOnClickListener(this);
        facebookPmay.setOnClickListener(this);
        twitterPmay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        home.setOnClickListener(this);

        // getStringExtra yields null for any key the launching screen did not put, so the keys
        // below must match what that screen writes exactly.
        Intent intent = getIntent();
        try {
            State_Name = intent.getStringExtra("State_Name");
            city_name = intent.getStringExtra("city_name");
            Name = intent.getStringExtra("Name");
            sex = intent.getStringExtra("sex");
            mobile_no = intent.getStringExtra("mobile_no");
            project_Name = intent.getStringExtra("project_name");
            Component_Type = intent.getStringExtra("Component_Type");
        } catch (Exception e) {

        }


        // The first branch whose name is a substring of State_Name wins, so branch order decides
        // the picture when a string holds more than one name. The match is case-sensitive:
        // "punjab" matches nothing, and stateImage keeps whatever the layout gave it.
        if (State_Name.contains("Jammu and Kashmir")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_jammu_and_kashmir));
        } else if (State_Name.contains("Himachal Pradesh")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_himachal_pradesh));
        } else if (State_Name.contains("Punjab")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_punjab));
        } else if (State_Name.contains("Chandigarh")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_chandighar));
        } else if (State_Name.contains("Uttarakhand")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_uttarakhand));
        } else if (State_Name.contains("Haryana")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_haryana));
        } else if (State_Name.contains("NCT of Delhi")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_delhi));
        } else if (State_Name.contains("Rajasthan")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_rajasthan));
        } else if (State_Name.contains("Uttar Pradesh")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_uttar_pradesh));
        } else if (State_Name.contains("Bihar")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_bihar));
        } else if (State_Name.contains("Sikkim")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_sikkim));
        } else if (State_Name.contains("Arunachal Pradesh")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_arunachal_pradesh));
        } else if (State_Name.contains("Nagaland")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_nagaland));
        } else if (State_Name.contains("Manipur")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_manipur));
        } else if (State_Name.contains("Mizoram")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_mizoram));
        } else if (State_Name.contains("Tripura")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_tripura));
        } else if (State_Name.contains("Meghalaya")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_meghalaya));
        } else if (State_Name.contains("Assam")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_assam));
        } else if (State_Name.contains("West Bengal")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_west_bengal));
        } else if (State_Name.contains("Jharkhand")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_jharkhand));
        } else if (State_Name.contains("Odisha")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_odisha));
        } else if (State_Name.contains("Chhattisgarh")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_chhattisgarh));
        } else if (State_Name.contains("Madhya Pradesh")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_madhya_pradesh));
        } else if (State_Name.contains("Gujarat")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_gujarat));
        } else if (State_Name.contains("Daman and Diu")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_daman_and_diu));
        } else if (State_Name.contains("Dadra and Nagar Haveli")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_dadra_and_nagar_haveli));
        } else if (State_Name.contains("Maharashtra")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_maharashtra));
        } else if (State_Name.contains("Andhra Pradesh")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_andhra_pradesh));
        } else if (State_Name.contains("Karnataka")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_karnataka));
        } else if (State_Name.contains("Goa")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_goa));
        } else if (State_Name.contains("Lakshadweep")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_lakshadweep));
        } else if (State_Name.contains("Kerala")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_kerala));
        } else if (State_Name.contains("Tamil Nadu")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_tamil_nadu));
        } else if (State_Name.contains("Puducherry")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_pondicherry));
        } else if (State_Name.contains("Andaman and Nicobar Islands")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_andaman_nikobar));
        } else if (State_Name.contains("Telangana")) {
            stateImage.setImageDrawable(getResources().getDrawable(R.drawable.st_telangana));
        }
        // The text fields show the raw extra values with no formatting.
        stateName.setText(State_Name);
        cityName.setText(city_name);
        project.setText(project_Name);
        mission.setText(Component_Type);
        bName.setText(Name);
        // The sex code maps "01" to Male and "02" to Female; any other string, such as "03" or "",
        // shows Transgender.
        if (sex.equals("01")) {
            genderText.setText("Male");
        } else if (sex.equals("02")) {
            genderText.setText("Female");
        } else {
            genderText.setText("Transgender");
        }
        // Setting the label here overrides whatever text the layout gives the confirm view.
        confirm.setText("Continue");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started without flags or extras, so this screen stays on the back stack and Back
                // from TaskList returns here.
                Intent intent = new Intent(UserToContinue.this, TaskList.class);
                startActivity(intent);
            }
        });

        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(UserToContinue.this, HomeActivity.class);
                // With CLEAR_TOP, if a HomeActivity is already in the task, the activities above
                // it, this one included, are finished and that instance comes to the top;
                // otherwise a new one is started.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case hands this activity to an AppConfig helper as its context; a view id with no
        // case is ignored.
        switch (v.getId()){
            case R.id.backButton:
                AppConfig.backPMAY(this);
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
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Only the Up/Home item finishes the screen; super is still called and its result
            // returned so other items get default handling.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
