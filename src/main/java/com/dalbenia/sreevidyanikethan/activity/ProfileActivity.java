/*
 * Shows the student accounts linked to the current login and lets the user pick, add or remove
 * one. The picked student's details reach the rest of the app through shared preferences. Every
 * onResume starts a chain of AsyncTasks that share the activity's fields:
 * GetStudentSiblingAccounts fetches the SOAP result, parses it into siblingsList and sets the
 * adapter, then, when the list is not empty, GetLanguagesToChange decides whether the
 * change-language menu item stays visible. When the launching intent carried a notification Type,
 * that last step selects the matching student and calls navigateToNotificationTypeScreen, which
 * writes the student's values to preferences, opens the screen for that Type and clears
 * notifyType. Removing a student runs RemoveStudentSiblingAccount, whose confirmation dialog
 * reloads the list.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.SiblingsAdapter;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.interfaces.DeleteSibling;
import com.dalbenia.sreevidyanikethan.model.LanguageToChangeModel;
import com.dalbenia.sreevidyanikethan.model.UserModelClass;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as its own list-item listener, as the click listener for the alert dialog's OK view, and as
 * the DeleteSibling callback handed to SiblingsAdapter.
 */
public class ProfileActivity extends AppCompatActivity implements AdapterView.OnItemClickListener,View.OnClickListener,DeleteSibling{

	/**
	 * Private preferences shared with the rest of the app; mEditor writes to the same file, and
	 * each batch of writes in this class ends with commit.
	 */
	SharedPreferences mSharedPref;
	SharedPreferences.Editor mEditor;
	/**
	 * Alert dialog built in onCreate; its OK view is routed through onClick, which sends the user
	 * to LoginActivity.
	 */
	private Dialog mDialogAlert;
	private TextView mDialogeAlertYes, mAlertText;
	ListView mProfiles;
	/**
	 * orgId comes from preferences and is sent with the language request. userId comes from the
	 * intent and goes with the sibling request. studentEnrollmentId comes from the intent, is
	 * given to the adapter and picks the student for notification routing.
	 */
	private int orgId,studentEnrollmentId,userId;
	private ConnectivityManager conMgr;
	/**
	 * Public static, so it is reachable as ProfileActivity.mMuseoSlab500; it is loaded in onCreate
	 * and keeps the last loaded typeface after this activity is gone.
	 */
	public static Typeface mMuseoSlab500;
	/**
	 * Set in onCreate and cleared in onDestroy; it is passed to SiblingsAdapter and
	 * Utility.showAlertDialog, so a task finishing after onDestroy hands them null.
	 */
	public static Activity mActivityObj;

	public static String deviceid;
	String regId,mLocId,from, mOrgnizationName, fromActivity,classId,academicYearId, branchSectionId,name,
			facebookStr,imgPathm, path,studentEnrollmentID,userID,classnameStr;

