/*
 * Shows a student's profile screen: a header with photo, name, branch and class read from shared
 * preferences, above two tabs backed by a view pager. onCreate binds the views, links tabs and
 * pager, and fills the header from cached preferences. Every onResume logs an analytics event and,
 * if a network connection is up, starts a background profile request. A response that parses as a
 * JSON array is written into the preferences and the local database, then the pager adapter is
 * attached and the header is redrawn. Most failures show a toast and close the screen; a missing
 * response object shows an alert dialog instead.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.ProfileViewPagerAdapter;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.utils.RoundedTransformation;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * The inner task reads and writes this activity's fields directly, so setUpIDs must have run (from
 * onCreate) before onResume starts a request.
 */
public class ProfileTabsActivity extends AppCompatActivity {


    /**
     * The tab strip and pager are kept in step both ways: swiping the pager moves the tab
     * indicator, and tapping a tab moves the pager.
     */
    TabLayout tabLayout;
    ViewPager viewPager;

    /**
     * Spinner shown while the profile request runs; it is built in onCreate, before onResume can
     * start any task.
     */
    private TransparentProgressDialog mProgressbar;
    private ConnectivityManager conMgr;

    /**
     * Labels for the two tabs added in setUpIDs; the resulting tab count of 2 is also the page
     * count given to ProfileViewPagerAdapter.
     */
    private String[] titles = new String[]{"Personal Details", "Parent Details"};
    private static final String TAG = ProfileTabsActivity.class.getName();

    private AppCompatActivity myActivity;

