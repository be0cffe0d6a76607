/*
 * Android screen that shows the logged-in student's profile header and a grid of tiles, each
 * leading to another screen. User and enrollment IDs come from shared preferences. getProfileData
 * reads the matching profile rows from the local MyClassBoardDB into the header views and
 * siblingsList; it runs during onCreate and again on every onResume. GetUserDetailResult, started
 * through loadUserData after a network check, fetches parent data over SOAP in the background. On
 * the main thread it then writes the JSON sections (assignments, announcements, events, messages)
 * into local tables, refreshing the static message list and the announcement fields as it goes.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.SiblingsAdapter;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.model.MessagesModelClass;
import com.dalbenia.sreevidyanikethan.model.UserModelClass;
import com.dalbenia.sreevidyanikethan.utils.RoundedTransformation;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements View.OnClickListener so a single onClick handles every tile by comparing the clicked
 * view against the stored fields.
 */
public class ProfileMenuActivity extends AppCompatActivity implements View.OnClickListener {
    public static final String TAG = ProfileMenuActivity.class.getName();
    RelativeLayout profile;
    LinearLayout profileLayout, Diarylayout, assignmentsLayout,Messageslayout, Attaindancelayout,transportLayout;
    LinearLayout Announcementslayout, reportCardlayout,lunchLayout;
    LinearLayout timetebleLayout;
    ImageView facebook, blog, youtube, icon, gallery, feedetails, eventcalender;
    String mOrgnizationName, path, mBranchName, name;
    String classnameStr, branchStr;
    String dateStr, messageStr, announcementsStr, announcementsdateStr;
    /**
     * Static and shared by every instance. onCreate sets it before initializations applies it to
     * the text views.
     */
    public static Typeface mMuseoSlab500;
    /**
     * Static list refilled by getMessagesdata and sorted newest first. Being static, it outlives
     * this activity and is shared with any other code that reads it.
     */
    public static ArrayList<MessagesModelClass> mMessagesList = new ArrayList<MessagesModelClass>();
    TextView title, classname, branch, mDiary, mMessages, mAssignment, mAssignments, mAttendance, mAnnouncements, mReportCard, mCalendar, mSynopsis, mTimeTable, mPTA, mTransport;
    String classId, branchSectionId, academicYearId;
    String userID, studentEnrollmentID, fromActivity, mBranchId;
    String facebookStr, imgPath;
    /**
     * Set to the most recently created instance in onCreate. The logout handler finishes whatever
     * this holds.
     */
    public static AppCompatActivity myActivity;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    private ConnectivityManager conMgr;
    public static Activity mActivityObj;
    /**
     * Holds one UserModelClass per profile row. getProfileData clears it before filling it, and
     * getAnnouncements also clears it.
     */
    ArrayList<UserModelClass> siblingsList = new ArrayList<>();
    SiblingsAdapter siblingsAdapter;
    /**
     * Reassigned by each load method. onPostExecute writes through whichever instance was assigned
     * last and does not create its own.
     */
    MyClassBoardDB db = null;
    /**
     * Created in initializations. It is shown in onPreExecute and dismissed in both onPostExecute
     * and onPause.
     */
    private TransparentProgressDialog mProgressbar;
    /**
     * Each getString passes the field's current value as its default, so at this point a missing
     * key leaves the field null. The typeface must be set before initializations, because that
     * method applies it to the views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        myActivity = this;
        mActivityObj = this;
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
        mOrgnizationName = mSharedPref.getString("OrganisationNameKey", mOrgnizationName);
        mBranchName = mSharedPref.getString("branchnameKey", mBranchName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(mOrgnizationName);
        // Both branches load the same asset, so the font is identical on every API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            mMuseoSlab500 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        else
            mMuseoSlab500 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
        initializations();
    }

    /*
      Binds the views, fonts and click listeners, then loads the profile.
     */
    private void initializations() {
        // Must exist before any GetUserDetailResult runs, since onPreExecute shows it without a
        // null check.
        mProgressbar = new TransparentProgressDialog(ProfileMenuActivity.this, R.drawable.spinner_loading_imag);
        facebook = (ImageView) findViewById(R.id.facebook);
        blog = (ImageView) findViewById(R.id.blog);
        youtube = (ImageView) findViewById(R.id.youtube);
        icon = (ImageView) findViewById(R.id.icon);
        gallery = (ImageView) findViewById(R.id.gallery);
        feedetails = (ImageView) findViewById(R.id.feedetails);
        eventcalender = (ImageView) findViewById(R.id.eventcalender);
        title = (TextView) findViewById(R.id.title);
        classname = (TextView) findViewById(R.id.classname);
        branch = (TextView) findViewById(R.id.branchname);
        Diarylayout = (LinearLayout) findViewById(R.id.diarylayout);
        Messageslayout = (LinearLayout) findViewById(R.id.messages_layout);
        assignmentsLayout = (LinearLayout) findViewById(R.id.assignments_layout);
        Attaindancelayout = (LinearLayout) findViewById(R.id.attaindance_layout);
        Announcementslayout = (LinearLayout) findViewById(R.id.announcements_layout);
        timetebleLayout = (LinearLayout) findViewById(R.id.timetable_layout);
        profileLayout = (LinearLayout) findViewById(R.id.profile_layout);
        reportCardlayout = (LinearLayout) findViewById(R.id.reportlayout);
        transportLayout = (LinearLayout) findViewById(R.id.transportlayout);
        profile = (RelativeLayout) findViewById(R.id.rl_icon);
        // Depends on onCreate having loaded mMuseoSlab500 before calling this method.
        classname.setTypeface(mMuseoSlab500);
        branch.setTypeface(mMuseoSlab500);
        mDiary = (TextView) findViewById(R.id.txv_dailydairy_text);
        mMessages = (TextView) findViewById(R.id.txv_messages_text);
        mSynopsis = (TextView) findViewById(R.id.txv_synopsis_text);
        mAttendance = (TextView) findViewById(R.id.txv_attendance_text);
        mTimeTable = (TextView) findViewById(R.id.txv_timetable_text);
        mAnnouncements = (TextView) findViewById(R.id.txv_announcements_text);
        mAssignments = (TextView) findViewById(R.id.txv_assignments_text);
        mReportCard = (TextView) findViewById(R.id.txv_reportcard_text);
        mTransport = (TextView) findViewById(R.id.txv_transport_info);
        mDiary.setTypeface(mMuseoSlab500);
        mMessages.setTypeface(mMuseoSlab500);
        mSynopsis.setTypeface(mMuseoSlab500);
        mAttendance.setTypeface(mMuseoSlab500);
        mTimeTable.setTypeface(mMuseoSlab500);
        mAnnouncements.setTypeface(mMuseoSlab500);
        mAssignments.setTypeface(mMuseoSlab500);
        mReportCard.setTypeface(mMuseoSlab500);
        mTransport.setTypeface(mMuseoSlab500);
        // Every clickable view uses this activity as its listener, so adding a tile needs both a
        // listener line here and a branch in onClick.
        facebook.setOnClickListener(this);
        youtube.setOnClickListener(this);
        blog.setOnClickListener(this);
        Diarylayout.setOnClickListener(this);
        Messageslayout.setOnClickListener(this);
        assignmentsLayout.setOnClickListener(this);
        Attaindancelayout.setOnClickListener(this);
        Announcementslayout.setOnClickListener(this);
        gallery.setOnClickListener(this);
        feedetails.setOnClickListener(this);
        eventcalender.setOnClickListener(this);
        timetebleLayout.setOnClickListener(this);
        profileLayout.setOnClickListener(this);
        reportCardlayout.setOnClickListener(this);
        profile.setOnClickListener(this);
        transportLayout.setOnClickListener(this);
        // onResume also calls getProfileData, so on first start the profile is read twice: once
        // here and once when the activity resumes.
        getProfileData();
    }

