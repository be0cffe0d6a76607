/*
 * Hosts the app's main drawer screen: it loads the signed-in student's session values from shared
 * preferences, fills the drawer header, then fetches the menu list in the background and builds
 * the drawer rows from it. Once the menu arrives, loadPage opens either the screen named by the
 * launching intent or the home fragment. Drawer taps, the home row and notification deep links all
 * lead to replaceFragment, which swaps the single content container and closes the drawer. Fee
 * details and the store open separate activities, and online classes first fetch credentials
 * before their fragment is placed. Static fields hold the live instance, the application context
 * and the preferences editor for the static view helpers and cross-activity finishing.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.AccountsAdapter;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.fragment.AdmissionEnquiryFormFragment;
import com.dalbenia.sreevidyanikethan.fragment.AlertsFragment;
import com.dalbenia.sreevidyanikethan.fragment.AnecdotesFragment;
import com.dalbenia.sreevidyanikethan.fragment.AssignmentTabsFragment;
import com.dalbenia.sreevidyanikethan.fragment.AttendanceFragment;
import com.dalbenia.sreevidyanikethan.fragment.CircularFragment;
import com.dalbenia.sreevidyanikethan.fragment.ClassDiaryFragment;
import com.dalbenia.sreevidyanikethan.fragment.ConversationGroupFragment;
import com.dalbenia.sreevidyanikethan.fragment.DisciplineFragment;
import com.dalbenia.sreevidyanikethan.fragment.DynamicFormsFragment;
import com.dalbenia.sreevidyanikethan.fragment.EvaluationReportCardFragment;
import com.dalbenia.sreevidyanikethan.fragment.EventCalendarTabsFragment;
import com.dalbenia.sreevidyanikethan.fragment.EventsFragment;
import com.dalbenia.sreevidyanikethan.fragment.FeedbackFormsFragment;
import com.dalbenia.sreevidyanikethan.fragment.HandBookFragment;
import com.dalbenia.sreevidyanikethan.fragment.HealthTabsFragment;
import com.dalbenia.sreevidyanikethan.fragment.IPEFragment;
import com.dalbenia.sreevidyanikethan.fragment.ImpressAccountFragment;
import com.dalbenia.sreevidyanikethan.fragment.LearningFragment;
import com.dalbenia.sreevidyanikethan.fragment.LibraryClassFragment;
import com.dalbenia.sreevidyanikethan.fragment.LunchMenuFragment;
import com.dalbenia.sreevidyanikethan.fragment.MenuHomeFragment;
import com.dalbenia.sreevidyanikethan.fragment.MessagesTabsFragment;
import com.dalbenia.sreevidyanikethan.fragment.NewGalleryFragment;
import com.dalbenia.sreevidyanikethan.fragment.ObjectiveFragment;
import com.dalbenia.sreevidyanikethan.fragment.ObjectiveOnlineExamFragment;
import com.dalbenia.sreevidyanikethan.fragment.OnlineExamsFragment;
import com.dalbenia.sreevidyanikethan.fragment.OnlineZoomClassesFragment;
import com.dalbenia.sreevidyanikethan.fragment.OtherExamsReportCardFragment;
import com.dalbenia.sreevidyanikethan.fragment.ParentChatFragment;
import com.dalbenia.sreevidyanikethan.fragment.ParentConcernFormFragment;
import com.dalbenia.sreevidyanikethan.fragment.ReportCardFragment;
import com.dalbenia.sreevidyanikethan.fragment.TimetableFragment;
import com.dalbenia.sreevidyanikethan.fragment.TransportInfoFragment;
import com.dalbenia.sreevidyanikethan.model.ApiResponse;
import com.dalbenia.sreevidyanikethan.model.DesignMateCoursePacksModel;
import com.dalbenia.sreevidyanikethan.model.MenuModelClass;
import com.dalbenia.sreevidyanikethan.model.ModuleModelClass;
import com.dalbenia.sreevidyanikethan.model.UserModelClass;
import com.dalbenia.sreevidyanikethan.network.ApiClient;
import com.dalbenia.sreevidyanikethan.network.ApiInterface;
import com.dalbenia.sreevidyanikethan.utils.Constants;
import com.dalbenia.sreevidyanikethan.utils.RoundedTransformation;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as both the drawer's item listener and the click listener for the alert dialog's OK
 * button and the social media icons, so onClick tells its sources apart by object identity.
 */