    /**
     * Applied to the class and branch text views; the name view uses the serif system font
     * instead.
     */
    private Typeface fontMuseo;
    ImageView imgIcon;
    TextView txtName, txtClassText, txtBranch;
    /**
     * path holds the photo location after getProfileData strips "~" and, for "NoPicture" paths,
     * adds the payonline_url prefix.
     */
    String path = "", name = "", className = "", enrolmentCode = "", branchStr = "";
    /**
     * The header and the request results share this one preferences file, which is how a fresh
     * response reaches the header.
     */
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    MyClassBoardDB db = null;
    /**
     * userId is loaded once in setUpIDs from "UseridKey"; the task parses it as an int for the
     * request and passes it to deleteProfileBasedOnId.
     */
    String userId = "", studentEnrolmentId = "";
    Context context;
    int isFather;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The font must exist before setUpIDs applies it, and setUpIDs must open the preferences
        // before getProfileData reads them, so these steps run in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_details);
        context = getApplicationContext();
        myActivity = ProfileTabsActivity.this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontMuseo = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        } else {
            fontMuseo = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Profile");

        mProgressbar = new TransparentProgressDialog(ProfileTabsActivity.this, R.drawable.spinner_loading_imag);

        setUpIDs();
        getProfileData();
    }

    /**
     * Binds views, opens the database and preferences, loads the stored ids and links tabs to the
     * pager. The pager gets no adapter here, so it stays empty until a profile response succeeds.
     */
    private void setUpIDs() {
        imgIcon = findViewById(R.id.icon);
        db = new MyClassBoardDB(context);
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // The fields' current values ("") serve as defaults, so a missing key leaves the id empty;
        // an empty userId later makes Integer.parseInt throw in doInBackground.
        userId = mSharedPref.getString("UseridKey", userId);
        studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);
        txtName = findViewById(R.id.title);
        txtClassText = findViewById(R.id.profile_classname_text);
        txtBranch = findViewById(R.id.branchname);
        txtName.setTypeface(Typeface.SERIF);
        txtClassText.setTypeface(fontMuseo);
        txtBranch.setTypeface(fontMuseo);

        // tabs
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText(titles[0]));
        tabLayout.addTab(tabLayout.newTab().setText(titles[1]));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Initializing ViewPager
        viewPager = (ViewPager) findViewById(R.id.pager);


        // Pager-to-tab direction: page changes update the selected tab.
        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab-to-pager direction; unselect and reselect events are ignored.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    /**
     * Redraws the header only from preferences, so it runs once at start with cached values and
     * again after a response has been committed.
     */
    private void getProfileData() {
        // Example: a stored "~/Uploads/NoPicture.png" becomes "/Uploads/NoPicture.png" here.
        path = mSharedPref.getString("ProfilePicPath", "").replace("~", "");

        if (path.contains("NoPicture")) {
            // The contains check stops the prefix from being added twice when the stored path
            // already holds it; paths without "NoPicture" are loaded as stored.
            if (!path.contains(getResources().getString(R.string.payonline_url))) {
                path = getResources().getString(R.string.payonline_url) + path;
            }
        }

        // The literal text "null" and an empty path both fall back to the bundled nopicture
        // drawable; both branches resize to 100x100, center-crop and round the image.
        if (path.equalsIgnoreCase("null") || path.length() <= 0) {
            Picasso.get().load(R.drawable.nopicture).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(imgIcon);
        } else {
            Picasso.get()
                    .load(path)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100)
                    .centerCrop()
                    .into(imgIcon);
        }
        name = mSharedPref.getString("Name", "");
        txtName.setText(name);
        branchStr = mSharedPref.getString("branchnameKey", "");
        txtBranch.setText(branchStr);
        // Class and section are joined with " >> ", so class "5" and section "A" show as "5 >> A".
        txtClassText.setText(mSharedPref.getString("Class", "") + " >> " + mSharedPref.getString("SectionNameKey", ""));

    }

    /**
     * With no active, available and connected network only a toast appears, so the header keeps
     * its cached values and the pager stays without pages.
     */
    private void getStudentProfile() {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
                // A new task starts on every call, and onResume calls this each time the screen
                // comes to the foreground.
                new GetStudentProfileResult().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * soapObject carries the reply from doInBackground to onPostExecute; the String result is
     * always null and is not used.
     */
    public class GetStudentProfileResult extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            if (mProgressbar != null) {
                // Showing only when hidden keeps the dialog from being shown twice if a task
                // starts while one is still visible.
                if (!mProgressbar.isShowing()) {
                    mProgressbar.show();
                }
            }
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Any exception here, including a NumberFormatException from an empty or
                // non-numeric userId, is printed and leaves soapObject null, which onPostExecute
                // turns into the alert dialog.
                soapObject = SoapObjectProvider.GetStudentProfile(getApplicationContext(), Integer.parseInt(userId));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed before any branch below, so the spinner closes on every outcome.
            if (mProgressbar != null) {
                if (mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
            }

            // Outcomes: null reply gives the alert dialog; an "Error" attribute gives a toast and
            // finish; a missing Get_StudentProfileResult property does nothing further, leaving
            // the pager without an adapter; otherwise the property text is parsed as a JSON array.
            if (soapObject != null) {
                if (!soapObject.hasAttribute("Error")) {
                    try {
                        if (soapObject.getProperty("Get_StudentProfileResult") != null) {
                            String responseArrString = soapObject.getProperty("Get_StudentProfileResult").toString();

                            JSONArray jsonArray;
                            try {
                                jsonArray = new JSONArray(responseArrString);
                                // Runs once the response parses, so the stored profile for the
                                // current user is cleared and then replaced by every object in
                                // the response array.
                                db.deleteProfileBasedOnId(userId);
                                // The stored user name and password values are copied into every
                                // database row added below.
                                String userName = mSharedPref.getString("usernamekey", "");
                                String password = mSharedPref.getString("passwordkey", "");
                                // An empty array deletes the stored profile without adding rows,
                                // yet the adapter is still attached and the header redrawn.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonResponse = jsonArray.getJSONObject(j);
                                    // The local userId declared here hides the field, so rows get
                                    // the response's "UserID" while the deletion above used the
                                    // field's value.
                                    String fullname = "", LocationName = "", organizationname = "", branchname = "", branchaddress = "", sectionname = "", classname = "", academicYear = "",
                                            stu_erollment_code = "", dob = "", gender = "",
                                            transportinfo = "", fathername = "", mothername = "", father_phone = "", father_email_id = "", mother_phone = "",
                                            mother_email_id = "", admissionnumber = "", classgroupname = "", address = "", photoPath = "", userId = "",
                                            studentEnrollmentId = "", academicYearId = "", classId = "", branchSectionId = "", OrganizationID = "", LocationID = "", BranchID = "";
                                    String BusDriverContactNo = "", BusDriverName = "", StudentReferencesCode = "", ClassTeacherName = "", photoUpload = "";
                                    String StudentGUID = "", BranchGUID = "";

                                    String AadhaarNumber = "", BloodGroup = "", FacebookURL = "", UserTypeID = "";
                                    //assigning values coming from webservice to local variables
                                    if (jsonResponse.has("FullName")) {
                                        fullname = jsonResponse.getString("FullName");
                                        mEditor.putString("fullnameKey", jsonResponse.getString("FullName"));
                                    }
                                    if (jsonResponse.has("LocationName")) {
                                        LocationName = jsonResponse.getString("LocationName");
                                    }
                                    if (jsonResponse.has("OrganisationName")) {
                                        organizationname = jsonResponse.getString("OrganisationName");
                                        mEditor.putString("OrganisationNameKey", jsonResponse.getString("OrganisationName"));
                                    }
                                    if (jsonResponse.has("BranchName")) {
                                        branchname = jsonResponse.getString("BranchName");
                                        mEditor.putString("branchnameKey", jsonResponse.getString("BranchName"));
                                    }
                                    if (jsonResponse.has("BranchAddress")) {
                                        branchaddress = jsonResponse.getString("BranchAddress");
                                    }
                                    if (jsonResponse.has("Section")) {
                                        sectionname = jsonResponse.getString("Section");
                                    }
                                    if (jsonResponse.has("ClassName")) {
                                        classname = jsonResponse.getString("ClassName");
                                    }
                                    if (jsonResponse.has("AcademicYear")) {
                                        academicYear = jsonResponse.getString("AcademicYear");
                                        mEditor.putString("AcademicYearKey", jsonResponse.getString("AcademicYear"));
                                    }
                                    if (jsonResponse.has("StudentEnrollmentCode")) {
                                        stu_erollment_code = jsonResponse.getString("StudentEnrollmentCode");
                                        mEditor.putString("EnrollmentCode", jsonResponse.getString("StudentEnrollmentCode"));
                                    }
                                    if (jsonResponse.has("DateOfBirth")) {
                                        dob = jsonResponse.getString("DateOfBirth");
                                        mEditor.putString("Date_of_birth", jsonResponse.getString("DateOfBirth"));
                                    }
                                    if (jsonResponse.has("Gender")) {
                                        gender = jsonResponse.getString("Gender");
                                    }
                                    if (jsonResponse.has("TransportInfo")) {
                                        transportinfo = jsonResponse.getString("TransportInfo");
                                        mEditor.putString("TransportInfo", jsonResponse.getString("TransportInfo"));
                                    }

                                    if (jsonResponse.has("FatherName")) {
                                        fathername = jsonResponse.getString("FatherName");
                                        mEditor.putString("Father_name", jsonResponse.getString("FatherName"));
                                    }

                                    if (jsonResponse.has("MotherName")) {
                                        mothername = jsonResponse.getString("MotherName");
                                        mEditor.putString("Mother_name", jsonResponse.getString("MotherName"));
                                    }

                                    if (jsonResponse.has("FatherPhone")) {
                                        father_phone = jsonResponse.getString("FatherPhone");
                                        mEditor.putString("Father_phone", jsonResponse.getString("FatherPhone"));
                                    }

                                    if (jsonResponse.has("FatherEmailID")) {
                                        father_email_id = jsonResponse.getString("FatherEmailID");
                                        mEditor.putString("Father_email_id", jsonResponse.getString("FatherEmailID"));
                                    }

                                    if (jsonResponse.has("MotherPhone")) {
                                        mother_phone = jsonResponse.getString("MotherPhone");
                                        mEditor.putString("Mother_phone", jsonResponse.getString("MotherPhone"));
                                    }

                                    if (jsonResponse.has("MotherEmailID")) {
                                        mother_email_id = jsonResponse.getString("MotherEmailID");
                                        mEditor.putString("Mother_email_id", jsonResponse.getString("MotherEmailID"));
                                    }

                                    // "StudentReferencesCode" fills admissionnumber here and
                                    // StudentReferencesCode further down, so addProfileData
                                    // receives the same value twice.
                                    if (jsonResponse.has("StudentReferencesCode")) {
                                        admissionnumber = jsonResponse.getString("StudentReferencesCode");
                                        mEditor.putString("Admission_number", jsonResponse.getString("StudentReferencesCode"));
                                    }
                                    if (jsonResponse.has("ClassGroupName")) {
                                        classgroupname = jsonResponse.getString("ClassGroupName");
                                        mEditor.putString("Class_group", jsonResponse.getString("ClassGroupName"));
                                    }
                                    if (jsonResponse.has("Address")) {
                                        address = jsonResponse.getString("Address");
                                        mEditor.putString("Parent_address", jsonResponse.getString("Address"));
                                    }
                                    if (jsonResponse.has("BusDriverContactNo")) {
                                        BusDriverContactNo = jsonResponse.getString("BusDriverContactNo");
                                        mEditor.putString("BusDriverContactNo", jsonResponse.getString("BusDriverContactNo"));

                                    }
                                    // PhotoUpload is not stored directly; it goes through the path
                                    // rewrite below first.
                                    if (jsonResponse.has("PhotoUpload")) {
                                        photoUpload = jsonResponse.getString("PhotoUpload");

                                    }
                                    if (jsonResponse.has("BranchID")) {
                                        BranchID = jsonResponse.getString("BranchID");
                                        mEditor.putString("BranchIdKey", jsonResponse.getString("BranchID"));
                                    }
                                    if (jsonResponse.has("BusDriverName")) {
                                        BusDriverName = jsonResponse.getString("BusDriverName");
                                        mEditor.putString("BusDriverName", jsonResponse.getString("BusDriverName"));
                                    }

                                    // Example: "~\Photos\My Pic.jpg" becomes
                                    // "~/Photos/My%20Pic.jpg"; preferences get
                                    // "/Photos/My%20Pic.jpg", while the database gets the value
                                    // still holding "~". An absent PhotoUpload stores an empty
                                    // path, which getProfileData shows as the placeholder.
                                    photoPath = photoUpload.replace("\\", "/");
                                    photoPath = photoPath.replace(" ", "%20");
                                    mEditor.putString("ProfilePicPath", photoPath.replace("~", ""));
                                    if (jsonResponse.has("StudentEnrollmentId")) {
                                        studentEnrollmentId = jsonResponse.getString("StudentEnrollmentId");
                                        mEditor.putString("studentEnrollmentIdKey", jsonResponse.getString("StudentEnrollmentId"));
                                    }
                                    // The userId field is not updated here; it is read from
                                    // preferences only in setUpIDs, so a changed "UserID" affects
                                    // requests only once the activity is created again.
                                    if (jsonResponse.has("UserID")) {
                                        userId = jsonResponse.getString("UserID");
                                        mEditor.putString("UseridKey", jsonResponse.getString("UserID"));
                                    }
                                    if (jsonResponse.has("ClassID")) {
                                        classId = jsonResponse.getString("ClassID");
                                        mEditor.putString("ClassidKey", jsonResponse.getString("ClassID"));
                                    }

                                    if (jsonResponse.has("BranchSectionID")) {
                                        branchSectionId = jsonResponse.getString("BranchSectionID");
                                        mEditor.putString("BranchSectionIDKey", jsonResponse.getString("BranchSectionID"));
                                    }
                                    if (jsonResponse.has("AcademicYearID")) {
                                        academicYearId = jsonResponse.getString("AcademicYearID");
                                        mEditor.putString("AcademicyearIdKey", jsonResponse.getString("AcademicYearID"));
                                    }

                                    if (jsonResponse.has("LocationID")) {
                                        LocationID = jsonResponse.getString("LocationID");
                                        mEditor.putString("LocationIDKey", LocationID);
                                    }
                                    if (jsonResponse.has("OrganisationID")) {
                                        OrganizationID = jsonResponse.getString("OrganisationID");
                                        mEditor.putString("orgnizationIdKey", OrganizationID);
                                    }
                                    if (jsonResponse.has("StudentReferencesCode")) {
                                        StudentReferencesCode = jsonResponse.getString("StudentReferencesCode");
                                    }

                                    if (jsonResponse.has("ClassTeacherName")) {
                                        ClassTeacherName = jsonResponse.getString("ClassTeacherName");
                                    }
                                    if (jsonResponse.has("BloodGroup")) {
                                        BloodGroup = jsonResponse.getString("BloodGroup");
                                        mEditor.putString("Blood_Group", jsonResponse.getString("BloodGroup"));
                                    }
                                    if (jsonResponse.has("AadhaarNumber")) {
                                        AadhaarNumber = jsonResponse.getString("AadhaarNumber");
                                        mEditor.putString("Aadhar_Number", jsonResponse.getString("AadhaarNumber"));
                                    }
                                    if (jsonResponse.has("FacebookURL")) {
                                        FacebookURL = jsonResponse.getString("FacebookURL");
                                    }
                                    if (jsonResponse.has("UserTypeID")) {
                                        UserTypeID = jsonResponse.getString("UserTypeID");
                                    }
                                    // These two GUIDs are written on every element, so an absent
                                    // GUID replaces a stored one with "".
                                    if (jsonResponse.has("StudentGUID")) {
                                        StudentGUID = jsonResponse.getString("StudentGUID");
                                    }
                                    if (jsonResponse.has("BranchGUID")) {
                                        BranchGUID = jsonResponse.getString("BranchGUID");
                                    }
                                    mEditor.putString("StudentGUID", StudentGUID);
                                    mEditor.putString("BranchGUID", BranchGUID);

                                    // commit writes synchronously on the main thread once per
                                    // element; with several elements the last one's values win in
                                    // preferences, while each element adds its own database row.
                                    mEditor.commit();


                                    // profile data add operation
                                    db.addProfileData(fullname, LocationName, organizationname, branchname, branchaddress, sectionname, classname,
                                            academicYear, stu_erollment_code, dob, gender, transportinfo, fathername, mothername, father_phone,
                                            father_email_id, mother_phone, mother_email_id, admissionnumber, classgroupname, address, photoPath, userId,
                                            studentEnrollmentId, academicYearId, classId, branchSectionId, userName, password, OrganizationID, LocationID,
                                            BranchID, BusDriverContactNo, BusDriverName, ClassTeacherName, StudentReferencesCode, AadhaarNumber, BloodGroup, UserTypeID, StudentGUID, BranchGUID);

                                }

                                // The adapter is attached only after the whole array is processed;
                                // the tab count gives two pages, and the pager jumps to the
                                // selected tab so both stay aligned before the header is redrawn
                                // from the committed preferences.
                                ProfileViewPagerAdapter profileViewPagerAdapter = new ProfileViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
                                viewPager.setAdapter(profileViewPagerAdapter);
                                viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());
                                getProfileData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ProfileTabsActivity.this, "Something went wrong, Try again!!", Toast.LENGTH_LONG).show();
                                finish();
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else {
                // With no reply object the screen stays open behind the alert, showing cached
                // header values.
                Utility.showAlertDialog(ProfileTabsActivity.this);
            }
        }
    }

    @Override
    protected void onResume() {
        // Runs after onCreate on first display and again after returning from the QR or settings
        // screens, so each return fetches and rewrites the stored profile again.
        super.onResume();
        // logging some analytics data of firebase
        String userName = mSharedPref.getString("usernamekey", "");
        Bundle bundle = new Bundle();
        bundle.putString("user_name", userName);
        // Logs a "PAGE_PROFILE" event carrying the stored user name.
        FirebaseAnalytics.getInstance(ProfileTabsActivity.this).logEvent("PAGE_PROFILE", bundle);
        getStudentProfile();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings menu supplies the qr_code and settings items handled below.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and QR return true directly; the settings case uses break, so after
        // SettingsActivity starts the result comes from the superclass.
        switch (id) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.qr_code:
                Intent intent = new Intent(getApplicationContext(), StudentQRAndBarCodeActivity.class);
                startActivity(intent);
                return true;

            case R.id.settings:
                startActivity(new Intent(ProfileTabsActivity.this, SettingsActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