    /**
     * Re-reads the IDs from preferences and then reads profile rows by fixed column index. Each
     * row overwrites the header fields and views, so the header ends up showing the last row,
     * while every row is added to siblingsList.
     */
    private void getProfileData() {
        db = new MyClassBoardDB(this);
        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
        Cursor mCursor = db.getProfileDataBasedOnId(userID, studentEnrollmentID);
        siblingsList.clear();
        // With an empty cursor, the header views keep their previous text and siblingsList stays
        // empty.
        if (mCursor.getCount() != 0) {
            if (mCursor.moveToFirst()) {
                do {
                    name = mCursor.getString(0);
                    // Joins column 6 and column 5 with " >> ". For example, "Class 5" and "A" give
                    // "Class 5 >> A".
                    classnameStr = mCursor.getString(6) + " >> " + mCursor.getString(5);
                    branchStr = mCursor.getString(3);
                    path = mCursor.getString(21);
                    // These locals shadow the fields classId, branchSectionId and academicYearId,
                    // so those fields are never set by this loop.
                    String userId=mCursor.getString(22);
                    String studentEnrolmentId=mCursor.getString(23);
                    String classId=mCursor.getString(25);
                    String branchSectionId=mCursor.getString(26);
                    String academicYearId=mCursor.getString(24);
                    String enrollmentCode=mCursor.getString(8);
                    String orgId=mCursor.getString(29);
                    String locId=mCursor.getString(30);
                    String branchId=mCursor.getString(31);
                    String parentUserName=mCursor.getString(27);
                    String parentName = "";
                    String parentMobile = "";
                    String parentEmailId = "";
                    String sectionName = mCursor.getString(5);
                    String organisationName = mCursor.getString(2);
                    // Takes column 12 if it is non-empty, otherwise column 13, otherwise leaves
                    // the value as "". For example, column 12 "" and column 13 "Ravi" give "Ravi".
                    if(mCursor.getString(12).length()>0){
                        parentName=mCursor.getString(12);
                    }else if(mCursor.getString(13).length()>0){
                        parentName=mCursor.getString(13);
                    }
                    // Email falls back from column 15 to column 17, and mobile (below) from column
                    // 14 to column 16, so the pairs are interleaved rather than adjacent.
                    if(mCursor.getString(15).length()>0){
                        parentEmailId=mCursor.getString(15);
                    }else if(mCursor.getString(17).length()>0){
                        parentEmailId=mCursor.getString(17);
                    }
                    if(mCursor.getString(14).length()>0){
                        parentMobile=mCursor.getString(14);
                    }else if(mCursor.getString(16).length()>0){
                        parentMobile=mCursor.getString(16);
                    }

                    // The image is requested only for a non-empty path. Otherwise the icon keeps
                    // whatever it already showed.
                    if (path.length() > 0) {
                        // Picasso loads asynchronously, resizes to 100×100 pixels, center-crops,
                        // then applies RoundedTransformation before setting the icon.
                        Picasso.get()
                                .load(path)
                                .transform(new RoundedTransformation(100, 2))
                                .resize(100, 100)
                                .centerCrop()
                                .into(icon);
                    }
                    title.setText(name);
                    classname.setText(classnameStr);
                    branch.setText(branchStr);
                    UserModelClass umc=new UserModelClass();
                    umc.setName(name);
                    umc.setClassName(classnameStr);
                    umc.setBranchName(branchStr);
                    umc.setProfilePicPath(path);
                    umc.setUserId(userId);
                    umc.setStudentEnrolmentId(studentEnrolmentId);
                    umc.setClassId(classId);
                    umc.setBranchSectionId(branchSectionId);
                    umc.setAcademicYearId(academicYearId);
                    umc.setEnrollmentCode(enrollmentCode);
                    umc.setOrgId(orgId);
                    umc.setLocId(locId);
                    umc.setBranchId(branchId);
                    umc.setParentUserName(parentUserName);
                    umc.setParentName(parentName);
                    umc.setParentEmailId(parentEmailId);
                    umc.setParentMobile(parentMobile);
                    umc.setSectionName(sectionName);
                    umc.setOrganisationName(organisationName);
                    siblingsList.add(umc);
                } while (mCursor.moveToNext());
            }
        }
        // Closed after the loop on both the empty and non-empty paths.
        mCursor.close();

    }

