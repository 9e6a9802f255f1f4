/*
 * Shows a short summary of one housing-scheme beneficiary passed in through Intent extras and,
 * when the user confirms, posts that beneficiary's full record to the server. onCreate reads one
 * of two extra sets, chosen by the CompTypeFlag extra ("03" or any other value), into the string
 * fields. It fills the labels, picks a state image and prepares the Authorization value. The
 * confirm button sends the same flag test to toSendDataNonCLSS or toSendDataCLSS. Each one turns
 * the fields into JSON, flattens and Base64-encodes it, shifts the letters and digits, and posts
 * the result as the form field "bendata". On a status of "1" it stores ben_id and the mobile
 * number in SessionManager and opens TaskList.
 */
package com.calratra.abc.pmay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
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
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that confirms a beneficiary record before it is submitted. It handles its own header and
 * navigation icons through onClick(View), while confirm and deny get their own anonymous listeners
 * in onCreate.
 */
public class UserDetail extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Labels for the summary. confirm and deny are TextViews used as buttons, with listeners set
     * at the end of onCreate.
     */
    TextView stateName, cityName, mission, project, bName, bId,confirm,deny;
    /**
     * stateImage shows the picture chosen from State_Name; the other icons are navigation
     * shortcuts dispatched by onClick(View).
     */
    ImageView stateImage, exitPmay, helpPmay, faqPmay, facebookPmay, twitterPmay, backButton, home;
    /**
     * Shared between the confirm handler, which shows it, the HTTP callbacks, which dismiss it on
     * the UI thread, and onDestroy, which dismisses it if the activity goes away first.
     */
    ProgressDialog progressDialog;
    /**
     * Created in onCreate; read once for the stored mobile number and written again after a
     * successful submission.
     */
    SessionManager sessionManager;
    /**
     * Payload fields filled in onCreate from Intent extras. The CompTypeFlag branch decides which
     * half gets values, and the other half stays null. headerFinal holds the Authorization value,
     * mobileSession holds the stored mobile number, and totaljoin holds the encoded payload each
     * send method builds and then posts.
     */
    String mobile_no, mobileSession, headerFinal,CompTypeFlag,State_Name, city_name,Name,Beneficiary_Code,
            Project_Name,Component_Type,Father_Name,MissionComp_Code,Benefited_MissionComp_Code,Annexure_ID,Gender_Code,Sex,MaritalStatus,Religion,Caste,HouseList_TIN,
            Beneficiary_Image,Pres_Address_HouseNo,Pres_SLUM_Code,Pres_Address_StreetName,Pres_Address_City_Code,Pres_Address_District_Code,Pres_Address_State_Code,Pres_Address_Pin_Code,
            Perm_Address_HouseNo,Perm_Address_StreetName,Perm_Address_City_Name,Perm_Address_District_Code,Perm_Address_State_Code,IsOwnsHouse,OwnsHouse_Land,
            HouseOwnership,HouseType,HouseArea,No_of_Rooms,Years_of_Stay,Carpet_Area_Size,Employment_Status,Monthly_Income,Area_Code,Slum_Code,Ward_Code,State_Code,District_Code,
            District_Name,City_Code,Ben_Status,Category_Type,Occupation,latitude,longitude,mac_ip,CNA_ID,PLI_Code,PLI_Category,
            Pres_Address_House_No,Pres_Address_State_Name,Pres_Address_City_Name,Pres_Address_District_Name,Pres_Address_State_Name1,
            Mobile_No,Household_Category,Household_AnnualIncome,Borrower_ID_No,
            Prop_Address_House_No,Prop_Address_StreetName,Prop_Address_City_Code,Prop_Address_District_Code,Prop_Address_State_Code,Prop_Address_Pin_Code,
            Loan_Amount,Loan_AccountNo,Loan_Tenure,Loan_Interest,RepaymentStartDate,Prop_Address_District_Code1,
    Prop_Address_City_Code1,totaljoin;

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Wires the views, loads the beneficiary from the Intent, fills the summary and prepares the
     * confirm and deny actions. Every field the send methods read must be set here, because
     * nothing else assigns them apart from totaljoin.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_detail);

        stateName = findViewById(R.id.stateName);
        cityName = findViewById(R.id.cityName);
        mission = findViewById(R.id.mission);
        project = findViewById(R.id.project);
        bName = findViewById(R.id.bName);
        bId = findViewById(R.id.bId);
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

        // All seven icons share this activity as listener, so a new icon needs both a line here
        // and a case in onClick(View).
        exitPmay.setOnClickListener(this);
        helpPmay.setOnClickListener(this);
        faqPmay.setOnClickListener(this);
        facebookPmay.setOnClickListener(this);
        twitterPmay.setOnClickListener(this);
        backButton.setOnClickListener(this);
        home.setOnClickListener(this);

        sessionManager = new SessionManager(this);
        // Taken from the session rather than from the mobile_no extra; both send methods post this
        // value as mobile_no, and a successful reply stores it again.
        mobileSession = sessionManager.getMobile();

        Intent intent = getIntent();
        try {
            // A flag equal to "03" (the case test has no effect on digits) loads the non-CLSS
            // field set; any other value loads the CLSS set with loan and property fields. If
            // reading throws, the empty catch below swallows it and the fields set before the
            // failure keep their values.
            if (intent.getStringExtra("CompTypeFlag").equalsIgnoreCase("03")) {
                CompTypeFlag = intent.getStringExtra("CompTypeFlag");
                State_Name = intent.getStringExtra("State_Name");
                city_name = intent.getStringExtra("city_name");
                Name = intent.getStringExtra("Name");
                Beneficiary_Code = intent.getStringExtra("Beneficiary_Code");
                mobile_no = intent.getStringExtra("mobile_no");
                Project_Name = intent.getStringExtra("Project_Name");
                Component_Type = intent.getStringExtra("Component_Type");
                Father_Name = intent.getStringExtra("Father_Name");
                MissionComp_Code = intent.getStringExtra("MissionComp_Code");
                Benefited_MissionComp_Code = intent.getStringExtra("Benefited_MissionComp_Code");
                Annexure_ID = intent.getStringExtra("Annexure_ID");
                Gender_Code = intent.getStringExtra("Gender_Code");
                Sex = intent.getStringExtra("Sex");
                MaritalStatus = intent.getStringExtra("MaritalStatus");
                Religion = intent.getStringExtra("Religion");
                Caste = intent.getStringExtra("Caste");
                HouseList_TIN = intent.getStringExtra("HouseList_TIN");
                // Beneficiary_Image, Pres_SLUM_Code, Pres_Address_Pin_Code and Occupation are not
                // taken from the Intent in this branch. They are set to empty strings and still
                // pass through AppConfig.toFillData when the JSON is built.
                Beneficiary_Image = "";
                Pres_Address_HouseNo = intent.getStringExtra("Pres_Address_HouseNo");
                Pres_SLUM_Code = "";
                Pres_Address_StreetName = intent.getStringExtra("Pres_Address_StreetName");
                Pres_Address_City_Code = intent.getStringExtra("Pres_Address_City_Code");
                Pres_Address_District_Code = intent.getStringExtra("Pres_Address_District_Code");
                Pres_Address_State_Code = intent.getStringExtra("Pres_Address_State_Code");
                Pres_Address_Pin_Code = "";
                Perm_Address_HouseNo = intent.getStringExtra("Perm_Address_HouseNo");
                Perm_Address_StreetName = intent.getStringExtra("Perm_Address_StreetName");
                Perm_Address_City_Name = intent.getStringExtra("Perm_Address_City_Name");
                Perm_Address_District_Code = intent.getStringExtra("Perm_Address_District_Code");
                Perm_Address_State_Code = intent.getStringExtra("Perm_Address_State_Code");
                IsOwnsHouse = intent.getStringExtra("IsOwnsHouse");
                OwnsHouse_Land = intent.getStringExtra("OwnsHouse_Land");
                HouseOwnership = intent.getStringExtra("HouseOwnership");
                HouseType = intent.getStringExtra("HouseType");
                HouseArea = intent.getStringExtra("HouseArea");
                No_of_Rooms = intent.getStringExtra("No_of_Rooms");
                Years_of_Stay = intent.getStringExtra("Years_of_Stay");
                Carpet_Area_Size = intent.getStringExtra("Carpet_Area_Size");
                Employment_Status = intent.getStringExtra("Employment_Status");
                Monthly_Income = intent.getStringExtra("Monthly_Income");
                Area_Code = intent.getStringExtra("Area_Code");
                Slum_Code = intent.getStringExtra("Slum_Code");
                Ward_Code = intent.getStringExtra("Ward_Code");
                State_Code = intent.getStringExtra("State_Code");
                District_Code = intent.getStringExtra("District_Code");
                District_Name = intent.getStringExtra("District_Name");
                City_Code = intent.getStringExtra("City_Code");
                // Fixed rather than read from the Intent; toSendDataNonCLSS sends it as
                // Ben_Status.
                Ben_Status = "1";
                Category_Type = intent.getStringExtra("Category_Type");
                Occupation = "";
                // These three come from the Intent here, while the CLSS payload uses constant
                // strings for the same keys.
                latitude = intent.getStringExtra("latitude");
                longitude = intent.getStringExtra("longitude");
                mac_ip = intent.getStringExtra("mac_ip");
            } else {
                // CLSS branch: reads loan, lender and proposed-address extras that toSendDataCLSS
                // sends. The non-CLSS-only fields, such as Father_Name and the house details, stay
                // null.
                CompTypeFlag = intent.getStringExtra("CompTypeFlag");
                Beneficiary_Code = intent.getStringExtra("Beneficiary_Code");
                Name = intent.getStringExtra("Name");
                CNA_ID = intent.getStringExtra("CNA_ID");
                PLI_Code = intent.getStringExtra("PLI_Code");
                PLI_Category = intent.getStringExtra("PLI_Category");
                Pres_Address_House_No = intent.getStringExtra("Pres_Address_House_No");
                Pres_Address_State_Name = intent.getStringExtra("Pres_Address_State_Name");
                Pres_Address_City_Name = intent.getStringExtra("Pres_Address_City_Name");
                Pres_Address_District_Name = intent.getStringExtra("Pres_Address_District_Name");
                Pres_Address_State_Name1 = intent.getStringExtra("Pres_Address_State_Name1");
                Pres_Address_Pin_Code = intent.getStringExtra("Pres_Address_Pin_Code");
                Mobile_No = intent.getStringExtra("Mobile_No");
                Household_Category = intent.getStringExtra("Household_Category");
                Household_AnnualIncome = intent.getStringExtra("Household_AnnualIncome");
                Borrower_ID_No = intent.getStringExtra("Borrower_ID_No");
                MissionComp_Code = intent.getStringExtra("MissionComp_Code");
                Component_Type = intent.getStringExtra("Component_Type");
                Annexure_ID = intent.getStringExtra("Annexure_ID");
                Gender_Code = intent.getStringExtra("Gender_Code");
                Sex = intent.getStringExtra("Sex");
                Prop_Address_House_No = intent.getStringExtra("Prop_Address_House_No");
                Prop_Address_StreetName = intent.getStringExtra("Prop_Address_StreetName");
                Prop_Address_City_Code = intent.getStringExtra("Prop_Address_City_Code");
                Prop_Address_District_Code = intent.getStringExtra("Prop_Address_District_Code");
                Prop_Address_State_Code = intent.getStringExtra("Prop_Address_State_Code");
                Prop_Address_Pin_Code = intent.getStringExtra("Prop_Address_Pin_Code");
                Loan_Amount = intent.getStringExtra("Loan_Amount");
                Loan_AccountNo = intent.getStringExtra("Loan_AccountNo");
                Loan_Tenure = intent.getStringExtra("Loan_Tenure");
                Loan_Interest = intent.getStringExtra("Loan_Interest");
                RepaymentStartDate = intent.getStringExtra("RepaymentStartDate");
                State_Code = intent.getStringExtra("State_Code");
                State_Name = intent.getStringExtra("State_Name");
                // The "1"-suffixed keys are separate extras from the unsuffixed ones, and
                // toSendDataCLSS sends both under their own names.
                Prop_Address_District_Code1 = intent.getStringExtra("Prop_Address_District_Code1");
                District_Name = intent.getStringExtra("District_Name");
                Prop_Address_City_Code1 = intent.getStringExtra("Prop_Address_City_Code1");
                city_name = intent.getStringExtra("city_name");

            }
        }
        catch (Exception ignored){}

        // Picks the state image by substring match in a fixed order, so the first name contained
        // in State_Name wins. For example, "State of Punjab" shows st_punjab, and a name matching
        // none of the tests leaves the image the layout already had.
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

        // Fills the summary labels from the same fields; in the CLSS branch Project_Name is not
        // read, so that label gets no text from the Intent.
        stateName.setText(State_Name);
        cityName.setText(city_name);
        mission.setText(Component_Type);
        project.setText(Project_Name);
        bName.setText(Name);
        bId.setText(Beneficiary_Code);

        try {
            // Computed once per onCreate and used by both send methods as the Authorization
            // header. If MCrypt.decryptHeader throws, only a stack trace is printed and
            // headerFinal stays null.
            headerFinal = MCrypt.decryptHeader("Z2V0YXBpdXNlckB1c2VycG1heTpnZXRhcGlwYXNzQHVzZXJfcG1heQ==");
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Submits the record; the endpoint is chosen by the same CompTypeFlag test that chose
        // which fields onCreate filled.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Connectivity is checked through Utility.isConnected before any dialog is shown,
                // so the offline path never leaves a progress dialog open.
                if (Utility.isConnected(getApplicationContext())) {
                    try {
                        // Indeterminate progress dialog stored in the shared field so the async
                        // callbacks can dismiss it once the reply or failure arrives.
                        progressDialog = ProgressDialog.show(UserDetail.this, "Loading",
                                "Please wait...", true);

                        // "03" goes to the non-CLSS endpoint and everything else to the CLSS
                        // endpoint, matching the branch that filled the fields.
                        if (CompTypeFlag.equalsIgnoreCase("03")){
                            toSendDataNonCLSS(AppConfig.BASE_URL + "api/addBenWithNonCLSS");
                        }else {
                            toSendDataCLSS(AppConfig.BASE_URL + "api/addBenWithCLSS");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Offline case: a CustomStandardAlert that cannot be dismissed by back or by
                    // touching outside, so the user must answer it.
                    String internetMSG = getResources().getString(R.string.internet_msg);
                    final CustomStandardAlert sd = new CustomStandardAlert(UserDetail.this, UserDetail.this, "Network Error!!", internetMSG);
                    sd.show();
                    sd.setCancelable(false);
                    sd.setCanceledOnTouchOutside(false);
                }
            }
        });

        deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CLEAR_TOP removes the activities above an existing HomeActivity in the task,
                // this screen included, instead of stacking a new copy on top.
                final Intent intent = new Intent(UserDetail.this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds the CLSS payload, encodes it into totaljoin and posts it asynchronously. Reply
     * handling mirrors toSendDataNonCLSS: status "1" stores ben_id and opens TaskList, and
     * anything else shows the server message.
     */
    private void toSendDataCLSS(String urlSendDataCLS) {

        try {
            JSONObject jsonObject = new JSONObject();
            // Every CLSS field passes through AppConfig.toFillData before being put, except
            // mobile_no and the four location and address values at the end, which are put as they
            // are.
            jsonObject.put("Beneficiary_Code", AppConfig.toFillData(Beneficiary_Code));
            jsonObject.put("Name", AppConfig.toFillData(Name));
            jsonObject.put("CNA_ID", AppConfig.toFillData(CNA_ID));
            jsonObject.put("PLI_Code", AppConfig.toFillData(PLI_Code));
            jsonObject.put("PLI_Category", AppConfig.toFillData(PLI_Category));
            jsonObject.put("Pres_Address_House_No", AppConfig.toFillData(Pres_Address_House_No));
            jsonObject.put("Pres_Address_State_Name", AppConfig.toFillData(Pres_Address_State_Name));
            jsonObject.put("Pres_Address_City_Name", AppConfig.toFillData(Pres_Address_City_Name));
            jsonObject.put("Pres_Address_District_Name", AppConfig.toFillData(Pres_Address_District_Name));
            jsonObject.put("Pres_Address_State_Name1", AppConfig.toFillData(Pres_Address_State_Name1));
            jsonObject.put("Pres_Address_Pin_Code", AppConfig.toFillData(Pres_Address_Pin_Code));
            jsonObject.put("Household_Category", AppConfig.toFillData(Household_Category));
            jsonObject.put("Household_AnnualIncome", AppConfig.toFillData(Household_AnnualIncome));
            jsonObject.put("Borrower_ID_No", AppConfig.toFillData(Borrower_ID_No));
            jsonObject.put("MissionComp_Code", AppConfig.toFillData(MissionComp_Code));
            jsonObject.put("Component_Type", AppConfig.toFillData(Component_Type));
            jsonObject.put("Annexure_ID", AppConfig.toFillData(Annexure_ID));
            jsonObject.put("Gender_Code", AppConfig.toFillData(Gender_Code));
            jsonObject.put("Sex", AppConfig.toFillData(Sex));
            jsonObject.put("Prop_Address_House_No", AppConfig.toFillData(Prop_Address_House_No));
            jsonObject.put("Prop_Address_StreetName", AppConfig.toFillData(Prop_Address_StreetName));
            jsonObject.put("Prop_Address_City_Code", AppConfig.toFillData(Prop_Address_City_Code));
            jsonObject.put("Prop_Address_District_Code", AppConfig.toFillData(Prop_Address_District_Code));
            jsonObject.put("Prop_Address_State_Code", AppConfig.toFillData(Prop_Address_State_Code));
            jsonObject.put("Prop_Address_Pin_Code", AppConfig.toFillData(Prop_Address_Pin_Code));
            jsonObject.put("Loan_Amount", AppConfig.toFillData(Loan_Amount));
            jsonObject.put("Loan_AccountNo", AppConfig.toFillData(Loan_AccountNo));
            jsonObject.put("Loan_Tenure", AppConfig.toFillData(Loan_Tenure));
            jsonObject.put("Loan_Interest", AppConfig.toFillData(Loan_Interest));
            jsonObject.put("RepaymentStartDate", AppConfig.toFillData(RepaymentStartDate));
            jsonObject.put("State_Code", AppConfig.toFillData(State_Code));
            jsonObject.put("State_Name", AppConfig.toFillData(State_Name));
            jsonObject.put("Prop_Address_District_Code1", AppConfig.toFillData(Prop_Address_District_Code1));
            jsonObject.put("District_Name", AppConfig.toFillData(District_Name));
            jsonObject.put("Prop_Address_City_Code1", AppConfig.toFillData(Prop_Address_City_Code1));
            jsonObject.put("city_name", AppConfig.toFillData(city_name));
            // Uses the session mobile number, not the mobile_no or Mobile_No extra read in
            // onCreate.
            jsonObject.put("mobile_no", mobileSession);
            // Constant strings are sent for the location and address keys in the CLSS payload,
            // unlike the non-CLSS payload, which sends the Intent values for latitude, longitude
            // and mac_ip.
            jsonObject.put("latitude", "26.4568");
            jsonObject.put("longitude", "77.65458");
            jsonObject.put("mac_ip", " 203.0.113.12");
            jsonObject.put("ip", " 203.0.113.12");

            // Flattens the JSON. Every brace is removed, including any inside a value, and each
            // quote-comma-quote boundary becomes quote-#,#-quote. For example, {"a":"x","b":"y"}
            // becomes "a":"x"#,#"b":"y". A comma after a value that is not a quoted string is left
            // unchanged.
            String postBody = jsonObject.toString().replace("{","").replace("}","").replace("\",\"", "\"#,#\"");
            // The flattened text is encoded as UTF-8 bytes, then Base64 with DEFAULT flags, which
            // adds a newline every 76 output characters and one at the end.
            byte[] data = postBody.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            char[] list = base64.toCharArray();

            // Shift every digit and letter of the Base64 text one place forward, wrapping around
            for (int i = 0; i < list.length; i++) {
                // Digits rotate one place, so '0' becomes '1' and '9' wraps to '0'. For example,
                // the Base64 text "MTk5" becomes "NUl6".
                if (list[i] == '0') {
                    list[i] = '1';
                } else if (list[i] == '1') {
                    list[i] = '2';
                } else if (list[i] == '2') {
                    list[i] = '3';
                } else if (list[i] == '3') {
                    list[i] = '4';
                } else if (list[i] == '4') {
                    list[i] = '5';
                } else if (list[i] == '5') {
                    list[i] = '6';
                } else if (list[i] == '6') {
                    list[i] = '7';
                } else if (list[i] == '7') {
                    list[i] = '8';
                } else if (list[i] == '8') {
                    list[i] = '9';
                } else if (list[i] == '9') {
                    list[i] = '0';
                } else if ((list[i] > '@') && (list[i] < 'Z')) {
                    list[i]++;
                } else if ((list[i] > '`') && (list[i] < 'z')) {
                    list[i]++;
                } else if (list[i] == 'Z') {
                    list[i] = 'A';
                } else if (list[i] == 'z') {
                    list[i] = 'a';
                }
            }
            // totaljoin is set only when every step above succeeds. If one throws, the catch just
            // prints and the request below posts whatever totaljoin held before, which is null on
            // a first attempt.
            totaljoin = String.valueOf(list);
            Log.d("TAG_CLSS", totaljoin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new client is built for each submission, with 30-second connect, write and read
        // timeouts.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        // The whole encoded payload travels as the single multipart form field "bendata".
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("bendata", totaljoin)
                .build();

        // Both headers are set explicitly on the request, and Authorization is the value prepared
        // in onCreate.
        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", headerFinal)
                .url(urlSendDataCLS)
                .post(body)
                .build();

        // enqueue runs the call off the main thread and invokes these callbacks on a background
        // thread, which is why both hop to runOnUiThread before touching the dialog or showing a
        // Toast.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a network failure or timeout the dialog is dismissed and a generic
                // request-failed toast is shown; the user can tap confirm again to resend.
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(UserDetail.this, R.string.request_failed_msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here on the callback thread because string() blocks and
                // consumes the body, which can be read only once; only the resulting text crosses
                // to the UI thread.
                final String myResponse = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(myResponse);
                            Log.d("TAG_Response_CLSS", myResponse);

                            // status "1" means accepted. ben_id and the mobile number go into
                            // SessionManager for the following screens, TaskList is opened and
                            // this screen finishes. Any other status shows the server's message
                            // and leaves the user here.
                            if (jsonObject.getString("status").equals("1")) {
                                sessionManager.setBID(jsonObject.getString("ben_id"));
                                sessionManager.setMobile(mobileSession);
                                final Intent intent = new Intent(UserDetail.this, TaskList.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(UserDetail.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserDetail.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserDetail.this, R.string.reply_failed_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Non-CLSS counterpart of toSendDataCLSS, with the same flattening, Base64, letter-and-digit
     * shift, multipart field and reply handling. It differs in the fields sent and in taking
     * latitude, longitude and mac_ip from the Intent, while ip is still a constant string.
     */
    void toSendDataNonCLSS(String url) throws IOException {

        try {
            JSONObject jsonObject = new JSONObject();
            // Sends the non-CLSS fields read in onCreate, each through AppConfig.toFillData,
            // including the fixed empty values and Ben_Status "1" set there.
            jsonObject.put("Beneficiary_Code", AppConfig.toFillData(Beneficiary_Code));
            jsonObject.put("Name", AppConfig.toFillData(Name));
            jsonObject.put("Father_Name", AppConfig.toFillData(Father_Name));
            jsonObject.put("MissionComp_Code", AppConfig.toFillData(MissionComp_Code));
            jsonObject.put("Benefited_MissionComp_Code", AppConfig.toFillData(Benefited_MissionComp_Code));
            jsonObject.put("Component_Type", AppConfig.toFillData(Component_Type));
            jsonObject.put("Annexure_ID", AppConfig. toFillData(Annexure_ID));
            jsonObject.put("Project_Name", AppConfig.toFillData(Project_Name));
            jsonObject.put("Gender_Code", AppConfig.toFillData(Gender_Code));
            jsonObject.put("Sex", AppConfig.toFillData(Sex));
            jsonObject.put("MaritalStatus", AppConfig. toFillData(MaritalStatus));
            jsonObject.put("Religion", AppConfig. toFillData(Religion));
            jsonObject.put("Caste", AppConfig. toFillData(Caste));
            jsonObject.put("HouseList_TIN", AppConfig. toFillData(HouseList_TIN));
            jsonObject.put("Beneficiary_Image", AppConfig. toFillData(Beneficiary_Image));
            jsonObject.put("Pres_Address_HouseNo", AppConfig. toFillData(Pres_Address_HouseNo));
            jsonObject.put("Pres_SLUM_Code", AppConfig. toFillData(Pres_SLUM_Code));
            jsonObject.put("Pres_Address_StreetName", AppConfig. toFillData(Pres_Address_StreetName));
            jsonObject.put("Pres_Address_City_Code",AppConfig.toFillData(Pres_Address_City_Code));
            jsonObject.put("Pres_Address_District_Code", AppConfig.toFillData(Pres_Address_District_Code));
            jsonObject.put("Pres_Address_State_Code",AppConfig.toFillData(Pres_Address_State_Code));
            jsonObject.put("Pres_Address_Pin_Code",AppConfig.toFillData(Pres_Address_Pin_Code));
            jsonObject.put("Perm_Address_HouseNo",AppConfig.toFillData(Perm_Address_HouseNo));
            jsonObject.put("Perm_Address_StreetName", AppConfig.toFillData(Perm_Address_StreetName));
            jsonObject.put("Perm_Address_City_Name",AppConfig.toFillData(Perm_Address_City_Name));
            jsonObject.put("Perm_Address_District_Code", AppConfig.toFillData(Perm_Address_District_Code));
            jsonObject.put("Perm_Address_State_Code", AppConfig.toFillData(Perm_Address_State_Code));
            jsonObject.put("IsOwnsHouse", AppConfig.toFillData(IsOwnsHouse));
            jsonObject.put("OwnsHouse_Land", AppConfig.toFillData(OwnsHouse_Land));
            jsonObject.put("HouseOwnership", AppConfig.toFillData(HouseOwnership));
            jsonObject.put("HouseType", AppConfig.toFillData(HouseType));
            jsonObject.put("HouseArea", AppConfig.toFillData(HouseArea));
            jsonObject.put("No_of_Rooms",AppConfig.toFillData(No_of_Rooms));
            jsonObject.put("Years_of_Stay",AppConfig.toFillData(Years_of_Stay));
            jsonObject.put("Carpet_Area_Size",AppConfig.toFillData(Carpet_Area_Size));
            jsonObject.put("Employment_Status",AppConfig.toFillData(Employment_Status));
            jsonObject.put("Monthly_Income",AppConfig.toFillData(Monthly_Income));
            jsonObject.put("Area_Code",AppConfig.toFillData(Area_Code));
            jsonObject.put("Slum_Code", AppConfig.toFillData(Slum_Code));
            jsonObject.put("Ward_Code", AppConfig.toFillData(Ward_Code));
            jsonObject.put("State_Code", AppConfig. toFillData(State_Code));
            jsonObject.put("State_Name", AppConfig. toFillData(State_Name));
            jsonObject.put("District_Code",AppConfig.toFillData(District_Code));
            jsonObject.put("District_Name",AppConfig.toFillData(District_Name));
            jsonObject.put("City_Code",AppConfig.toFillData(City_Code));
            jsonObject.put("city_name",AppConfig.toFillData(city_name));
            jsonObject.put("Ben_Status", AppConfig.toFillData(Ben_Status));
            jsonObject.put("Category_Type", AppConfig.toFillData(Category_Type));
            jsonObject.put("Occupation", AppConfig.toFillData(Occupation));
            // As in the CLSS payload, mobile_no is the session value and is put without
            // toFillData.
            jsonObject.put("mobile_no", mobileSession);
            jsonObject.put("latitude", AppConfig.toFillData(latitude));
            jsonObject.put("longitude", AppConfig.toFillData(longitude));
            jsonObject.put("mac_ip", AppConfig.toFillData(mac_ip));
            jsonObject.put("ip", " 203.0.113.12");

            // Same flattening as in toSendDataCLSS; the server receives the same format from both
            // endpoints.
            String postBody = jsonObject.toString().replace("{","").replace("}","").replace("\",\"", "\"#,#\"");
            byte[] data = postBody.getBytes("UTF-8");
            String base64 = Base64.encodeToString(data, Base64.DEFAULT);
            char[] list = base64.toCharArray();

            // Shift every digit and letter of the Base64 text one place forward, wrapping around
            for (int i = 0; i < list.length; i++) {
                // Same shift as in toSendDataCLSS: each digit moves up one with '9' wrapping to
                // '0', each letter moves up one with 'Z' and 'z' wrapping, and all other
                // characters stay as they are.
                if (list[i] == '0') {
                    list[i] = '1';
                } else if (list[i] == '1') {
                    list[i] = '2';
                } else if (list[i] == '2') {
                    list[i] = '3';
                } else if (list[i] == '3') {
                    list[i] = '4';
                } else if (list[i] == '4') {
                    list[i] = '5';
                } else if (list[i] == '5') {
                    list[i] = '6';
                } else if (list[i] == '6') {
                    list[i] = '7';
                } else if (list[i] == '7') {
                    list[i] = '8';
                } else if (list[i] == '8') {
                    list[i] = '9';
                } else if (list[i] == '9') {
                    list[i] = '0';
                } else if ((list[i] > '@') && (list[i] < 'Z')) {
                    list[i]++;
                } else if ((list[i] > '`') && (list[i] < 'z')) {
                    list[i]++;
                } else if (list[i] == 'Z') {
                    list[i] = 'A';
                } else if (list[i] == 'z') {
                    list[i] = 'a';
                }
            }
            // If building or encoding throws, totaljoin keeps its previous value, as in the CLSS
            // path.
            totaljoin = String.valueOf(list);
            Log.d("TAG_NON_CLSS", totaljoin);
        } catch (Exception e) {
            e.printStackTrace();
        }

        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("bendata", totaljoin)
                .build();

        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .header("Authorization", headerFinal)
                .url(url)
                .post(body)
                .build();

        // Same async handling as the CLSS request: both callbacks return to the UI thread before
        // dismissing the shared progress dialog.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(UserDetail.this, R.string.request_failed_msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Read off the main thread before switching, because the body can be consumed only
                // once.
                final String myResponse = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.dismiss();
                            JSONObject jsonObject = new JSONObject(myResponse);
                            Log.d("TAG_Response_Non_CLSS", myResponse);

                            // Success path identical to CLSS: it stores ben_id and the mobile
                            // number, opens TaskList and finishes this screen.
                            if (jsonObject.getString("status").equals("1")) {
                                sessionManager.setBID(jsonObject.getString("ben_id"));
                                sessionManager.setMobile(mobileSession);
                                final Intent intent = new Intent(UserDetail.this, TaskList.class);
                                startActivity(intent);
                                finish();
                                Toast.makeText(UserDetail.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UserDetail.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(UserDetail.this, R.string.reply_failed_msg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }


    /**
     * Dismisses a dialog still showing when the activity is destroyed, for example if the user
     * leaves before the reply arrives, so its window does not outlive the activity.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Dispatches the seven icons registered in onCreate by view id, handing this activity to the
     * matching AppConfig helper. confirm and deny are not routed here because they have their own
     * listeners.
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
            case R.id.backButton:
                AppConfig.backPMAY(this);
                break;
            case R.id.home:
                AppConfig.homePMAY(this);
                break;

        }
    }
}