	/**
	 * One spinner shared by all tasks: each onPreExecute shows it, and onPostExecute or onPause
	 * dismisses it. Because the tasks are chained, it is dismissed before the next task shows it
	 * again.
	 */
	private TransparentProgressDialog mProgressbar;
	private LinearLayout mainLayout;
	/**
	 * Holds this activity as the DeleteSibling callback given to the adapter, so row deletions
	 * reach deleteSibling here.
	 */
	private DeleteSibling deleteSibling;
	public static final String TAG = ProfileActivity.class.getName();
	MyClassBoardDB db = null;
	int count=0;
	boolean isAllMenus=true;
	String deviceName="",deviceMan="", mAboutdeviceTotal="";
	/**
	 * Notification type from the launching intent, where null means no routing.
	 * navigateToNotificationTypeScreen resets it to null, and GetLanguagesToChange routes only
	 * while it is non-null.
	 */
	String notifyType = null;
	/**
	 * Rebuilt by each sibling fetch. The adapter receives this same list, and onItemClick and the
	 * notification lookup index it by position, so its order must match the rows shown.
	 */
	ArrayList<UserModelClass> siblingsList = new ArrayList<>();
	private static AppCompatActivity myActivity;
	/**
	 * Stays null until onCreateOptionsMenu runs; GetLanguagesToChange changes its visibility only
	 * when it is set.
	 */
	private MenuItem changeLanguageMenuItem;
	SiblingsAdapter siblingsAdapter;
	String branchLogo = "";
	ImageView branchLogoImg;
	private int mainStudentBranchId;
	/**
	 * Exit confirmation built in initializations and shown by onBackPressed.
	 */
	Dialog mAppBackDialog = null;
	/**
	 * Filled in onCreate from the package manager; when the version lookup throws, versionName and
	 * playstoreURL keep their empty defaults.
	 */
	String versionName = "";
	String packageName = "";
	String playstoreURL = "";
	String imgPath = "";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_list);

		mActivityObj = this;
		deleteSibling=this;
		// Every key read and written in this class lives in this one private preferences file, so
		// key names must match those used by other screens.
		mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mMuseoSlab500 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		} else {
			mMuseoSlab500 = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		}
		// The defaults are the current field values, null and 0 at this point, so missing keys
		// leave the fields at those values.
		mOrgnizationName = mSharedPref.getString("OrganisationNameKey",mOrgnizationName);
		orgId = mSharedPref.getInt("MainOrganisationId",orgId);

		// Assumes the intent has extras. UserId, StudentEnrollmentId and MainBranchId fall back to
		// 0 when absent. Type is read only when present, so notifyType stays null otherwise.
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getInt("UserId", 0);
		studentEnrollmentId = bundle.getInt("StudentEnrollmentId", 0);
		mainStudentBranchId = bundle.getInt("MainBranchId", 0);
		if(getIntent().hasExtra("Type")) {
			notifyType = bundle.getString("Type");
		}
		deviceid = Utility.getDeviceId(this);

		regId = mSharedPref.getString("RegisterId", regId);

		branchLogo = mSharedPref.getString("BranchLogo", branchLogo);

		deviceName = Build.MODEL;
		deviceMan = Build.MANUFACTURER;

		try {
			packageName = getApplicationContext().getPackageName();
			versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
			playstoreURL = "https://play.google.com/store/apps/details?id=" + packageName;
		}catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Builds a comma-joined description; for example, manufacturer M1 and model X1 give
		// Android,M1,X1.
		mAboutdeviceTotal = "Android," + deviceMan + "," + deviceName;
		mLocId = mSharedPref.getString("LocationIDKey", mLocId);
		// The dialog is configured and its views bound here, before initializations, so onClick
		// can compare the clicked view against mDialogeAlertYes.
		mDialogAlert = new Dialog(this, R.style.Theme_Dialog);
		WindowManager.LayoutParams params = mDialogAlert.getWindow()
				.getAttributes();
		params.dimAmount = 5.0f;
		mDialogAlert.getWindow().setAttributes(params);
		mDialogAlert.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialogAlert.setContentView(R.layout.dialog_alert);
		// Tapping outside closes it without the login redirect done in onClick.
		mDialogAlert.setCanceledOnTouchOutside(true);

		mAlertText = (TextView) mDialogAlert.findViewById(R.id.alert_text);
		mDialogeAlertYes = (TextView) mDialogAlert.findViewById(R.id.ok_alert_dialog);
		mDialogeAlertYes.setOnClickListener(this);

		// Runs after setContentView so the list and logo views already exist.
		initializations();
	}

	/**
	 * Binds the list, the progress dialog and the exit dialog. It must run after setContentView
	 * because it looks views up in activity_profile_list, and onPause relies on mProgressbar
	 * created here.
	 */
	private void initializations() {

		mProgressbar = new TransparentProgressDialog(ProfileActivity.this, R.drawable.spinner_loading_imag);
		mProfiles = (ListView) findViewById(R.id.ltv_profiles);
		mainLayout =(LinearLayout)findViewById(R.id.main_ll);
		branchLogoImg = (ImageView)findViewById(R.id.app_logo);

		mProfiles.setOnItemClickListener(this);

		mAppBackDialog = new Dialog(this);
		mAppBackDialog.setContentView(R.layout.dialog_close_app);
		// Not cancelable, so back or an outside tap cannot close it; only its No and Yes buttons
		// do.
		mAppBackDialog.setCancelable(false);
		ImageView logoImg = (ImageView) mAppBackDialog.findViewById(R.id.alert_branch_logo);
		TextView textView = (TextView) mAppBackDialog.findViewById(R.id.txv_text);

		Button noBtn = (Button) mAppBackDialog.findViewById(R.id.btn_no);

		Button yesBtn = (Button) mAppBackDialog.findViewById(R.id.btn_yes);

		noBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The isShowing guard makes a repeated tap harmless.
				if (mAppBackDialog != null && mAppBackDialog.isShowing())
					mAppBackDialog.dismiss();
			}
		});

		yesBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAppBackDialog != null && mAppBackDialog.isShowing())
					mAppBackDialog.dismiss();
				// Yes also finishes this activity, leaving the screen.
				finish();
			}
		});


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_account, menu);
		// Shown by default. GetLanguagesToChange hides it once it learns there is at most one
		// language, but only if that reply arrives after this menu exists.
		changeLanguageMenuItem = menu.findItem(R.id.change_language);
		changeLanguageMenuItem.setVisible(true);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Neither branch finishes this activity, so coming back triggers onResume and the list is
		// fetched again, picking up an added student.
		if (id == R.id.action_addaccount) {
			Intent i=new Intent(getApplicationContext(),AddSiblingsActivity.class);
			startActivity(i);
		}else if (id == R.id.change_language) {
			Intent i=new Intent(getApplicationContext(),ChangeLanguageActivity.class);
			startActivity(i);
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Logs a page-view event with the stored user name, or an empty name when none is stored.
		String username = mSharedPref.getString("usernamekey", "");
		Bundle bundleSelectItem = new Bundle();
		bundleSelectItem.putString("user_name",username);
		FirebaseAnalytics.getInstance(this).logEvent("PAGE_SIBLING_LIST", bundleSelectItem);

		// Runs on every resume, so the list, the language check and any pending notification
		// routing all repeat each time the screen returns to the foreground.
		getStudentSiblingAccounts();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes siblingsList directly, which holds because the adapter was built from
		// this same list.
		navigateToNotificationTypeScreen(siblingsList.get(position));

	}

	/**
	 * Starts the fetch only when the network is active, available and connected; otherwise a toast
	 * is shown and the current list stays as it is.
	 */
	private void getStudentSiblingAccounts() {

		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			new GetStudentSiblingAccounts().execute();

		} else {
			Toast.makeText(getApplicationContext(), "Check your Network Connection",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Invoked through the DeleteSibling callback given to SiblingsAdapter; the int it receives is
	 * passed unchanged to the removal request as the sibling's enrollment id.
	 */
	@Override
	public void deleteSibling(int position) {
		removeStudentSiblingAccount(position);
	}

	/**
	 * Same network check as the fetch; without a connection nothing is sent.
	 */
	private void removeStudentSiblingAccount(int position) {
		ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			new RemoveStudentSiblingAccount(position).execute();

		} else {
			Toast.makeText(getApplicationContext(), "Check your Network Connection",
					Toast.LENGTH_LONG).show();
		}
	}




	
	@Override
	public void onBackPressed() {
		backPress();
	}
	
	/**
	 * Shows the exit dialog instead of leaving; the guard keeps a second back press from showing
	 * it again.
	 */
	private void backPress() {
		if (mAppBackDialog != null && !mAppBackDialog.isShowing())
			mAppBackDialog.show();
	}

	@Override
	public void onClick(View v) {

		// Handles only the alert's OK view, and only while the alert is showing; it then opens
		// LoginActivity with From set to FromSplash and finishes this screen.
		if (v == mDialogeAlertYes) {
			if (mDialogAlert != null && mDialogAlert.isShowing()) {
				mDialogAlert.dismiss();

				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("From", "FromSplash");
				startActivity(intent);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared so the static field no longer keeps this destroyed activity reachable; task
		// callbacks that run later read null from it.
		mActivityObj = null;
		super.onDestroy();
	}


	@Override
	public void onPause() {
		// Dismisses the spinner when leaving the screen. The running task keeps going, and its
		// onPostExecute checks isShowing before dismissing again.
		if (mProgressbar.isShowing()) {
			mProgressbar.dismiss();
		}
		super.onPause();
	}


	/**
	 * Fetches the students linked to the main enrollment and rebuilds siblingsList on the UI
	 * thread.
	 */
	public class GetStudentSiblingAccounts extends AsyncTask<String, String, String> {

		/**
		 * Written in doInBackground and read in onPostExecute; it stays null when the request
		 * throws.
		 */
		SoapObject soapObject;
		@Override
		protected void onPreExecute() {

			// Shown before the request; onPostExecute dismisses it even when the result is null.
			mProgressbar.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// The main enrollment id comes from preferences and defaults to 0; userId is the
				// activity field taken from the intent.
				int mainstudentEnroolmentId = mSharedPref.getInt("MainStudentEnrollmentId", 0);
				soapObject = SoapObjectProvider.GetStudentSiblingAccounts(getApplicationContext(), mainstudentEnroolmentId, userId);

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
			String gettingResult = null;
			// A null result ends here with no alert, and the list keeps what it showed before.
			if (soapObject != null) {
				try {
					// The property holds a JSON array as text, with one object per student.
					if (soapObject.getProperty("Get_Student_SiblingAccountsResult") != null) {
						gettingResult = soapObject.getProperty("Get_Student_SiblingAccountsResult")
								.toString();
						try {
							JSONArray jsonArray = new JSONArray(gettingResult);
							// Cleared only after the text has parsed as an array, so a malformed
							// reply keeps the old entries.
							siblingsList.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								// Each field defaults to an empty string, or to false for
								// IsFeeDue, when its key is missing, so a sparse object still
								// yields a fully set model.
								String fullName = "";
								if (jsonObject.has("FullName")) {
									fullName = jsonObject.getString("FullName");
								}
								String locationName = "";
								if (jsonObject.has("LocationName")) {
									locationName = jsonObject.getString("LocationName");
								}
								String organizationName = "";
								if (jsonObject.has("OrganisationName")) {
									organizationName = jsonObject.getString("OrganisationName");
								}
								String branchName = "";
								if (jsonObject.has("BranchName")) {
									branchName = jsonObject.getString("BranchName");
								}
								String branchAddress = "";
								if (jsonObject.has("BranchAddress")) {
									branchAddress = jsonObject.getString("BranchAddress");
								}
								String section = "";
								if (jsonObject.has("Section")) {
									section = jsonObject.getString("Section");
								}
								String className = "";
								if (jsonObject.has("ClassName")) {
									className = jsonObject.getString("ClassName");
								}
								String academicYear = "";
								if (jsonObject.has("AcademicYear")) {
									academicYear = jsonObject.getString("AcademicYear");
								}
								String enrollmentCode = "";
								if (jsonObject.has("StudentEnrollmentCode")) {
									enrollmentCode = jsonObject.getString("StudentEnrollmentCode");
								}
								String dob = "";
								if (jsonObject.has("DateOfBirth")) {
									dob = jsonObject.getString("DateOfBirth");
								}
								String gender = "";
								if (jsonObject.has("Gender")) {
									gender = jsonObject.getString("Gender");
								}
								String fatherName = "";
								if (jsonObject.has("FatherName")) {
									fatherName = jsonObject.getString("FatherName");
								}
								String motherName = "";
								if (jsonObject.has("MotherName")) {
									motherName = jsonObject.getString("MotherName");
								}
								String fatherPhone = "";
								if (jsonObject.has("FatherPhone")) {
									fatherPhone = jsonObject.getString("FatherPhone");
								}
								String fatherEmail = "";
								if (jsonObject.has("FatherEmailID")) {
									fatherEmail = jsonObject.getString("FatherEmailID");
								}
								String motherPhone = "";
								if (jsonObject.has("MotherPhone")) {
									motherPhone = jsonObject.getString("MotherPhone");
								}
								String motherEmail = "";
								if (jsonObject.has("MotherEmailID")) {
									motherEmail = jsonObject.getString("MotherEmailID");
								}
								String admissionNumber = "";
								if (jsonObject.has("StudentReferencesCode")) {
									admissionNumber = jsonObject.getString("StudentReferencesCode");
								}
								String classGroup = "";
								if (jsonObject.has("ClassGroupName")) {
									classGroup = jsonObject.getString("ClassGroupName");
								}
								String address = "";
								if (jsonObject.has("Address")) {
									address = jsonObject.getString("Address");
								}

								String image = "";
								if (jsonObject.has("PhotoUpload")) {
									image = jsonObject.getString("PhotoUpload");
								}
								String mainBranchId = "";
								if (jsonObject.has("BranchID")) {
									mainBranchId = jsonObject.getString("BranchID");
								}

								// Normalises the photo path: each '~' is removed and each
								// backslash becomes two slashes, so ~\Uploads\a.jpg becomes
								// //Uploads//a.jpg.
								image = image.replace("~", "");
								image = image.replace("\\","//");
								String studentEnroolmentId = "";
								if (jsonObject.has("StudentEnrollmentId")) {
									studentEnroolmentId = jsonObject.getString("StudentEnrollmentId");
								}
								// This local, like the later classId, branchSectionId,
								// academicYearId and orgId locals, shadows the activity field of
								// the same name, so parsing never changes those fields.
								String userId = "";
								if (jsonObject.has("UserID")) {
									userId = jsonObject.getString("UserID");
								}
								String classId = "";
								if (jsonObject.has("ClassID")) {
									classId = jsonObject.getString("ClassID");
								}
								String branchSectionId = "";
								if (jsonObject.has("BranchSectionID")) {
									branchSectionId = jsonObject.getString("BranchSectionID");
								}
								String academicYearId = "";
								if (jsonObject.has("AcademicYearID")) {
									academicYearId = jsonObject.getString("AcademicYearID");
								}
								String locId = "";
								if (jsonObject.has("LocationID")) {
									locId = jsonObject.getString("LocationID");
								}
								String orgId = "";
								if (jsonObject.has("OrganisationID")) {
									orgId = jsonObject.getString("OrganisationID");
								}
								String classTeacher = "";
								if (jsonObject.has("ClassTeacherName")) {
									classTeacher = jsonObject.getString("ClassTeacherName");
								}
								String bloodGroup = "";
								if (jsonObject.has("BloodGroup")) {
									bloodGroup = jsonObject.getString("BloodGroup");
								}
								String aadharnumber = "";
								if (jsonObject.has("AadhaarNumber")) {
									aadharnumber = jsonObject.getString("AadhaarNumber");
								}
								String userTypeId = "";
								if (jsonObject.has("UserTypeID")) {
									userTypeId = jsonObject.getString("UserTypeID");
								}
								String courseId = "";
								if (jsonObject.has("CourseID")) {
									courseId = jsonObject.getString("CourseID");
								}
								String courseTypeId = "";
								if (jsonObject.has("CourseTypeID")) {
									courseTypeId = jsonObject.getString("CourseTypeID");
								}
								String courseYearId = "";
								if (jsonObject.has("CourseYearID")) {
									courseYearId = jsonObject.getString("CourseYearID");
								}
								boolean isFeeDue = false;
								if (jsonObject.has("IsFeeDue")) {
									// getBoolean also accepts the strings true and false; any
									// other value throws and ends parsing through the catch below.
									isFeeDue = jsonObject.getBoolean("IsFeeDue");
								}
								String studentGuid = "";
								if (jsonObject.has("StudentGUID")) {
									studentGuid = jsonObject.getString("StudentGUID");
								}
								String branchGuid = "";
								if (jsonObject.has("BranchGUID")) {
									branchGuid = jsonObject.getString("BranchGUID");
								}
								String orgGuid = "";
								if (jsonObject.has("OrgGUID")) {
									orgGuid = jsonObject.getString("OrgGUID");
								}

								String facebookURL = "";
								if(jsonObject.has("FacebookURL"))
								{
									facebookURL=jsonObject.getString("FacebookURL");
								}

								String likedInURL = "";
								
								if (jsonObject.has("LikedInURL"))
								{
									
									likedInURL=jsonObject.getString("LikedInURL");
								}

								String instagramURL = "";
								if(jsonObject.has("InstagramURL"))
								{
									instagramURL=jsonObject.getString("InstagramURL");
								}

								String tumblrUrl = "";
								// has() is case-sensitive, so only a key spelled exactly tumblrUrl
								// is read.
								if(jsonObject.has("tumblrUrl"))
								{
									tumblrUrl=jsonObject.getString("tumblrUrl");
								}

								String twitterURL = "";
								if(jsonObject.has("TwitterURL"))

								{
									twitterURL=jsonObject.getString("TwitterURL");}


								String youTubeURL = "";
								if(jsonObject.has("YouTubeURL"))
								{
									youTubeURL=jsonObject.getString("YouTubeURL");
								}

								String branchWebsiteUrl = "";
								if(jsonObject.has("BranchWebsiteURL"))
								{
									branchWebsiteUrl = jsonObject.getString("BranchWebsiteURL");
								}

								UserModelClass userModelClass = new UserModelClass();
								userModelClass.setName(fullName);
								userModelClass.setLocationName(locationName);
								userModelClass.setLocId(locId);
								userModelClass.setOrganisationName(organizationName);
								userModelClass.setOrgId(orgId);
								userModelClass.setBranchName(branchName);
								userModelClass.setBranchId(mainBranchId);
								userModelClass.setBranchAddress(branchAddress);
								userModelClass.setSectionName(section);
								userModelClass.setClassName(className);
								userModelClass.setAcademicYear(academicYear);
								userModelClass.setEnrollmentCode(enrollmentCode);
								userModelClass.setDob(dob);
								userModelClass.setGender(gender);
								userModelClass.setFatherName(fatherName);
								userModelClass.setMotherName(motherName);
								userModelClass.setFatherPhone(fatherPhone);
								userModelClass.setMotherPhone(motherPhone);
								userModelClass.setFatherEmail(fatherEmail);
								userModelClass.setMotherEmail(motherEmail);
								userModelClass.setStudentReferenceCode(admissionNumber);
								userModelClass.setClassGroupName(classGroup);
								userModelClass.setAddress(address);
								userModelClass.setProfilePicPath(image);
								userModelClass.setAcademicYearId(academicYearId);
								userModelClass.setClassId(classId);
								userModelClass.setBranchSectionId(branchSectionId);
								userModelClass.setStudentEnrolmentId(studentEnroolmentId);
								userModelClass.setUserId(userId);
								userModelClass.setClsTeacher(classTeacher);
								userModelClass.setBloodGroup(bloodGroup);
								userModelClass.setAadharNo(aadharnumber);
								userModelClass.setUserTypeId(userTypeId);
								userModelClass.setCourseId(courseId);
								userModelClass.setCourseTypeId(courseTypeId);
								userModelClass.setCourseYearId(courseYearId);
								// IsFeeDue is stored as the all-menus flag. Navigation opens the
								// menu screens when it is true and FeeDetailsTabsActivity when it is false;
								// it defaults to false when the key is absent.
								userModelClass.setAllMenus(isFeeDue);
								userModelClass.setStudentGuid(studentGuid);
								userModelClass.setBranchGuid(branchGuid);
								userModelClass.setOrgGuid(orgGuid);

								userModelClass.setFacebookURL(facebookURL);
								userModelClass.setLinkedInURL(likedInURL);
								userModelClass.setInstagramURL(instagramURL);
								userModelClass.setTumblrUrl(tumblrUrl);
								userModelClass.setTwitterURL(twitterURL);
								userModelClass.setYouTubeURL(youTubeURL);
								userModelClass.setBranchWebsiteUrl(branchWebsiteUrl);

								siblingsList.add(userModelClass);
							}

							// With an empty array nothing below runs: the adapter is not replaced,
							// SiblingCount is not updated and the language check is skipped.
							if(siblingsList != null && siblingsList.size() > 0) {
								// A new adapter is built on each successful fetch, with the
								// intent's studentEnrollmentId passed along.
								SiblingsAdapter adapter = new SiblingsAdapter(getApplicationContext(), mActivityObj, siblingsList,deleteSibling,studentEnrollmentId);
								mProfiles.setAdapter(adapter);
								// Records the number of parsed students, for example 3 for three
								// objects in the array.
								mEditor.putInt("SiblingCount", siblingsList.size());
								mEditor.commit();
								// Chained here so the language step, and any notification routing
								// it does, runs only while siblingsList holds at least one
								// student.
								getLanguagesToChange();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Utility.showAlertDialog(ProfileActivity.mActivityObj);
						}

					} else {
						Utility.showAlertDialog(ProfileActivity.mActivityObj);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Utility.showAlertDialog(ProfileActivity.mActivityObj);
				}
			}
		}
	}

	/**
	 * Asks the server to detach one student from the main enrollment and shows the server's reply
	 * text.
	 */
	public class RemoveStudentSiblingAccount extends AsyncTask<String, String, String> {

		SoapObject soapObject;
		int siblingStudentEnrollmentId;
		/**
		 * The value stored here is sent as the sibling's enrollment id.
		 */
		public RemoveStudentSiblingAccount(int studentEnrollmentId) {
			this.siblingStudentEnrollmentId = studentEnrollmentId;
		}

		@Override
		protected void onPreExecute() {
			mProgressbar.show();
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Uses the same main enrollment id from preferences as the fetch.
				int mainstudentEnroolmentId = mSharedPref.getInt("MainStudentEnrollmentId", 0);
				soapObject = SoapObjectProvider.RemoveStudentSiblingAccount(getApplicationContext(), mainstudentEnroolmentId, siblingStudentEnrollmentId);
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
			String gettingResult = null;
			// Unlike the fetch, a null result here shows the generic alert.
			if (soapObject != null) {

				try {
					if (soapObject.getProperty("Remove_Student_SiblingAccountResult") != null) {
						gettingResult = soapObject.getProperty("Remove_Student_SiblingAccountResult").toString();

						// The reply is shown verbatim in a dialog that cannot be cancelled, so the
						// list is reloaded only through its OK button.
						AlertDialog.Builder alert = new AlertDialog.Builder(ProfileActivity.this);
						alert.setMessage(gettingResult).setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								// The reload repeats the network check and fetches again, so the
								// removed student disappears only if the server no longer returns
								// it.
								getStudentSiblingAccounts();
							}
						}).setCancelable(false);
						AlertDialog alertDialog = alert.create();
						alertDialog.show();

					} else {
						// With no result property, the generic alert is shown and the list is not
						// reloaded.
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


// notification values assign to strings that navigate to the mentioned particular screen.

	private void navigateToNotificationTypeScreen(UserModelClass userModelClass) {

		// Copies the chosen student into preferences under the keys other screens read. Several
		// values go under two keys: the father's name is written to Father_name twice, and the
		// address goes to both AddressKey and Parent_address.
		mEditor.putString("Name", userModelClass.getName());
		mEditor.putString("LocationIDKey", userModelClass.getLocId());
		mEditor.putString("OrganisationNameKey", userModelClass.getOrganisationName());
		mEditor.putString("orgnizationIdKey", userModelClass.getOrgId());
		mEditor.putString("branchnameKey", userModelClass.getBranchName());
		mEditor.putString("BranchIdKey", userModelClass.getBranchId());
		mEditor.putString("SectionNameKey", userModelClass.getSectionName());
		mEditor.putString("Class", userModelClass.getClassName());
		mEditor.putString("AcademicYearKey", userModelClass.getAcademicYear());
		mEditor.putString("EnrollmentCode", userModelClass.getEnrollmentCode());
		mEditor.putString("StudentReferencesCode", userModelClass.getStudentReferenceCode());
		mEditor.putString("ClassGroupNameKey", userModelClass.getClassGroupName());
		mEditor.putString("ProfilePicPath", userModelClass.getProfilePicPath());
		mEditor.putString("AcademicyearIdKey", userModelClass.getAcademicYearId());
		mEditor.putString("ClassidKey", userModelClass.getClassId());
		mEditor.putString("BranchSectionIDKey", userModelClass.getBranchSectionId());
		mEditor.putString("studentEnrollmentIdKey", userModelClass.getStudentEnrolmentId());
		mEditor.putString("UseridKey", userModelClass.getUserId());
		mEditor.putString("ClassTeacherNameKey", userModelClass.getClsTeacher());
		mEditor.putString("UserTypeIdKey", userModelClass.getUserTypeId());
		mEditor.putString("CourseIDKey",userModelClass.getCourseId());
		mEditor.putString("CourseTypeIDKey",userModelClass.getCourseTypeId());
		mEditor.putString("CourseYearIDKey",userModelClass.getCourseYearId());
		mEditor.putString("StudentGUID", userModelClass.getStudentGuid());
		mEditor.putString("BranchGUID", userModelClass.getBranchGuid());
		mEditor.putString("LocationNameKey", userModelClass.getLocationName());
		mEditor.putString("BranchAddressKey", userModelClass.getBranchAddress());

		mEditor.putString("DobKey", userModelClass.getDob());
		mEditor.putString("GenderKey", userModelClass.getGender());
		mEditor.putString("Father_name", userModelClass.getFatherName());
		mEditor.putString("MotherNameKey", userModelClass.getMotherName());
		mEditor.putString("FatherPhoneKey", userModelClass.getFatherPhone());
		mEditor.putString("MotherPhoneKey", userModelClass.getMotherPhone());
		mEditor.putString("FatherEmailKey", userModelClass.getFatherEmail());
		mEditor.putString("MotherEmailKey", userModelClass.getMotherEmail());
		mEditor.putString("AddressKey", userModelClass.getAddress());
		mEditor.putString("BloodGroupKey", userModelClass.getBloodGroup());
		mEditor.putString("AadharNoKey", userModelClass.getAadharNo());
		mEditor.putBoolean("IsAllMenusKey",userModelClass.isAllMenus());
		mEditor.putString("OrgGUID",userModelClass.getOrgGuid());

		mEditor.putString("FacebookURL", userModelClass.getFacebookURL());
		mEditor.putString("LikedInURL", userModelClass.getLinkedInURL());
		mEditor.putString("InstagramURL", userModelClass.getInstagramURL());
		mEditor.putString("tumblrUrl", userModelClass.getTumblrUrl());
		mEditor.putString("TwitterURL", userModelClass.getTwitterURL());
		mEditor.putString("YouTubeURL", userModelClass.getYouTubeURL());
		mEditor.putString("BranchWebsiteUrl", userModelClass.getBranchWebsiteUrl());

		mEditor.putString("Parent_address", userModelClass.getAddress());
		mEditor.putString("Father_name", userModelClass.getFatherName());
		mEditor.putString("Mother_name", userModelClass.getMotherName());
		mEditor.putString("Father_phone", userModelClass.getFatherPhone());
		mEditor.putString("Mother_phone", userModelClass.getMotherPhone());
		mEditor.putString("Branch_name", userModelClass.getBranchName());
		mEditor.putString("Father_email_id", userModelClass.getFatherEmail());
		mEditor.putString("Mother_email_id", userModelClass.getMotherEmail());
		mEditor.putString("Admission_number", userModelClass.getStudentReferenceCode());
		mEditor.putString("Aadhar_Number", userModelClass.getAadharNo());
		mEditor.putString("Date_of_birth", userModelClass.getDob());
		mEditor.putString("Class_group", userModelClass.getClassGroupName());
		mEditor.putString("Blood_Group", userModelClass.getBloodGroup());
		// commit writes synchronously, so every value is stored before the next screen is started
		// below.
		mEditor.commit();

		// A false flag always leads to FeeDetailsTabsActivity, whatever notification type is pending.
		if(userModelClass.isAllMenus()) {

			// A blank or whitespace-only type is treated like no type and opens NavigationActivity
			// without a target.
			if (notifyType != null && notifyType.trim().length() > 0) {
				Intent intent = null;
				// Checks run in order and the first match wins. Most ignore case, so Announcement
				// and ANNOUNCEMENTS both lead to announcements.
				if (notifyType.equalsIgnoreCase("Announcement") || notifyType.equalsIgnoreCase("Announcements")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "announcements");
					intent.putExtra("MenuTitle", "");
				} else if (notifyType.equalsIgnoreCase("Diary") || notifyType.equalsIgnoreCase("Class Diary")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "classdiary");
					intent.putExtra("MenuTitle", "");
				} else if (notifyType.equalsIgnoreCase("Event") || notifyType.equalsIgnoreCase("Events")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "gallery");
					intent.putExtra("MenuTitle", "");
				} else if (notifyType.equalsIgnoreCase("Message") || notifyType.equalsIgnoreCase("Messages")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "messages");
					intent.putExtra("MenuTitle", "");
				} else if (notifyType.equalsIgnoreCase("Assignments") || notifyType.equalsIgnoreCase("Assignment")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "assignments");
					intent.putExtra("MenuTitle", "");
				}else if(notifyType.equalsIgnoreCase("health")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "health");
				}
				else if(notifyType.contains("Online Classes")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "zoom_online_classes");
				}else if(notifyType.equalsIgnoreCase("Transport")){
					intent = new Intent(getApplicationContext(), TransportNotificationsActivity.class);
				} else if (notifyType.equalsIgnoreCase("StudentConversationAlert")) {
					intent = new Intent(getApplicationContext(), NavigationActivity.class);
					intent.putExtra("ToActivity", "conversations");
				}else if(notifyType.equalsIgnoreCase("General")){
					intent = new Intent(getApplicationContext(), NotificationsActivity.class);
				}else if(notifyType.equalsIgnoreCase("Student Attendance") || notifyType.equalsIgnoreCase("Attendance")){
					intent = new Intent(getApplicationContext(), NotificationsActivity.class);
					intent.putExtra("attendance", 1);
				}else {
					intent = new Intent(ProfileActivity.this, NavigationActivity.class);
				}
				// setFlags replaces any earlier flags with CLEAR_TOP and REORDER_TO_FRONT is added
				// after it; each branch below uses the same pair.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}else {
				Intent intent = new Intent(ProfileActivity.this, NavigationActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				startActivity(intent);
			}
		}else {
			Intent intent = new Intent(ProfileActivity.this, FeeDetailsTabsActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
		}
		// Cleared on every branch so the notification is routed once. Otherwise every onResume
		// reload would reach the language step with notifyType still set and open the same screen
		// again.
		notifyType = null;
	}

	/**
	 * Same connectivity test as the other requests, but it also stores the manager in the conMgr
	 * field. Without a network a short toast is shown, and notifyType stays set, so the next
	 * resume tries the routing again.
	 */
	private void getLanguagesToChange() {
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			new GetLanguagesToChange().execute();

		} else {
			Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Fetches the languages available for the organisation and then performs any pending
	 * notification routing.
	 */
	public class GetLanguagesToChange extends AsyncTask<String, String, String> {

		SoapObject soapObject;
		int mainStudentEnrollmentId = 0;

		@Override
		protected void onPreExecute() {
			mProgressbar.show();
		}

		@Override
		protected String doInBackground(String... strings) {
			try {
				mainStudentEnrollmentId = mSharedPref.getInt("MainStudentEnrollmentId", 0);
				// orgId is the MainOrganisationId read from preferences in onCreate.
				soapObject = SoapObjectProvider.GetLanguagesToChange(getApplicationContext(), orgId, mainStudentEnrollmentId);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String s) {
			if (mProgressbar != null && mProgressbar.isShowing()) {
				mProgressbar.dismiss();
			}
			if (soapObject != null) {
				try {
					if (soapObject.getProperty("Get_LanguagesResult") != null) {
						String languagesJson = soapObject.getProperty("Get_LanguagesResult").toString();
						List<LanguageToChangeModel> languageToChangeModelList = new ArrayList<>();
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<LanguageToChangeModel>>() {}.getType();
						// Gson builds the list from the JSON text. An empty reply can yield null,
						// which the check below treats like a one-element list and hides the item.
						languageToChangeModelList = gson.fromJson(languagesJson, type);
						if(changeLanguageMenuItem != null) {
							// More than one entry keeps the item visible: two languages show it,
							// while one or none hides it.
							if (languageToChangeModelList != null && languageToChangeModelList.size() > 1) {
								changeLanguageMenuItem.setVisible(true);
							} else {
								changeLanguageMenuItem.setVisible(false);
							}
						}
						// Routing happens here, after the language reply, and only when that reply
						// parsed; a failure shows the alert and leaves notifyType set.
						if(notifyType != null) {
							int indexPosition = 0;
							// Picks the row whose enrollment id text equals the intent's id; for
							// example, ids 12 and 15 with 15 from the intent give index 1. With no
							// match the index stays 0 and the first student is used, which is safe
							// because this step runs only for a non-empty list. The loop does not
							// stop early, so with duplicate ids the last match wins.
							for(int i = 0; i < siblingsList.size(); i++) {
								if(siblingsList.get(i).getStudentEnrolmentId().equalsIgnoreCase(String.valueOf(studentEnrollmentId))) {
									indexPosition = i;
								}
							}
							navigateToNotificationTypeScreen(siblingsList.get(indexPosition));
						}
					} else {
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
}