    /**
     * Reads this user's and enrollment's messages from the local DB into mMessagesList. Message
     * text and date come from columns 2 and 3 and are also kept in fields, leaving the last row's
     * values after the loop.
     */
    public void getMessagesdata() {
        // The query uses the userID and studentEnrollmentID fields as they stand, which onCreate
        // and getProfileData set from preferences.
        db = new MyClassBoardDB(this);
        Cursor mCursor = db.getMessagesDataBasedOnId(userID, studentEnrollmentID);
        mMessagesList.clear();
        if (mCursor.getCount() != 0) {
            if (mCursor.moveToFirst()) {
                do {
                    messageStr = mCursor.getString(2);
                    dateStr = mCursor.getString(3);
                    MessagesModelClass mmc = new MessagesModelClass();
                    mmc.setDescription(messageStr);
                    mmc.setDuration(dateStr);
                    mMessagesList.add(mmc);
                } while (mCursor.moveToNext());
                // Sorts newest first because compare parses the second date and compares it to the
                // first. A later date therefore lands ahead of an earlier one. The sort runs only
                // when at least one row was read.
                Collections.sort(mMessagesList, new Comparator<MessagesModelClass>() {
                    // One formatter serves all comparisons of this sort. Locale.US makes the month
                    // abbreviation in the "dd MMM yyyy" pattern parse as English.
                    SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.US);

                    @Override
                    public int compare(MessagesModelClass first, MessagesModelClass second) {
                        try {
                            return f.parse(second.getDuration()).compareTo(f.parse(first.getDuration()));
                        } catch (ParseException e) {
                            // Any duration not matching the pattern aborts the whole sort with
                            // this exception, which propagates out of getMessagesdata to its
                            // caller.
                            throw new IllegalArgumentException(e);
                        }
                    }
                });
            }
        }
        mCursor.close();
    }

    /**
     * Stores column 1 and column 3 of the first announcement row in fields. It also clears
     * siblingsList.
     */
    public void getAnnouncements() {
        db = new MyClassBoardDB(this);
        Cursor mCursor = db.getAnnouncementsData();
        siblingsList.clear();
        // Only the first announcement is read
        if (mCursor.getCount() != 0) {
            if (mCursor.moveToFirst()) {
                announcementsStr = mCursor.getString(1);
                announcementsdateStr = mCursor.getString(3);
            }
        }
        mCursor.close();
    }
    private void loadUserData() {
        // Starts the task only when an active network exists and reports both available and
        // connected; otherwise it shows a toast and does nothing else.
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected() ) {
            // A new task object is needed on each call because an AsyncTask instance can execute
            // only once.
            new ProfileMenuActivity.GetUserDetailResult().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * onPreExecute shows the spinner, doInBackground makes the SOAP call off the main thread, and
     * onPostExecute parses the reply and writes the database on the main thread. doInBackground
     * always returns null, so the String result carries nothing.
     */
    public class GetUserDetailResult extends AsyncTask<String, String, String> {
        ProgressDialog dialog;
        /**
         * Written on the background thread and read in onPostExecute. It stays null if the call
         * throws.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Integer.parseInt throws if either ID is null or not numeric. That is caught
                // below, leaving soapObject null, so onPostExecute shows the network alert.
                soapObject = SoapObjectProvider.ParentData(getApplicationContext(),
                        Integer.parseInt(userID), Integer.parseInt(studentEnrollmentID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null reply and a null result property both end in the same network alert.
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("Parent_getData_NewResult") != null) {
                        String resultMsg = soapObject.getProperty("Parent_getData_NewResult").toString();
                        // A result of "0" skips all parsing with no message. Only the spinner is
                        // dismissed.
                        if (!resultMsg.equals("0")) {
                            try {
                                // Each getJSONArray below throws JSONException if its key is
                                // missing. The sections already written before that point stay in
                                // the database.
                                JSONObject jsonObject = new JSONObject(resultMsg);
                                // Add Assignments To DB
                                JSONArray assignmentsArray = jsonObject.getJSONArray("Assignments");
                                // Called once before the loop, not per row, so the inserts that
                                // follow are the only assignment rows written by this pass.
                                db.deleteAssignmentsTable();
                                for (int i = 0; i < assignmentsArray.length(); i++) {
                                    JSONObject obj = assignmentsArray.getJSONObject(i);
                                    String categoryName = "", assignmentId = "", dfield = "", description = "", subjectName = "", afield = "", status = "", maxMarks = "", fileStatus = "", title = "";
                                    // has decides the value: an absent key gives "" and a present
                                    // key gives its text. For example, {"Title":"X"} with no "D"
                                    // key yields title "X" and dfield "".
                                    assignmentId = obj.has("AssignmentID") ? (obj.getString("AssignmentID") != null ? obj.getString("AssignmentID") : " ") : "";
                                    title = obj.has("Title") ? (obj.getString("Title") != null ? obj.getString("Title") : " ") : "";
                                    description = obj.has("Description") ? (obj.getString("Description") != null ? obj.getString("Description") : " ") : "";
                                    dfield = obj.has("D") ? (obj.getString("D") != null ? obj.getString("D") : " ") : "";
                                    subjectName = obj.has("SubjectName") ? (obj.getString("SubjectName") != null ? obj.getString("SubjectName") : " ") : "";
                                    afield = obj.has("A") ? (obj.getString("A") != null ? obj.getString("A") : " ") : "";
                                    status = obj.has("Status1") ? (obj.getString("Status1") != null ? obj.getString("Status1") : " ") : "";
                                    maxMarks = obj.has("MaxMarks") ? (obj.getString("MaxMarks") != null ? obj.getString("MaxMarks") : " ") : "";
                                    categoryName = obj.has("AssignmentCategoryName") ? (obj.getString("AssignmentCategoryName") != null ? obj.getString("AssignmentCategoryName") : " ") : "";
                                    fileStatus = obj.has("FileStatus") ? (obj.getString("FileStatus") != null ? obj.getString("FileStatus") : " ") : "";
                                    // Passing userID and studentEnrollmentID tags each stored
                                    // assignment with the current user and enrollment.
                                    db.addAssignmentsData(assignmentId, title, description, dfield, subjectName, afield, status, maxMarks, categoryName, fileStatus, userID, studentEnrollmentID);
                                }
                                //Add announcements
                                JSONArray announcementsArray = jsonObject.getJSONArray("Announcements");
                                // Unlike assignments and gallery, no delete runs before these
                                // inserts. organisationName and branchName are always passed as
                                // "".
                                for (int j = 0; j < announcementsArray.length(); j++) {
                                    JSONObject objAnnouncements = announcementsArray.getJSONObject(j);
                                    String announcementID = "", title = "", sDate = "", message = "", organisationName = "", branchName = "", sender = "", fileStatusAnnouncements = "";
                                    message = objAnnouncements.has("AnnouncementMessage") ? (objAnnouncements.getString("AnnouncementMessage") != null ? objAnnouncements.getString("AnnouncementMessage") : "") : "";
                                    announcementID = objAnnouncements.has("AnnouncementID") ? (objAnnouncements.getString("AnnouncementID") != null ? objAnnouncements.getString("AnnouncementID") : "") : "";
                                    title = objAnnouncements.has("Title") ? (objAnnouncements.getString("Title") != null ? objAnnouncements.getString("Title") : "") : "";
                                    sDate = objAnnouncements.has("sdate") ? (objAnnouncements.getString("sdate") != null ? objAnnouncements.getString("sdate") : "") : "";
                                    sender = objAnnouncements.has("From") ? (objAnnouncements.getString("From") != null ? objAnnouncements.getString("From") : "") : "";
                                    fileStatusAnnouncements = objAnnouncements.has("FileStatus") ? (objAnnouncements.getString("FileStatus") != null ? objAnnouncements.getString("FileStatus") : "") : "";
                                    db.addAnnouncementsData(announcementID, title, message, sDate, organisationName, branchName, sender, fileStatusAnnouncements, userID, studentEnrollmentID);
                                    // Runs after every insert, so announcementsStr and
                                    // announcementsdateStr are refreshed once per announcement.
                                    // This also clears siblingsList each time.
                                    getAnnouncements();
                                }
                                // Add gallery details
                                JSONArray events = jsonObject.getJSONArray("Events");
                                // Called once before the loop, as for assignments. eventName and
                                // videoPath below are always passed as "".
                                db.deleteGalleryTable();
                                for (int i = 0; i < events.length(); i++) {
                                    JSONObject eventObj = events.getJSONObject(i);
                                    String id = "", description = "", date = "", activityName = "", eventName = "", fileStatus = "", videoPath = "";
                                    description = eventObj.has("Description") ? (eventObj.getString("Description") != null ? eventObj.getString("Description") : "") : "";
                                    id = eventObj.has("AchievementsID") ? (eventObj.getString("AchievementsID") != null ? eventObj.getString("AchievementsID") : "") : "";
                                    activityName = eventObj.has("CoCurricularActivityName") ? (eventObj.getString("CoCurricularActivityName") != null ? eventObj.getString("CoCurricularActivityName") : "") : "";
                                    date = eventObj.has("Date") ? (eventObj.getString("Date") != null ? eventObj.getString("Date") : "") : "";
                                    // Turns backslashes into slashes and spaces into %20. For
                                    // example, "img\a b.jpg" becomes "img/a%20b.jpg".
                                    fileStatus = eventObj.has("FileStatus") ? (eventObj.getString("FileStatus") != null ? eventObj.getString("FileStatus").replace("\\", "/").replace(" ", "%20") : "") : "";
                                    db.addGalleryData(id, activityName, description, date, eventName, fileStatus, videoPath, userID, studentEnrollmentID);
                                }
                                // Add Messages To DB
                                JSONArray messagesArray = jsonObject.getJSONArray("Messages");
                                // A message is inserted, with a flag of 0, only if no row with the
                                // same message ID, user and enrollment exists. Existing rows are
                                // left as they are.
                                for (int i = 0; i < messagesArray.length(); i++) {
                                    JSONObject obj = messagesArray.getJSONObject(i);
                                    String subject = "", message = "", dated = "", messageId = "";
                                    // Reads "Message" without a has check, so a missing key throws
                                    // JSONException and goes to the toast-and-finish handler
                                    // below.
                                    message = obj.getString("Message") != null ? obj.getString("Message") : "";
                                    messageId = obj.has("MessageID") ? obj.getString("MessageID") : "";
                                    subject = obj.has("Subject") ? obj.getString("Subject") : "";
                                    dated = obj.has("CreatedDate") ? obj.getString("CreatedDate") : "";
                                    Cursor mCursor = db.getMessagesDataBasedOnMsgId(messageId, userID, studentEnrollmentID);
                                    if (mCursor.getCount() <= 0) {
                                        db.addMessagesData(messageId, subject, message, dated, 0, userID, studentEnrollmentID);
                                    }
                                    mCursor.close();
                                    // Reloads and re-sorts the static mMessagesList after each
                                    // message, so the list always matches the table when the loop
                                    // ends.
                                    getMessagesdata();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(ProfileMenuActivity.this, "Something went wrong, Please try again!!", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    } else {
                        showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(ProfileMenuActivity.this, "Something went wrong, Please try again!!", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                showAlertDialog("A network error occurred while communicating with the server. Please check your internet connection!");
            }
            // Reached on every path, including after finish(), so the spinner never stays up once
            // the task completes.
            mProgressbar.dismiss();
        }
    }

    /*
Alert dialog to show errors.
 */
    private void showAlertDialog(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                new ContextThemeWrapper(ProfileMenuActivity.this, R.style.MyDialogTheme));
        // Setting Dialog Message
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        // Setting OK Button
        alertDialog.setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * super.onBackPressed already finishes this activity by default, and finish() is then called
     * as well.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Reloads the profile before super.onResume, so profile rows changed while another screen was
     * in front are shown on return.
     */
    @Override
    protected void onResume() {
        getProfileData();
        super.onResume();
    }
    /**
     * Dismisses the spinner when the screen loses focus. onPostExecute dismisses it again when the
     * task ends.
     */
    @Override
    public void onPause() {
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }

    /**
     * Each branch matches one stored view by reference, and at most one branch runs per click. The
     * Intent named gallery in one branch shadows the field of the same name.
     */
    @Override
    public void onClick(View view) {
        if (view == facebook) {
            try {
                // If no app can handle the Intent, the thrown exception is caught and only a toast
                // is shown.
                Uri uri = Uri.parse("https://www.facebook.com/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Facebook Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == youtube) {
            try {
                Uri uri = Uri.parse("https://www.youtube.com/");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "youtube Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == blog) {
            try {
                Uri uri = Uri.parse("");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(this, "Blog Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (view == Diarylayout) {
            // Every NavigationActivity destination passes its target in "ToActivity" with an empty
            // "FromActivity" and finishes this screen.
            Intent diary = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            diary.putExtra("ToActivity", "classdiary");
            diary.putExtra("FromActivity", "");
            startActivity(diary);
            finish();
        } else if (view == Messageslayout) {
            Intent message = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            message.putExtra("ToActivity", "messages");
            message.putExtra("FromActivity", "");
            startActivity(message);
            finish();
        } else if (view == assignmentsLayout) {
            Intent assignments = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            assignments.putExtra("ToActivity", "assignments");
            assignments.putExtra("FromActivity", "");
            startActivity(assignments);
            finish();
        } else if (view == Attaindancelayout) {
            Intent attendance = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            attendance.putExtra("ToActivity", "attendance");
            attendance.putExtra("FromActivity", "");
            startActivity(attendance);
            finish();
        } else if (view == Announcementslayout) {
            Intent announcement = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            announcement.putExtra("ToActivity", "announcements");
            announcement.putExtra("FromActivity", "");
            startActivity(announcement);
            finish();
        } else if (view == reportCardlayout) {
            Intent report = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            report.putExtra("ToActivity", "reportcard");
            report.putExtra("FromActivity", "");
            startActivity(report);
            finish();
        } else if (view == gallery) {
            Intent gallery = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            gallery.putExtra("ToActivity", "gallery");
            gallery.putExtra("FromActivity", "");
            startActivity(gallery);
            finish();
        } else if (view == feedetails) {
            Intent fees = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            fees.putExtra("ToActivity", "feedetails");
            fees.putExtra("FromActivity", "");
            startActivity(fees);
            finish();
        } else if (view == eventcalender) {
            Intent events = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            events.putExtra("ToActivity", "eventcalendar");
            events.putExtra("FromActivity", "");
            startActivity(events);
            finish();
        } else if (view == timetebleLayout) {
            Intent timetable = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            timetable.putExtra("ToActivity", "timetable");
            timetable.putExtra("FromActivity", "");
            startActivity(timetable);
            finish();
        } else if (view == profile) {
            // Both profile views open ProfileTabsActivity without finishing this screen, so back
            // returns here.
            startActivity(new Intent(this, ProfileTabsActivity.class));
        } else if (view == profileLayout) {
            startActivity(new Intent(this, ProfileTabsActivity.class));
        } else if (view == transportLayout) {
            // Unlike the other NavigationActivity targets, transport does not finish this screen, so
            // back returns here.
            Intent transport = new Intent(ProfileMenuActivity.this, NavigationActivity.class);
            transport.putExtra("ToActivity", "transportinfo");
            transport.putExtra("FromActivity", "");
            startActivity(transport);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the logout and change-password items handled below.
        getMenuInflater().inflate(R.menu.log_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The up arrow behaves like the back key and returns at once, without reaching
            // super.onOptionsItemSelected.
            case android.R.id.home:
                super.onBackPressed();
                return true;
            case R.id.action_logout:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                        new ContextThemeWrapper(ProfileMenuActivity.this,
                                R.style.MyDialogTheme));
                alertDialog.setMessage("Do you want logout?");
                alertDialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // commit writes the flag synchronously before the screens close.
                                // The handler then finishes the instance held in myActivity and
                                // the one in ProfileActivity.mActivityObj, opens LoginActivity
                                // with From set to "FromSplash", and finishes this activity.
                                mEditor.putBoolean("isloggedin", false);
                                mEditor.commit();
                                Intent loginIntent = new Intent(
                                        ProfileMenuActivity.this, LoginActivity.class);
                                loginIntent.putExtra("From",
                                        "FromSplash");
                                myActivity.finish();
                                ProfileActivity.mActivityObj.finish();
                                startActivity(loginIntent);
                                finish();
                            }
                        });
                alertDialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        });
                alertDialog.show();
                // Logout and change-password both break out, so those selections still reach
                // super.onOptionsItemSelected.
                break;
            case R.id.change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