public class NavigationActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy; alert helpers receive it as their host, and logout
     * and account switching call finish on it.
     */
    public static Activity mActivityObj;
    private static final String TAG = NavigationActivity.class.getName();
    private static ConnectivityManager conMgr;
    /**
     * Application context assigned in onCreate; the static view builders further down create views
     * with it, so they depend on onCreate having run at least once.
     */
    private static Context context;

    ImageView imgArrow;
    ScrollView mScrl;
    private TextView mAlertText;
    private TextView mDialogeAlertYes;
    private Dialog mDialogAlert;

    NavigationView navigationView;
    /**
     * Opened in onCreate with the application context.
     */
    static MyClassBoardDB db = null;
    /**
     * One shared spinner, shown by each background task and by the course pack request, and
     * dismissed in their completion callbacks.
     */
    private TransparentProgressDialog mProgressbar;
    String regId;
    /**
     * Copied from the first module of the menu response; both onCreateOptionsMenu and the menu
     * task read it, because either one can finish first.
     */
    private int isVisitorManagementEnabled;

    /**
     * Editor over the same preferences as mSharedPref; both logout paths write isloggedin=false
     * through it and commit synchronously.
     */
    static SharedPreferences.Editor mEditor;

    ImageView facebook, twitter, youtube, instagramIv, blog, branchWebsiteUrlIv, googlePlusIv, pinterestIv;

    Typeface tf;
    private LinearLayout socialMediaLayout;
    /**
     * Set together with dbName by GetStudentDetailsLearning and sent by getCoursePacks; until then
     * it is 0.
     */
    private int masterClassId;

    LinearLayout llAccounts;
    static RelativeLayout rlManageAccount;
    static TableLayout tlAccounts;

    String ServiceURL = "";
    static SharedPreferences mSharedPref;
    String userId = "0";
    String organizationName = "";
    String studentEnrolmentId = "0";
    static ArrayList<UserModelClass> siblingsList = new ArrayList<UserModelClass>();

    String menuTitle = "";
    /**
     * Screen key from the "ToActivity" extra; null, empty or the literal text "null" all mean open
     * the home screen.
     */
    String toActivity = null;
    String orgId = "0";
    String userTypeId = "0";
    String branchId = "0";
    String dbName = "";
    private int languageId;
    String locationName = "";
    String academicYearId = "0";
    boolean showMenu = true;
    String branchNameStr;


    Dialog dialog = null;
    AccountsAdapter adapter = null;

    /**
     * Replaced wholesale by the Gson result in GetMenuDetailResult; createMenus and createMenus1
     * both walk it module by module.
     */
    ArrayList<ModuleModelClass> modules = new ArrayList<>();
    private String tumblerUrl = "";
    private String twitterUrl = "";
    private String blogUrl = "";
    private String linkedinUrl = "";
    private String instagramUrl = "";
    private String youtubeUrl = "";
    private String branchWebsiteUrl = "";
    private String facebookUrl = "";
    private TextView toolbarText;
    int primaryColor;
    String playstoreURL = "";
    String deviceName = "";
    String deviceMan = "";
    String mAboutdeviceTotal = "";
    String versionName = "";
    String packageName = "";
    String deviceid = "";
    boolean isAllMenus = true;

    /**
     * Read from "SiblingCount" in preferences; the manage accounts action appears only when it is
     * above 1.
     */
    private int siblingCount;
    private MenuItem manageAccountMenuItem;
    /**
     * Kept from onCreateOptionsMenu so the menu task can toggle its visibility after the options
     * menu exists; null until then.
     */
    private MenuItem gatePassMenuItem;
    FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Order matters: context and preferences must exist before getHeadLayout reads them, the
     * typeface must load before the header uses it, and loadMenuData runs last so its result finds
     * every view already bound.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Registers the screen name with Firebase Analytics and enables collection for this app
        // instance.
        mFirebaseAnalytics.setCurrentScreen(this,"Slider Home Screen",null);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        mActivityObj = this;

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setElevation(0);
        // The application context is used in place of the activity for the database, preferences
        // and toasts, so those do not hold this activity.
        context = getApplicationContext();


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle links the drawer to the toolbar's navigation button; syncState sets the icon
        // to match whether the drawer is currently open.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Extras may be absent entirely; then toActivity stays null and menuTitle stays "", which
        // loadPage treats as the home case.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            toActivity = bundle.getString("ToActivity");
            menuTitle = bundle.getString("MenuTitle", "");
        }

        db = new MyClassBoardDB(context);


        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();


        // Each read passes the field's current value as its default, so a missing key keeps the
        // initial value, here 0 for the sibling count.
        siblingCount = mSharedPref.getInt("SiblingCount", siblingCount);


        organizationName = mSharedPref.getString("OrganisationNameKey", organizationName);
        studentEnrolmentId = mSharedPref.getString("studentEnrollmentIdKey", studentEnrolmentId);
        userId = mSharedPref.getString("UseridKey", userId);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userTypeId = mSharedPref.getString("UserTypeIdKey", userTypeId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        locationName = mSharedPref.getString("LocationNameKey", locationName);
        academicYearId = mSharedPref.getString("AcademicyearIdKey", academicYearId);
        // Loaded here because getHeadLayout, called below, applies it to the header texts.
        tf = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
        facebookUrl = mSharedPref.getString("FacebookURL", facebookUrl);
        tumblerUrl = mSharedPref.getString("tumblrUrl", tumblerUrl);
        instagramUrl = mSharedPref.getString("InstagramURL", instagramUrl);
        branchWebsiteUrl = mSharedPref.getString("BranchWebsiteUrl",
                branchWebsiteUrl);
        linkedinUrl = mSharedPref.getString("LikedInURL", linkedinUrl);
        // Sent with the menu request so the server returns menu titles in the chosen language;
        // defaults to 0 when never set.
        languageId = mSharedPref.getInt("ChangedLanguageId", 0);
        twitterUrl = mSharedPref.getString("TwitterURL", twitterUrl);
        youtubeUrl = mSharedPref.getString("YouTubeURL", youtubeUrl);
        // Has no initial value, so if the key is missing this stays null and the home title built
        // from it reads "null".
        branchNameStr = mSharedPref.getString("branchnameKey", branchNameStr);
        getHeadLayout();


        // Runtime permissions exist only from Android 6.0 (API 23), so older devices skip the
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getMultiplePermissions();
        }
        regId = mSharedPref.getString("RegisterId", "");

        deviceName = Build.MODEL;
        deviceMan = Build.MANUFACTURER;
        // Joins platform, manufacturer and model with commas, giving a value shaped like
        // "Android,<manufacturer>,<model>".
        mAboutdeviceTotal = "Android" + "," + deviceMan + "," + deviceName;

        // getPackageInfo can throw NameNotFoundException; on any failure versionName and
        // playstoreURL keep their empty defaults and setup continues.
        try {
            deviceid = Utility.getDeviceId(this);
            packageName = getApplicationContext().getPackageName();
            PackageInfo pInfo = getPackageManager().getPackageInfo(packageName, 0);
            versionName = pInfo.versionName;
            Log.v("", "versionName:: " + versionName);
            // The package name becomes the id query parameter of the store listing address.
            playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built once and reused; its OK button is wired to this activity's onClick, which sends
        // the user back to the login screen.
        mDialogAlert = new Dialog(NavigationActivity.this, R.style.Theme_Dialog);
        WindowManager.LayoutParams dialogParams = mDialogAlert.getWindow().getAttributes();
        dialogParams.dimAmount = 5.0f;
        mDialogAlert.getWindow().setAttributes(dialogParams);
        mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogAlert.setContentView(R.layout.dialog_alert);
        // Tapping outside dismisses the dialog without running the OK handler, so the user stays
        // on this screen.
        mDialogAlert.setCanceledOnTouchOutside(true);

        mAlertText = mDialogAlert.findViewById(R.id.alert_text);
        mDialogeAlertYes = mDialogAlert.findViewById(R.id.ok_alert_dialog);
        mDialogeAlertYes.setOnClickListener(this);

        // Only these four icons are looked up and given this activity as their listener; onClick
        // compares the clicked view against each field.
        facebook = (ImageView) findViewById(R.id.facebook);
        youtube = (ImageView) findViewById(R.id.youtube);
        twitter = (ImageView) findViewById(R.id.twitter);
        socialMediaLayout = (LinearLayout) findViewById(R.id.social_media_ll);
        branchWebsiteUrlIv = (ImageView) findViewById(R.id.web);


        facebook.setOnClickListener(this);
        youtube.setOnClickListener(this);
        twitter.setOnClickListener(this);
        branchWebsiteUrlIv.setOnClickListener(this);

        // Starts the network fetch that later builds the drawer and opens the first screen.
        loadMenuData();
    }


    /**
     * Runs only after the menu response is parsed, so the drawer exists before any section opens.
     * Keys match case-insensitively; the title is the passed MenuTitle when non-empty, otherwise a
     * fixed default, and the key becomes the fragment tag. Example: ToActivity "Gallery" with
     * MenuTitle "" places NewGalleryFragment titled "Photo Gallery" with tag "gallery". A key that
     * matches no branch leaves the content area unchanged.
     */
    private void loadPage() {


        if (toActivity != null && toActivity.length() != 0 && !toActivity.equalsIgnoreCase("null")) {
            if (toActivity.equalsIgnoreCase("announcements")) {
                replaceFragment(new AlertsFragment(), menuTitle.length() > 0 ? menuTitle : "Announcements", "announcements");
            } else if (toActivity.equalsIgnoreCase("eventcalendar")) {
                replaceFragment(new EventCalendarTabsFragment(), menuTitle.length() > 0 ? menuTitle : "Event Calendar", "eventcalendar");
            } else if (toActivity.equalsIgnoreCase("gallery")) {
                replaceFragment(new NewGalleryFragment(), menuTitle.length() > 0 ? menuTitle : "Photo Gallery", "gallery");
            } else if (toActivity.equalsIgnoreCase("assignments")) {
                replaceFragment(new AssignmentTabsFragment(), menuTitle.length() > 0 ? menuTitle : "Assignments", "assignments");
            } else if (toActivity.equalsIgnoreCase("feedetails")) {
                // Fee details and the school store are full activities, not fragments, so they are
                // started on top and the content area keeps whatever it showed.
                startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));
            } else if (toActivity.equalsIgnoreCase("reportcard")) {
                replaceFragment(new ReportCardFragment(), menuTitle.length() > 0 ? menuTitle : "Report Card", "reportcard");
            } else if (toActivity.equalsIgnoreCase("classdiary")) {
                replaceFragment(new ClassDiaryFragment(), menuTitle.length() > 0 ? menuTitle : "Daily Diary", "classdiary");
            } else if (toActivity.equalsIgnoreCase("timetable")) {
                replaceFragment(new TimetableFragment(), menuTitle.length() > 0 ? menuTitle : "Timetable", "timetable");
            } else if (toActivity.equalsIgnoreCase("messages")) {
                replaceFragment(new MessagesTabsFragment(), menuTitle.length() > 0 ? menuTitle : "Messages", "messages");
            } else if (toActivity.equalsIgnoreCase("attendance")) {
                replaceFragment(new AttendanceFragment(), menuTitle.length() > 0 ? menuTitle : "Attendance", "attendance");
            } else if (toActivity.equalsIgnoreCase("monthlyevents")) {
                replaceFragment(new EventsFragment(), menuTitle.length() > 0 ? menuTitle : "Monthly Events", "monthlyevents");
            } else if (toActivity.equalsIgnoreCase("transportinfo")) {
                replaceFragment(new TransportInfoFragment(), menuTitle.length() > 0 ? menuTitle : "Transport", "transportinfo");
            } else if (toActivity.equalsIgnoreCase("lunchmenu")) {
                replaceFragment(new LunchMenuFragment(), menuTitle.length() > 0 ? menuTitle : "Lunch Menu", "lunchmenu");
            } else if (toActivity.equalsIgnoreCase("library")) {
                replaceFragment(new LibraryClassFragment(), menuTitle.length() > 0 ? menuTitle : "Library", "library");
            } else if (toActivity.equalsIgnoreCase("health")) {
                replaceFragment(new HealthTabsFragment(), menuTitle.length() > 0 ? menuTitle : "Health", "health");
            } else if (toActivity.equalsIgnoreCase("objectiveexams")) {
                replaceFragment(new ObjectiveFragment(), menuTitle.length() > 0 ? menuTitle : "Objective Exams", "objectiveexams");
            } else if (toActivity.equalsIgnoreCase("learning")) {
                replaceFragment(new LearningFragment(), menuTitle.length() > 0 ? menuTitle : "Learning", "learning");
            } else if (toActivity.equalsIgnoreCase("onlineexam")) {
                replaceFragment(new OnlineExamsFragment(), menuTitle.length() > 0 ? menuTitle : "Online Exams", "onlineexam");
            } else if (toActivity.equalsIgnoreCase("anecdotes")) {
                replaceFragment(new AnecdotesFragment(), menuTitle.length() > 0 ? menuTitle : "Anecdotes", "anecdotes");
            } else if (toActivity.equalsIgnoreCase("chat")) {
                replaceFragment(new ParentChatFragment(), menuTitle.length() > 0 ? menuTitle : "Chat", "chat");
            } else if (toActivity.equalsIgnoreCase("parentconcernform")) {
                replaceFragment(new ParentConcernFormFragment(), menuTitle.length() > 0 ? menuTitle : "Parent Concern Form", "parentconcernform");
            } else if (toActivity.equalsIgnoreCase("schoolstore")) {
                startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
            } else if (toActivity.equalsIgnoreCase("dynamicforms")) {
                replaceFragment(new DynamicFormsFragment(), menuTitle.length() > 0 ? menuTitle : "Student Forms", "dynamicforms");
            } else if (toActivity.equalsIgnoreCase("feedbackforms")) {
                replaceFragment(new FeedbackFormsFragment(), menuTitle.length() > 0 ? menuTitle : "Feedback Forms", "feedbackforms");
            } else if (toActivity.equalsIgnoreCase("evaluationreportcard")) {
                replaceFragment(new EvaluationReportCardFragment(), menuTitle.length() > 0 ? menuTitle : "Evaluation Report Card", "evaluationreportcard");
            } else if (toActivity.equalsIgnoreCase("impressaccount")) {
                replaceFragment(new ImpressAccountFragment(), menuTitle.length() > 0 ? menuTitle : "Impress Account", "impressaccount");
            } else if (toActivity.equalsIgnoreCase("hand_book")) {
                replaceFragment(new HandBookFragment(), menuTitle.length() > 0 ? menuTitle : "Hand Book", "hand_book");
            } else if (toActivity.equalsIgnoreCase("ipeexams")) {
                replaceFragment(new IPEFragment(), menuTitle.length() > 0 ? menuTitle : "IPE Exams", "ipeexams");
            } else if (toActivity.equalsIgnoreCase("discipline")) {
                replaceFragment(new DisciplineFragment(), menuTitle.length() > 0 ? menuTitle : "Discipline", "discipline");
            } else if (toActivity.equalsIgnoreCase("siblingenquiry")) {
                replaceFragment(new AdmissionEnquiryFormFragment(), menuTitle.length() > 0 ? menuTitle : "Sibling Enquiry", "siblingenquiry");
            } else if (toActivity.equalsIgnoreCase("otherexams")) {
                replaceFragment(new OtherExamsReportCardFragment(), menuTitle.length() > 0 ? menuTitle : "Other Exams", "otherexams");
            } else if (toActivity.equalsIgnoreCase("conversations")) {
                replaceFragment(new ConversationGroupFragment(), menuTitle.length() > 0 ? menuTitle : "Conversation", "conversations");
            } else if (toActivity.equalsIgnoreCase("Learningonlineexams")) {
                replaceFragment(new ObjectiveOnlineExamFragment(), menuTitle.length() > 0 ? menuTitle : "Learning Online Exam", "Learningonlineexams");
            } else if (toActivity.equalsIgnoreCase("circular")) {
                replaceFragment(new CircularFragment(), menuTitle.length() > 0 ? menuTitle : "Circular", "circular");
            } else if (toActivity.equalsIgnoreCase("zoom_online_classes")) {
                // The online classes fragment needs credentials first, so this only starts the
                // fetch; GetZoomCredentials places the fragment when the response arrives.
                getZoomCredentials(menuTitle.length() > 0 ? menuTitle : "Online Classes", "zoom_online_classes");
            }
        } else {
            // The "<small>" markup is parsed, but joining the Spanned with "" calls toString,
            // which keeps only the plain branch name text for the title.
            String textHome = "" + Html.fromHtml("<small>" + branchNameStr + "</small>");
            // The "Home" tag is what onBackPressed checks to decide whether back should close the
            // activity.
            replaceFragment(new MenuHomeFragment(), textHome, "Home");
        }
    }

    /**
     * Fills the drawer header from values stored at login: profile picture, name, enrolment code
     * and class with section. It also binds the account-related rows and sets the header tap to
     * open the profile screen.
     */
    private void getHeadLayout() {

        mScrl = navigationView.findViewById(R.id.scrl);
        imgArrow = navigationView.findViewById(R.id.downarrow);

        ImageView profileIcon = navigationView.findViewById(R.id.icon);
        TextView profileName = navigationView.findViewById(R.id.title);
        TextView profileId = navigationView.findViewById(R.id.enrollmentid);

        TextView profileclassName = navigationView.findViewById(R.id.classname);

        RelativeLayout profileRl = navigationView.findViewById(R.id.rl_icon);

        profileRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(NavigationActivity.this, ProfileTabsActivity.class);
                startActivity(i);
            }
        });

        llAccounts = navigationView.findViewById(R.id.ll_accounts);

        tlAccounts = navigationView.findViewById(R.id.tl_accounts);

        RelativeLayout addAccountRl = navigationView.findViewById(R.id.rl_addaccount);
        rlManageAccount = navigationView.findViewById(R.id.rl_manageaccount);
        RelativeLayout verifyAccountRl = navigationView.findViewById(R.id.rl_enrollmentid);
        RelativeLayout logOutRl = navigationView.findViewById(R.id.rl_logout);

        String imageUrl = mSharedPref.getString("ProfilePicPath", "");
        String name = mSharedPref.getString("Name", "");
        String className = mSharedPref.getString("Class", "");
        // The school service address is picked up here as well, keeping the previous field value
        // when the key is missing.
        ServiceURL = mSharedPref.getString("schoolNameURLkey", ServiceURL);
        String enrollmentId = mSharedPref.getString("EnrollmentCode", "");
        String sectionName = mSharedPref.getString("SectionNameKey", "");


        // A non-empty path is fetched with the no-picture drawable shown on error; an empty path
        // loads that drawable directly. Both paths are resized to 100x100, centre-cropped and
        // rounded so the header looks the same either way.
        if (imageUrl.length() > 0)
            Picasso.get()
                    .load(imageUrl)
                    .error(R.drawable.nopicture)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100).centerCrop()
                    .into(profileIcon);
        else
            Picasso.get()
                    .load(R.drawable.nopicture)
                    .transform(new RoundedTransformation(100, 2))
                    .resize(100, 100).centerCrop()
                    .into(profileIcon);

        profileName.setTypeface(tf);
        profileId.setTypeface(tf);
        profileclassName.setTypeface(tf);

        profileName.setText(name);
        profileId.setText(enrollmentId);
        // Class and section are joined with " - ", so "5" and "A" give "5 - A", and an empty
        // section leaves "5 - ".
        profileclassName.setText(className + " - " + sectionName);


        addAccountRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

    /**
     * Clears any MenuItem entries in the navigation view on every resume; the drawer rows from
     * createMenus are plain layout views, not menu items, so they are unaffected.
     */
    @Override
    protected void onResume() {
        navigationView.getMenu().clear();
        super.onResume();
    }

    /**
     * Back closes an open drawer first. Otherwise it exits only when the current fragment is
     * tagged Home (any case); from any other section it returns to home, so leaving takes two
     * presses.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);

        } else {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.content_navigation);
            if (fragment != null && fragment.getTag().equalsIgnoreCase("Home")) {
                finish();
            } else {
                String textHome = "" + Html.fromHtml("<small>" + branchNameStr + "</small>");
                replaceFragment(new MenuHomeFragment(), textHome, "Home");
            }
        }
    }


    /**
     * Routes a MenuItem by the key stored in its condensed title, as createMenus1 sets it. Fee
     * details, the store and online classes are handled before the switch because they do not
     * yield a fragment to place.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        String menuName = item.getTitleCondensed().toString();

        if (menuName.equalsIgnoreCase("feedetails")) {
            startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));
            return true;
        }

        if (menuName.equalsIgnoreCase("schoolstore")) {
            startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
            return true;

        }

        if (menuName.equalsIgnoreCase("zoom_online_classes")) {
            getZoomCredentials(item.getTitle().toString(),menuName);
            return true;
        }

        Fragment fragment = null;

        // A String switch matches case-sensitively, unlike the equalsIgnoreCase checks above, so a
        // key such as "Gallery" matches no case and fragment stays null.
        switch (menuName) {
            case "home":
                String textHome = "" + Html.fromHtml("<small>" + branchNameStr + "</small>");
                setTitle(textHome);
                fragment = new MenuHomeFragment();
                break;
            case "announcements":
                fragment = new AlertsFragment();
                break;
            case "eventcalendar":
                fragment = new EventCalendarTabsFragment();
                break;
            case "gallery":
                fragment = new NewGalleryFragment();
                break;
            case "assignments":
                fragment = new AssignmentTabsFragment();
                break;
            case "feedetails":
                startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));

                break;
            case "reportcard":
                fragment = new ReportCardFragment();
                break;
            case "classdiary":
                fragment = new ClassDiaryFragment();
                break;
            case "timetable":
                fragment = new TimetableFragment();
                break;
            case "messages":
                fragment = new MessagesTabsFragment();
                break;
            case "attendance":
                fragment = new AttendanceFragment();
                break;
            case "monthlyevents":
                fragment = new EventsFragment();
                break;
            case "transportinfo":
                fragment = new TransportInfoFragment();
                break;
            case "lunchmenu":
                fragment = new LunchMenuFragment();
                break;
            case "library":
                fragment = new LibraryClassFragment();
                break;
            case "health":
                fragment = new HealthTabsFragment();
                break;
            case "objectiveexams":
                fragment = new ObjectiveFragment();
                break;
            case "learning":
                fragment = new LearningFragment();
                break;
            case "onlineexam":
                fragment = new OnlineExamsFragment();
                break;
            case "anecdotes":
                fragment = new AnecdotesFragment();
                break;
            case "chat":
                fragment = new ParentChatFragment();
                break;
            case "parentconcernform":
                fragment = new ParentConcernFormFragment();
                break;
            case "schoolstore":
                startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
                break;
            case "dynamicforms":
                fragment = new DynamicFormsFragment();
                break;
            case "feedbackforms":
                fragment = new FeedbackFormsFragment();
                break;
            case "evaluationreportcard":
                fragment = new EvaluationReportCardFragment();
                break;
            case "impressaccount":
                fragment = new ImpressAccountFragment();
                break;
            case "hand_book":
                fragment = new HandBookFragment();
                break;
            case "ipeexams":
                fragment = new IPEFragment();
                break;
            case "siblingenquiry":
                fragment = new AdmissionEnquiryFormFragment();
                break;
            case "otherexams":
                fragment = new OtherExamsReportCardFragment();
                break;
            case "conversations":
                fragment = new ConversationGroupFragment();
                break;
            case "Learningonlineexams":
                fragment = new ObjectiveOnlineExamFragment();
                break;
            case "circular":
                fragment = new CircularFragment();
                break;
        }


        // The item is checked even when no fragment was chosen; with a null fragment
        // replaceFragment does nothing and the drawer stays open.
        item.setChecked(true);
        // Handle navigation view item clicks here.
        replaceFragment(fragment, item.getTitle().toString(), menuName);

        return true;
    }

    /**
     * The single path that changes the content area. A null fragment is ignored completely: no
     * title change and no drawer close. The tag given here is what onBackPressed later reads.
     * commit is asynchronous, so the new fragment attaches on a later frame.
     */
    private void replaceFragment(Fragment fragment, String title, String tag) {

        if (fragment != null) {
            setTitle(title);

            FragmentManager mFragmentManager = getSupportFragmentManager();
            mFragmentManager.beginTransaction().replace(R.id.content_navigation, fragment, tag).commit();
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    /**
     * OK on the alert dialog only acts while the dialog is still showing. It also finishes any
     * open ProfileActivity, starts login marked "FromSplash" and finishes this screen. The social
     * icons each open their stored address in whatever app handles the link.
     */
    @Override
    public void onClick(View v) {
        if (v == mDialogeAlertYes) {
            if (mDialogAlert != null) {
                if (mDialogAlert.isShowing()) {
                    mDialogAlert.dismiss();
                    Intent i = new Intent(NavigationActivity.this, LoginActivity.class);
                    i.putExtra("From", "FromSplash");
                    if (ProfileActivity.mActivityObj != null)
                        ProfileActivity.mActivityObj.finish();
                    startActivity(i);
                    finish();
                }
            }
        } else if (v == facebook) {
            // An address must be non-null, non-empty and not the literal text "null"; the try
            // catches startActivity failing when no installed app can open the link, and shows the
            // same toast as a missing address.
            if (facebookUrl != null && !facebookUrl.equalsIgnoreCase("null")
                    && facebookUrl.length() > 0) {
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri
                            .parse(facebookUrl));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(context, "Facebook Url not found",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Facebook Url not found",
                        Toast.LENGTH_SHORT).show();
            }


        } else if (v == blog) {
            if (blogUrl != null && blogUrl.length() > 0
                    && !blogUrl.equalsIgnoreCase("null")) {
                Uri uri = Uri.parse(blogUrl);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);

            } else {
                Toast.makeText(context, "Blog Url not found",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == youtube) {
            if (youtubeUrl != null && youtubeUrl.length() > 0
                    && !youtubeUrl.equalsIgnoreCase("null")) {
                try {
                    Uri uri = Uri.parse(youtubeUrl);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(context, "youtube Url not found",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "youtube Url not found",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == twitter) {

            if (twitterUrl != null && twitterUrl.length() > 0
                    && !twitterUrl.equalsIgnoreCase("null")) {
                try {
                    Uri uri = Uri.parse(twitterUrl);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                } catch (Exception e) {
                    Toast.makeText(context, "Twitter Url not found",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Twitter Url not found",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == instagramIv) {
            if (instagramUrl != null && instagramUrl.length() > 0
                    && !instagramUrl.equalsIgnoreCase("null")) {
                try {
                    Uri uri = Uri.parse(instagramUrl);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                } catch (Exception e) {

                }
            } else {
                Toast.makeText(context, "Instagram Url not found",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v == branchWebsiteUrlIv) {
            if (branchWebsiteUrl != null && branchWebsiteUrl.length() > 0
                    && !branchWebsiteUrl.equalsIgnoreCase("null")) {
                try {
                    Uri uri = Uri.parse(branchWebsiteUrl);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(i);

                } catch (Exception e) {
                    Toast.makeText(context, "Branch Website Url not found",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Branch Website Url not found",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a non-cancelable notice whose only button, Proceed, opens the fee details screen, so
     * the user cannot dismiss it any other way.
     */
    private void displayAlertDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(NavigationActivity.this, R.style.MyDialogTheme));
        builder.setCancelable(false);
        builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                Intent i = new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class);
                startActivity(i);

            }
        });
        builder.setIcon(R.drawable.alert);
        builder.setTitle("Attention");
        // Setting Dialog Message
        builder.setMessage("Dear Parent Please Clear the Outstanding Fee Due for your ward to access other Menus. Thank You");

        builder.create().show();


    }


    /**
     * Without an active, connected network only a toast is shown; the drawer and content stay
     * empty, since nothing here retries the fetch.
     */
    private void loadMenuData() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new GetMenuDetailResult().execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds the drawer's custom rows from modules: one inflated block per module holding one row
     * per menu. Clearing the container first keeps repeated calls from duplicating rows. Each
     * row's tag carries its MenuModelClass so one shared click handler can read the entry back.
     */
    private void createMenus() {

        LinearLayout homeLl = (LinearLayout) navigationView.findViewById(R.id.ll_main_home);
        homeLl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title passed here is replaced inside the "home" case by the branch name, so
                // the organisation and location text never reaches the toolbar.
                onNavigationItemSelected("home", organizationName + "," + locationName);
            }
        });

        LinearLayout menuListLl = (LinearLayout) navigationView.findViewById(R.id.lst_menu_items);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        menuListLl.removeAllViews();

        for (int i = 0; i < modules.size(); i++) {

            ModuleModelClass mmc = modules.get(i);

            // Inflating with a null parent drops the root layout parameters from the XML, so the
            // container's defaults apply when the view is added.
            LinearLayout moduleLayout = (LinearLayout) inflater.inflate(R.layout.nav_menu_item, null);
            TextView moduleNameTv = (TextView) moduleLayout.findViewById(R.id.nav_item_module);
            LinearLayout titlesContainer = (LinearLayout) moduleLayout.findViewById(R.id.ll_menu_items);

            moduleNameTv.setText(mmc.getModule());

            ArrayList<MenuModelClass> menus = mmc.getMenus();
            for (int j = 0; j < menus.size(); j++) {
                MenuModelClass menuMc = menus.get(j);
                LinearLayout menuItem = (LinearLayout) inflater.inflate(R.layout.nav_item, null);
                TextView navTitleTv = (TextView) menuItem.findViewById(R.id.nav_item_label);
                ImageView navIcon = (ImageView) menuItem.findViewById(R.id.nav_item_image);

                LinearLayout llMain = (LinearLayout) menuItem.findViewById(R.id.ll_main);
                llMain.setTag(menuMc);
                navTitleTv.setText(menuMc.getMenuTitle());

                String iconURL = menuMc.getIconURL();

                // Remote icons load through Glide; a blank address or the literal "null" falls
                // back to the local noimage drawable.
                if (iconURL != null && iconURL.length() > 0
                        && !iconURL.equalsIgnoreCase("null")) {
                    Glide.with(context).load(iconURL).into(navIcon);
                } else
                    navIcon.setImageResource(R.drawable.noimage);

                llMain.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MenuModelClass mmc = (MenuModelClass) view.getTag();
                        String menuUrl = mmc.getRedirectURL();
                        String webViewURL = mmc.getWebViewURL();
                        String menuName = mmc.getMenuName();

                        // A web view URL takes precedence over a redirect URL; otherwise open the native screen
                        if (webViewURL != null && webViewURL.length() > 0 && !webViewURL.equalsIgnoreCase("null")) {
                            // The stored address goes through Utility.formURL before being handed
                            // to WebViewActivity as the "URL" extra, with the menu title as
                            // "Title".
                            webViewURL = Utility.formURL(context, webViewURL);
                            Intent i = new Intent(context, WebViewActivity.class);
                            i.putExtra("URL", webViewURL);
                            i.putExtra("Title", mmc.getMenuTitle());
                            startActivity(i);
                        } else if (menuUrl != null && menuUrl.length() > 0 && !menuUrl.equalsIgnoreCase("null")) {
                            menuUrl = Utility.formURL(context, menuUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(menuUrl));

                            // Wrapping in a chooser makes the system ask which app should open the
                            // link on every tap instead of reusing a default.
                            Intent i = Intent.createChooser(intent, "Choose");
                            startActivity(i);
                        } else {
                            onNavigationItemSelected(mmc.getMenuName(), mmc.getMenuTitle());
                        }
                    }
                });


                titlesContainer.addView(menuItem);
            }

            menuListLl.addView(moduleLayout);
        }
    }



    /**
     * Same routing as the MenuItem overload but takes the key and title directly, as the custom
     * drawer rows supply them; it does not mark any item checked and also maps "discipline".
     */
    public boolean onNavigationItemSelected(String menuName,String menuTitle) {

        if (menuName.equalsIgnoreCase("feedetails")) {
            startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));
            return true;
        }

        if (menuName.equalsIgnoreCase("schoolstore")) {
            startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
            return true;

        }

        if (menuName.equalsIgnoreCase("zoom_online_classes")) {
            getZoomCredentials(menuTitle,menuName);
            return true;
        }

        Fragment fragment = null;

        switch (menuName) {
            case "home":
                // The caller's title is overwritten so home always shows the branch name, built
                // the same way as in loadPage.
                menuTitle = "" + Html.fromHtml("<small>" + branchNameStr + "</small>");
                fragment = new MenuHomeFragment();
                break;
            case "announcements":
                fragment = new AlertsFragment();
                break;
            case "eventcalendar":
                fragment = new EventCalendarTabsFragment();
                break;
            case "gallery":
                fragment = new NewGalleryFragment();
                break;
            case "assignments":
                fragment = new AssignmentTabsFragment();
                break;
            case "feedetails":
                startActivity(new Intent(NavigationActivity.this, FeeDetailsTabsActivity.class));

                break;
            case "reportcard":
                fragment = new ReportCardFragment();
                break;
            case "classdiary":
                fragment = new ClassDiaryFragment();
                break;
            case "timetable":
                fragment = new TimetableFragment();
                break;
            case "messages":
                fragment = new MessagesTabsFragment();
                break;
            case "attendance":
                fragment = new AttendanceFragment();
                break;
            case "monthlyevents":
                fragment = new EventsFragment();
                break;
            case "transportinfo":
                fragment = new TransportInfoFragment();
                break;
            case "lunchmenu":
                fragment = new LunchMenuFragment();
                break;
            case "library":
                fragment = new LibraryClassFragment();
                break;
            case "health":
                fragment = new HealthTabsFragment();
                break;
            case "objectiveexams":
                fragment = new ObjectiveFragment();
                break;
            case "learning":
                fragment = new LearningFragment();
                break;
            case "onlineexam":
                fragment = new OnlineExamsFragment();
                break;
            case "anecdotes":
                fragment = new AnecdotesFragment();
                break;
            case "chat":
                fragment = new ParentChatFragment();
                break;
            case "parentconcernform":
                fragment = new ParentConcernFormFragment();
                break;
            case "schoolstore":
                startActivity(new Intent(NavigationActivity.this, SchoolStoreHomeActivity.class));
                break;
            case "dynamicforms":
                fragment = new DynamicFormsFragment();
                break;
            case "feedbackforms":
                fragment = new FeedbackFormsFragment();
                break;
            case "evaluationreportcard":
                fragment = new EvaluationReportCardFragment();
                break;
            case "impressaccount":
                fragment = new ImpressAccountFragment();
                break;
            case "hand_book":
                fragment = new HandBookFragment();
                break;
            case "ipeexams":
                fragment = new IPEFragment();
                break;
            case "discipline":
                fragment = new DisciplineFragment();
                break;
            case "siblingenquiry":
                fragment = new AdmissionEnquiryFormFragment();
                break;
            case "otherexams":
                fragment = new OtherExamsReportCardFragment();
                break;
            case "conversations":
                fragment = new ConversationGroupFragment();
                break;
            case "Learningonlineexams":
                fragment = new ObjectiveOnlineExamFragment();
                break;
            case "circular":
                fragment = new CircularFragment();
                break;
        }



        // Handle navigation view item clicks here.
        replaceFragment(fragment, menuTitle, menuName);

        return true;
    }



    /**
     * Builds the drawer through the NavigationView Menu API instead: a Home item, then one SubMenu
     * per module with group id and order equal to the module index and each item's id and order
     * equal to its menu index. The menu key goes into the condensed title, which the MenuItem
     * overload of onNavigationItemSelected reads back.
     */
    private void createMenus1() {
        navigationView.getMenu().clear();
        Menu menu = navigationView.getMenu();
        MenuItem menuItem = menu.add(Menu.NONE, Menu.NONE, Menu.NONE, "Home");
        menuItem.setTitleCondensed("home");
        menuItem.setIcon(R.drawable.home);
        for (int i = 0; i < modules.size(); i++) {
            SubMenu subMenu = menu.addSubMenu(i, i, i, modules.get(i).getModule());
            ArrayList<MenuModelClass> menus = modules.get(i).getMenus();
            for (int j = 0; j < menus.size(); j++) {
                String menuName = menus.get(j).getMenuName();
                menuItem = subMenu.add(i, j, j, menus.get(j).getMenuTitle());
                menuItem.setTitleCondensed(menuName);
                // Resolves a local drawable by naming pattern, so key "gallery" looks up
                // nav_gallery_icon; getIdentifier returns 0 when no such drawable exists.
                final int iconResId = context.getResources().getIdentifier("nav_" + menuName + "_icon", "drawable", context.getPackageName());

                // Copied into a final local so the anonymous Target below can set the icon on this
                // exact item after the asynchronous load.
                final MenuItem item = menuItem;

                String iconURL = menus.get(j).getIconURL();

                if (iconURL != null && iconURL.length() > 0
                        && !iconURL.equalsIgnoreCase("null")) {
                    // Picasso reports through these callbacks: the placeholder while loading, the
                    // decoded bitmap wrapped as a BitmapDrawable on success, and the error
                    // drawable on failure, each set as the item's icon.
                    Target target = new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            Log.d("DEBUG", "onBitmapLoaded");
                            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                            item.setIcon(drawable);

                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                            item.setIcon(errorDrawable);
                            Log.d("DEBUG", "onBitmapFailed");
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            item.setIcon(placeHolderDrawable);
                            Log.d("DEBUG", "onPrepareLoad");
                        }
                    };
                    Picasso.get().load(iconURL).into(target);
                } else
                    item.setIcon(iconResId);
            }
        }
    }

    /**
     * Builds one left-aligned black text cell for a TableRow; it uses the static context, so
     * onCreate must have run before it is called.
     */
    static TextView getElementTextView(String title) {
        // Creating TextView
        TextView textView = new TextView(context);
        // Setting its values
        textView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
        textView.setText(title);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setPadding(15, 10, 5, 10);
        // Returns the single TextView view
        return textView;
    }

    /**
     * Builds a table cell image, loading a rounded 100x100 centre-cropped picture only when url is
     * non-empty; url must not be null, and an empty url leaves the view blank.
     */
    static ImageView getElementImageView(String url) {
        // Creating ImageView
        ImageView imageView = new ImageView(context);
        // Setting its values
        TableRow.LayoutParams tableParams = new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        tableParams.gravity = Gravity.LEFT;
        imageView.setLayoutParams(tableParams);
        imageView.setPadding(0, 10, 0, 10);

        if (url.length() > 0)
            Picasso.get().load(url).transform(new RoundedTransformation(100, 2)).resize(100, 100).centerCrop().into(imageView);
        // Returns the single ImageView view
        return imageView;
    }


    @Override
    protected void onDestroy() {
        // Cleared before the base teardown so later static checks such as the ones in
        // showManageAccounts and logout see null instead of a destroyed activity.
        mActivityObj = null;
        super.onDestroy();
    }


    /**
     * The gate pass action shows only when the visitor management flag is 1, and manage accounts
     * only with more than one sibling. The menu resource must define action_manage_accounts, since
     * its item is used without a null check. setOptionalIconsVisible is a restricted
     * support-library call, hence the lint suppression.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);

        gatePassMenuItem = menu.findItem(R.id.gate_pass);
        if (gatePassMenuItem != null) {
            if (isVisitorManagementEnabled == 1)
                gatePassMenuItem.setVisible(true);
            else
                gatePassMenuItem.setVisible(false);
        }

        manageAccountMenuItem = menu.findItem(R.id.action_manage_accounts);
        if(siblingCount > 1)
            manageAccountMenuItem.setVisible(true);
        else
            manageAccountMenuItem.setVisible(false);


        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
        return true;
    }

    /**
     * Finds the menu class by simple name and calls its hidden setOptionalIconsVisible through
     * reflection so overflow items show icons. A missing method is ignored; any other reflective
     * failure is rethrown unchecked.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
                try {
                    Method method = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", Boolean.TYPE);
                    method.setAccessible(true);
                    method.invoke(menu, true);
                } catch (NoSuchMethodException e) {

                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);

    }

    /**
     * Logout asks for confirmation, marks the session logged out, logs the username to analytics
     * and starts login with NEW_TASK and CLEAR_TASK so the back stack is emptied. Every branch
     * still falls through to super, which gives the result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.action_logout:
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        new ContextThemeWrapper(NavigationActivity.this, R.style.MyDialogTheme));
                builder.setMessage("Are you sure you want logout");
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mEditor.putBoolean("isloggedin", false);
                        mEditor.commit();
                        // Clear activity stack
                        Intent loginIntent = new Intent(NavigationActivity.this, LoginActivity.class);
                        loginIntent.putExtra("From", "FromSplash");
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        // Reads the stored username only to attach it to the logout analytics
                        // event.
                        SharedPreferences sharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
                        String username = sharedPref.getString("usernamekey", "");
                        Bundle bundle = new Bundle();
                        bundle.putString("user_name", username);
                        mFirebaseAnalytics.logEvent("EVENT_USER_LOGOUT", bundle);
                        startActivity(loginIntent);
                        finish();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
                break;

            case R.id.change_password:
                Intent changepass = new Intent(NavigationActivity.this, ChangePasswordActivity.class);
                startActivity(changepass);
                break;
            case R.id.notifications:

                Intent notifications = new Intent(NavigationActivity.this, NotificationsActivity.class);
                startActivity(notifications);

                break;

        }


        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the tabbed profile screen and reports the item as handled.
     */
    public boolean showProfile(MenuItem item) {
        Intent intent = new Intent(NavigationActivity.this, ProfileTabsActivity.class);
        startActivity(intent);
        return true;
    }
    /**
     * Finishes the instance held in mActivityObj and then this one; no new screen is started, so
     * whatever activity sits below in the stack is shown.
     */
    public boolean showManageAccounts(MenuItem item) {
        if(mActivityObj != null)
            mActivityObj.finish();
        finish();

        return true;
    }
    /**
     * Opens the add-sibling screen on top, leaving this screen in the stack.
     */
    public boolean addAccount(MenuItem item) {
        Intent i = new Intent(getApplicationContext(), AddSiblingsActivity.class);
        startActivity(i);
        return true;
    }
    /**
     * Goes back to the home fragment with the branch name title and the "Home" tag that
     * onBackPressed relies on.
     */
    public boolean navigateToHome(MenuItem item) {

        String textHome = "" + Html.fromHtml("<small>" + branchNameStr + "</small>");
        replaceFragment(new MenuHomeFragment(), textHome, "Home");
        return true;
    }
    public boolean showInfo(MenuItem item) {
        Intent i = new Intent(NavigationActivity.this, InfoActivity.class);
        startActivity(i);
        return true;
    }
    /**
     * The store address is a string resource with the package name appended to it.
     */
    public boolean rateTheApp(MenuItem item) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(getResources().getString(R.string.playstore_url)
                        + getPackageName())));
        return true;
    }
    /**
     * Same confirmation and logout flag as the options menu path, but instead of clearing the task
     * it finishes this instance and any open ProfileActivity by hand before starting login.
     */
    public boolean logout(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(NavigationActivity.this, R.style.MyDialogTheme));
        builder.setMessage("Are you sure you want logout");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                mEditor.putBoolean("isloggedin", false);
                mEditor.commit();
                Intent loginIntent = new Intent(NavigationActivity.this, LoginActivity.class);
                loginIntent.putExtra("From", "FromSplash");
                if (mActivityObj != null)
                    mActivityObj.finish();

                if (ProfileActivity.mActivityObj != null)
                    ProfileActivity.mActivityObj.finish();
                startActivity(loginIntent);
                finish();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
        return true;
    }

    /**
     * Asks the server for the course packs the student subscribes to. Integer.parseInt on the
     * enrolment id runs before the request and throws if the stored value is not numeric. With
     * status 1 and at least one result the content screen opens in "Subscribed" mode; any other
     * status or an empty list opens it in "All" mode, and this activity finishes either way.
     */
    private void getCoursePacks()
    {
        if(mProgressbar != null  && !mProgressbar.isShowing())
        {
            mProgressbar.show();
        }

        // masterClassId and dbName come from GetStudentDetailsLearning; called before that task
        // completes, they are still 0 and "".
        Call<ApiResponse<DesignMateCoursePacksModel>> call = ApiClient.getClient().create(ApiInterface.class).getDesginmateSubscribedCoursePacks(masterClassId,Integer.parseInt(studentEnrolmentId), dbName);
        call.enqueue(new Callback<ApiResponse<DesignMateCoursePacksModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<DesignMateCoursePacksModel>> call, Response<ApiResponse<DesignMateCoursePacksModel>> response) {

                if(mProgressbar != null  && mProgressbar.isShowing())
                {
                    mProgressbar.dismiss();
                }
                // A null body means the HTTP call finished without a parsed payload, for example
                // on an error status, so an alert is shown instead of navigating.
                if(response.body() != null)
                {
                    int statusCode = response.body().getStatus();
                    Intent intent = new Intent(context, DesignMateContentActivity.class);
                    if(statusCode == 1)
                    {
                        if(response.body().getResult().size() > 0)
                        {
                            intent.putExtra("To", "Subscribed");
                        }
                        else
                        {
                            intent.putExtra("To", "All");
                        }
                    }
                    else
                    {
                        intent.putExtra("To", "All");
                    }

                    startActivity(intent);
                    finish();
                }
                else
                    Utility.showAlertDialog(mActivityObj);
            }

            @Override
            public void onFailure(Call<ApiResponse<DesignMateCoursePacksModel>> call, Throwable t) {

                if(mProgressbar != null  && mProgressbar.isShowing())
                {
                    mProgressbar.dismiss();
                }
                // Network or parsing failures only dismiss the spinner and show the generic alert;
                // nothing is retried.
                Utility.showAlertDialog(mActivityObj);
            }
        });

    }



    /**
     * Opens the gate pass screen on top of this one and reports the item as handled.
     */
    public boolean requestGatePass(MenuItem item) {
        Intent i = new Intent(getApplicationContext(), GatePassTabbedActivity.class);
        startActivity(i);
        return true;
    }

    /**
     * Checks connectivity before starting the credential task; the title and key are carried
     * through so the eventual fragment gets the right toolbar title and back-navigation tag.
     */
    private void getZoomCredentials(String menuTitle,String menuName) {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isAvailable() && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new GetZoomCredentials(menuTitle,menuName).execute();
        } else {
            Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the menu list on a worker thread. Any exception in the call leaves soapObject null,
     * which onPostExecute turns into an alert. On success the JSON is parsed into modules, the
     * first module's visitor management flag is stored, then the drawer is built and the first
     * page opened, in that order.
     */
    public class GetMenuDetailResult extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                // The string ids from preferences are parsed here; a non-numeric value throws
                // inside the try, leaving soapObject null and ending in the alert.
                soapObject = SoapObjectProvider.GetMenuList(context, Integer.parseInt(orgId),
                        Integer.parseInt(userTypeId), Integer.parseInt(branchId), languageId);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("GetMobileAppMenuList_NewResult") != null) {
                        String jsonData = soapObject.getProperty("GetMobileAppMenuList_NewResult").toString();
                        // A result of "0" means no menu data; then neither the drawer nor the
                        // first page is built and no alert is shown.
                        if (!jsonData.equals("0")) {
                            Gson gson = new Gson();
                            // TypeToken keeps the generic element type at runtime, so Gson builds
                            // ModuleModelClass objects instead of plain maps.
                            Type listType = new TypeToken<ArrayList<ModuleModelClass>>() {}.getType();
                            modules.clear();
                            modules = gson.fromJson(jsonData, listType);

                            if(modules != null && modules.size() > 0)
                            {
                                ModuleModelClass mmc = modules.get(0);
                                if(mmc != null)
                                {
                                    // Only the first module's flag is read, and it becomes the
                                    // setting for the whole screen; it is also saved under
                                    // IsVisitorManagementEnabled for other screens to read.
                                    isVisitorManagementEnabled = mmc.getIsVisitorManagementEnabled();

                                    mEditor.putInt("IsVisitorManagementEnabled", isVisitorManagementEnabled);
                                    mEditor.commit();

                                    // The options menu may not exist yet when the response lands;
                                    // then this is skipped and onCreateOptionsMenu applies the
                                    // same flag from the field later.
                                    if(gatePassMenuItem != null)
                                    {
                                        if(isVisitorManagementEnabled == 1)
                                            gatePassMenuItem.setVisible(true);
                                        else
                                            gatePassMenuItem.setVisible(false);
                                    }



                                }
                            }


                            // Building the drawer comes before loadPage so the section opened from
                            // a deep link already has its menu behind it.
                            createMenus();
                            loadPage();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parsing or view-building failure ends here and is shown as the generic
                    // alert hosted by the current instance.
                    Constants.showAlertDialog(mActivityObj);
                }


            } else {
                Constants.showAlertDialog(mActivityObj);
            }


        }
    }

    /**
     * Fetches the online class integration details for the organisation, then places the online
     * classes fragment under the title and key it was built with.
     */
    public class GetZoomCredentials extends AsyncTask<String, String, String> {

        SoapObject soapObject;
        String title = "",id="";

        public GetZoomCredentials(String menuTitle,String menuId)
        {
            title = menuTitle;
            id = menuId;
        }

        @Override
        protected void onPreExecute() {
            mProgressbar.show();

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                soapObject = SoapObjectProvider.GetZoomCredentials(getApplicationContext(), Integer.parseInt(orgId));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            String SDKKey = "",SDKSecret = "",JWTToken = "";

            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("Get_OnlineClassesIntegrationDetails_StudentResult") != null) {
                        String jsonData = soapObject.getProperty("Get_OnlineClassesIntegrationDetails_StudentResult").toString();
                        // getString throws JSONException when a field is missing, which lands in
                        // the catch and shows the alert instead of opening the fragment.
                        if (!jsonData.equals("0")) {

                            JSONArray jsonArray = new JSONArray(jsonData);
                            // With an empty array the key and secret stay "" but the fragment is
                            // still created and shown.
                            if(jsonArray != null && jsonArray.length() > 0)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                SDKKey = jsonObject.getString("SDKKey");
                                SDKSecret = jsonObject.getString("SDKSecret");
                                JWTToken = jsonObject.getString("JWTToken");
                            }

                            Fragment fragment = new OnlineZoomClassesFragment(SDKKey,SDKSecret);

                            replaceFragment(fragment, title, id);

                        }
                        else {
                            Utility.showAlertDialog(mActivityObj);
                        }
                    }
                    else {
                        Utility.showAlertDialog(mActivityObj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Utility.showAlertDialog(mActivityObj);
                }


            } else {
                Utility.showAlertDialog(mActivityObj);
            }


        }
    }

    /**
     * First step of a two-call chain: it fetches the student's master class id and database name,
     * then, if a network is present, calls getCoursePacks, which uses both values.
     */
    public class GetStudentDetailsLearning extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            // Shown only if not already visible, so a second show does not stack over a spinner
            // that is still up.
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }

        }

        @Override
        protected String doInBackground(String... params) {

            try {
                soapObject = SoapObjectProvider.GetStudentDetailsLearning(context, Integer.parseInt(studentEnrolmentId), Integer.parseInt(academicYearId));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }

            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("GetStudentDetails_LearningResult") != null) {
                        String jsonData = soapObject.getProperty("GetStudentDetails_LearningResult").toString();
                        if (!jsonData.equals("0")) {

                            JSONArray jsonArray = new JSONArray(jsonData);
                            if(jsonArray != null && jsonArray.length() > 0)
                            {
                                JSONObject jsonObject = jsonArray.getJSONObject(0);
                                // getInt and getString throw when a field is missing or has the
                                // wrong type, which skips getCoursePacks and shows the alert.
                                masterClassId = jsonObject.getInt("MasterClassID");
                                dbName = jsonObject.getString("DBName");
                            }

                            // The spinner was dismissed above; getCoursePacks shows it again for
                            // its own request.
                            if (Utility.hasNetworkConnection(context)) {
                                getCoursePacks();

                            } else {
                                Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            Utility.showAlertDialog(mActivityObj);
                        }
                    }
                    else {
                        Utility.showAlertDialog(mActivityObj);
                    }
                } catch (Exception e) {
                    Utility.showAlertDialog(mActivityObj);
                    e.printStackTrace();
                }


            } else {
                // A null soapObject means the background call threw, so only the generic alert is
                // shown and getCoursePacks is never reached.
                Utility.showAlertDialog(mActivityObj);
            }


        }
    }

}
