/*
 * Signs a user in through a SOAP login call and routes them onward, and also lets them scan a QR
 * code that opens approved web links. onCreate loads saved flags and credentials from shared
 * preferences, builds the views in setUpUI, and fills the fields when remember-me is on. A login
 * tap checks the input, saves the username, and runs GetLoginResult on a background thread once a
 * network is connected. Its onPostExecute reads the JSON status and then shows an error, shows an
 * upgrade prompt, or saves the user details before opening OTP selection, a change-password prompt
 * or the profile screen. The scan link checks camera permission, starts the scanner with request
 * code 100, and onActivityResult checks the scanned text with isAppUrl and location checks before
 * opening WebViewActivity. Fields such as userId, deviceid and mFlagLogin are static, so they
 * outlive this instance and other classes can reach them.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.utils.AlertDialogManager;
import com.dalbenia.sreevidyanikethan.utils.SmartTextView;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class LoginActivity extends AppCompatActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public String TAG = LoginActivity.class.getName();

	private TextView mAlertText, mDialogeAlertYes;
	private Dialog mDialogAlert;
	Button mLoginTextView;
	private TextView mForgotUsername;
	private TextView mForgotPWTextView;
	private EditText mUsernameET;
	ShowHidePasswordEditText mPasswordET;
	/**
	 * Assigned in each onCreate and shared through the static field, so it is null until this
	 * activity has been created once in the process.
	 */
	public static Typeface mMuseoSlab500;
	private TransparentProgressDialog mProgressbar;
	/**
	 * Holds the typed username as soon as login is tapped, then is overwritten with the server's
	 * UserID after a successful login.
	 */
	public static String userId = "";
	/**
	 * Remember-me state mirrored from the flaglogin preference. It decides whether the password is
	 * saved on login and whether the fields are pre-filled on start.
	 */
	static public boolean mFlagLogin = false;
	SharedPreferences.Editor mEditor;
	SharedPreferences mSharedPref;
	private TextView mRemembermeTextview;
    TextView mScanTv;
	CheckBox checkb;
	String mUsernameSave;
	String mPasswordSave;
	private ConnectivityManager conMgr;
	String versionName = "";
	String packageName = "";
	String playstoreURL = "";
	String imgPath = "";
	MyClassBoardDB db = null;
    private static Context context;

	String mUserId;

	private ImageView fbImg;
	private ImageView twitterImg;
	private ImageView youtubeImg;
	private ImageView instagramImg;
	private ImageView globeImg;

	AlertDialogManager alert = new AlertDialogManager();
	String deviceName = "";
	String deviceMan = "";
	/**
	 * deviceid is filled in onCreate from Utility.getDeviceId and sent with every login request.
	 */
	public static String deviceid, email;
	/**
	 * Device descriptor sent with login, built in onCreate as Android,<manufacturer>,<model>.
	 */
	String mAboutdeviceTotal = "";

	/**
	 * Loaded from the isloggedin preference in onCreate; in this class that preference is set to
	 * true only on the direct-to-profile login path.
	 */
	public static boolean mIsLoggedin = false;

	private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
	/**
	 * Returns the application context stored by onCreate, or null if no LoginActivity has been
	 * created yet in this process.
	 */
	public static Context getContext()
	{
		return context;
	}

	private GoogleApiClient mGoogleApiClient;
	/**
	 * Kept so the password-expired dialog, built inside the background task's callback, can use
	 * the activity as its context.
	 */
	private Activity activity;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	private Dialog dialog;
	/**
	 * Last scanned text after placeholder substitution. onActivityResult, redirectToWebPage and
	 * showScanDialog share it instead of passing it as a parameter, so it must be set before
	 * either of the last two runs.
	 */
	private String scanValue = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_login);
		activity = this;
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getApplicationContext());
		deviceid = Utility.getDeviceId(this);
		context = this.getApplicationContext();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mMuseoSlab500 = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");
		} else {
			mMuseoSlab500 = Typeface.createFromAsset(getAssets(),
					"Roboto-Regular.ttf");
		}
		mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
		// get value for Stored true or false
		mFlagLogin = mSharedPref.getBoolean("flaglogin", mFlagLogin);
		mIsLoggedin = mSharedPref.getBoolean("isloggedin", mIsLoggedin);
		db = new MyClassBoardDB(LoginActivity.this);
		mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
		mEditor = mSharedPref.edit();
		// Push registration id saved under RegisterId. It stays null if it was never saved and is
		// passed to the login call unchanged.
		regId = mSharedPref.getString("RegisterId", regId);
		deviceName = android.os.Build.MODEL;
		deviceMan = android.os.Build.MANUFACTURER;
		// The launching intent must carry extras; with none, getExtras() returns null and this
		// line throws. The value later decides whether the local duplicate-account check runs.
		from = getIntent().getExtras().getString("From");
		// For a phone reporting maker Acme and model X1, this yields Android,Acme,X1.
		mAboutdeviceTotal = "Android" + "," + deviceMan + "," + deviceName;

		// The client is only built here. It is handed to Utility.locationChecker when a scanned
		// link needs location, and onStop disconnects it if it is connected.
		buildGoogleApiClient();

		setUpUI();

		mUsernameSave = mSharedPref.getString("usernamekey", mUsernameSave);
		mPasswordSave = mSharedPref.getString("passwordkey", mPasswordSave);

		// get PackageName and VersionNumber of apk
		try {
			// If the package lookup fails, versionName stays empty and the login call is sent with
			// that empty version.
			packageName = this.getApplicationContext().getPackageName();
			versionName = this.getPackageManager().getPackageInfo(packageName,
					0).versionName;
			// The store link built from the package name opens when the server reports that an
			// upgrade is needed.
			playstoreURL = "https://play.google.com/store/apps/details?id="
					+ packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// Fields are pre-filled only when remember-me is on. Otherwise both are cleared, even if
		// an older username is still saved.
		if (mFlagLogin == true) {
			mUsernameET.setText(mUsernameSave);
			mPasswordET.setText(mPasswordSave);
		} else {
			mUsernameET.setText("");
			mPasswordET.setText("");
		}

	}

	/**
	 * Builds a client with the location API added; creating it does not connect it.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.build();
	}

	/**
	 * Binds the views, fonts and click listeners, prepares the loading spinner and builds the
	 * reusable alert dialog. It must run after setContentView and after mFlagLogin is loaded.
	 */
	private void setUpUI() {
		mLoginTextView = (Button) findViewById(R.id.login_textview);
		mForgotPWTextView = (TextView) findViewById(R.id.forgot_password_textview);
		mForgotUsername = (TextView) findViewById(R.id.forgot_username_textview);
		mLoginTextView.setTypeface(mMuseoSlab500);
		mForgotPWTextView.setTypeface(null, Typeface.BOLD);
		mForgotUsername.setTypeface(null, Typeface.BOLD);
		mUsernameET = (EditText) findViewById(R.id.username_edit);
		mPasswordET = (ShowHidePasswordEditText) findViewById(R.id.password_edit);

        fbImg = (ImageView) findViewById(R.id.facebook_img);
        twitterImg = (ImageView) findViewById(R.id.twitter_img);
        youtubeImg = (ImageView) findViewById(R.id.youtube_img);
        instagramImg = (ImageView) findViewById(R.id.instagram_img);
        globeImg = (ImageView) findViewById(R.id.globe_img);
        mScanTv = (TextView) findViewById(R.id.scan_text_view);
        mScanTv.setPaintFlags(mScanTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        mScanTv.setOnClickListener(this);
		fbImg.setOnClickListener(this);
		twitterImg.setOnClickListener(this);
		youtubeImg.setOnClickListener(this);
		instagramImg.setOnClickListener(this);
		globeImg.setOnClickListener(this);
		mUsernameET.setTypeface(mMuseoSlab500);
		mPasswordET.setTypeface(mMuseoSlab500);
		mLoginTextView.setOnClickListener(this);
		mForgotPWTextView.setOnClickListener(this);
		mForgotUsername.setOnClickListener(this);
		mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
		mRemembermeTextview = (TextView) findViewById(R.id.rememberme_text);
		mRemembermeTextview.setTypeface(null, Typeface.BOLD);
		// The checkbox starts from the stored remember-me flag.
		checkb = (CheckBox) findViewById(R.id.checkb);
		if (mFlagLogin == true) {
			checkb.setChecked(true);
		} else {
			checkb.setChecked(false);
		}
		// The listener is attached after the initial setChecked, so restoring the saved state does
		// not trigger a write back to flaglogin.
		checkb.setOnCheckedChangeListener(this);
		// setting custom layout to dialog
		mDialogAlert = new Dialog(LoginActivity.this, R.style.Theme_Dialog);
		android.view.WindowManager.LayoutParams lp = mDialogAlert.getWindow()
				.getAttributes();
		lp.dimAmount = 5.0f;
		mDialogAlert.getWindow().setAttributes(lp);
		mDialogAlert.getWindow()
				.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		mDialogAlert.setContentView(R.layout.dialog_alert);
		mDialogAlert.setCanceledOnTouchOutside(true);
		mAlertText = (TextView) mDialogAlert.findViewById(R.id.alert_text);
		mDialogeAlertYes = (TextView) mDialogAlert.findViewById(R.id.ok_alert_dialog);
		mDialogeAlertYes.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view == mLoginTextView) {
			username = mUsernameET.getText().toString();
			// All spaces are removed, so " ab c " becomes "abc" and input made only of spaces
			// counts as empty below.
			username = username.replace(" ", "");
			password = mPasswordET.getText().toString();
			password = password.replace(" ", "");
			mEditor.putString("usernamekey", username);
			// The password is persisted only when remember-me is on; otherwise an empty string
			// overwrites any earlier saved password.
			mEditor.putString("passwordkey", mFlagLogin ? password : "");
			mEditor.commit();
			// Set before validation, so even a rejected attempt updates the static userId.
			userId = username;
			if (username == null || (username != null && username.length() <= 0) || (username != null && username.equals(""))) {
				Toast.makeText(getApplicationContext(), "Enter Username", Toast.LENGTH_LONG).show();
			} else if (password == null || (password != null && password.length() <= 0) || (password != null && password.equals(""))) {
				Toast.makeText(getApplicationContext(), "Enter Password", Toast.LENGTH_LONG).show();
			} else {
				// When started from the splash screen, the login goes straight to the server. From
				// anywhere else, a username and password pair already in the local database stops
				// the login, and the alert's OK button finishes this activity.
				if (from.equalsIgnoreCase("FromSplash")) {
					loadLoginData();
				} else {
					if (db.checkUserExists(username, password)) {
						showAlertDialog("Account already exists!!");
					} else {
						loadLoginData();
					}
				}
			}
		} else if (view == mForgotPWTextView) {
			Intent mIntent = new Intent(this, ForgotPasswordActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				startActivity(mIntent,
						ActivityOptions.makeCustomAnimation(
								getApplicationContext(), R.anim.right_in,
								R.anim.left_out).toBundle());
			} else {
				startActivity(mIntent);
			}
		} else if (view == mForgotUsername) {
			Intent mIntent = new Intent(this, ForgotUsernameActivity.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				startActivity(mIntent,
						ActivityOptions.makeCustomAnimation(
								getApplicationContext(), R.anim.right_in,
								R.anim.left_out).toBundle());
			} else {
				startActivity(mIntent);
			}
		} else if (view == fbImg || view == youtubeImg || view == twitterImg
				|| view == instagramImg || view == globeImg) {

		} else if (view == mDialogeAlertYes) {
			// Dismisses only when showing, so a stray tap on a hidden dialog does nothing.
			if (mDialogAlert != null && mDialogAlert.isShowing()) {
				mDialogAlert.dismiss();
			}
		} else if (view == mScanTv) {

            // From Android M, camera access is a runtime permission and goes through
            // requestCameraPermission; older versions open the scanner directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestCameraPermission();
            } else {
                openScanner();
            }

		}

	}

	private void checkVersion() {
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			new CheckVersionResult().execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"Check your Network Connection", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Starts GetLoginResult only when a network is reported as available and connected. Otherwise
	 * it shows a toast and no request is sent.
	 */
	private void loadLoginData() {
		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		if (conMgr.getActiveNetworkInfo() != null
				&& conMgr.getActiveNetworkInfo().isAvailable()
				&& conMgr.getActiveNetworkInfo().isConnected()) {
			new GetLoginResult().execute();
		} else {
			Toast.makeText(getApplicationContext(),
					"Check your Network Connection", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * A non-cancellable alert whose OK button closes this activity, so callers use it only where
	 * leaving the screen is intended.
	 */
	private void showAlertDialog(String message) {
		new AlertDialog.Builder(this)
				// set message and icon
				.setMessage(message).setCancelable(false)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					LoginActivity.this.finish();
					}
				}).setIcon(android.R.drawable.ic_dialog_alert).show();
	}

	String username;
	String password;
	String regId;
	String from;

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}

		super.onDestroy();
	}

	// Checkbox Value Stored
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			mEditor.putBoolean("flaglogin", true);
			mEditor.commit();
		} else {
			mEditor.putBoolean("flaglogin", false);
			mEditor.commit();
		}
		mFlagLogin = mSharedPref.getBoolean("flaglogin", mFlagLogin);
	}

	// Sends the login request and routes the user based on the response
	public class GetLoginResult extends AsyncTask<String, String, String> {
		/**
		 * Set by doInBackground and read in onPostExecute. It stays null when the call throws,
		 * which leads to the generic error dialog.
		 */
		SoapObject result;

		@Override
		protected void onPreExecute() {
			mProgressbar.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// Any exception is printed and dropped; the null result then signals failure to
			// onPostExecute.
			try {
				result = SoapObjectProvider.ParentLogin(getApplicationContext(),
						username, password, deviceid, regId, mAboutdeviceTotal,
						versionName, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			if (!(mProgressbar == null) && mProgressbar.isShowing()) {
				mProgressbar.dismiss();
			}
			// A null result means the SOAP call failed and the generic Utility error dialog is
			// shown.
			if (result != null) {
				try {
					// If the reply lacks this property, nothing further happens after the spinner
					// is dismissed.
					if (result.getProperty("CHK_Parentlogin_LatestResult") != null) {
						String jsonObjectResponse = result
								.getProperty("CHK_Parentlogin_LatestResult").toString();
						JSONObject json = new JSONObject(jsonObjectResponse);
						// Status and Message are both required; if either is missing, a
						// JSONException jumps to the catch below, which shows the generic error
						// dialog.
						int status = json.getInt("Status");
						String jStr = json.getString("Message");
						// Status 0 means the login was rejected, and the server's message is shown
						// in the reusable dialog.
						if (status == 0) {
							mAlertText.setText(jStr);
							mDialogAlert.show();
						} else if (status == -1) {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									new ContextThemeWrapper(LoginActivity.this,
											R.style.MyDialogTheme));
							builder.setMessage(
									"There is newer version of this application available, click OK to upgrade now?")
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@SuppressLint("NewApi")
												public void onClick(DialogInterface dialog, int id) {
													final Intent playStoreIntent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(playstoreURL));
													LoginActivity.this
															.startActivity(playStoreIntent);
													LoginActivity.this.finish();
												}
											})
									.setCancelable(false);
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							// Any other status is a successful login. The login is logged to
							// analytics, and Message is then parsed as a JSON object of user
							// details.
							Bundle bundle = new Bundle();
							bundle.putString("user_name", username);
							mFirebaseAnalytics.logEvent("Users_Login", bundle);
							JSONObject userDetails = new JSONObject(jStr);
							// Optional keys keep these defaults when absent: 0 for ids and the
							// change-password flag, an empty logo and false for the OTP and
							// masking flags.
							int studentEnrollmentId = 0,organisationId =0,isChangePassword;
							String branchLogo="";
							boolean isOtpSecurityEnable =false,maskEmail =false,maskMobile = false;
							int branchId = 0;
							int userTypeId = 0;

							if(userDetails.has("StudentEnrollmentID"))
							{
								studentEnrollmentId = userDetails.getInt("StudentEnrollmentID");
							}
							if(userDetails.has("OrganisationID"))
							{
								organisationId = userDetails.getInt("OrganisationID");
							}

							if(userDetails.has("BranchLogo_App"))
							{
								branchLogo = userDetails.getString("BranchLogo_App");
							}

							if(userDetails.has("ischangepwd"))
							{
								isChangePassword = userDetails.getInt("ischangepwd");
							}else {
								isChangePassword = 0;
							}
							if(userDetails.has("IsOTPSecurityEnabled"))
							{
								isOtpSecurityEnable = userDetails.getBoolean("IsOTPSecurityEnabled");
							}
							if(userDetails.has("MaskEmail"))
							{
								maskEmail = userDetails.getBoolean("MaskEmail");
							}
                            if(userDetails.has("MaskMobile"))
                            {
                                maskMobile = userDetails.getBoolean("MaskMobile");
                            }

							if(userDetails.has("UserTypeID"))
							{
								userTypeId = userDetails.getInt("UserTypeID");
							}

							if(userDetails.has("BranchID"))
							{
								branchId = userDetails.getInt("BranchID");
							}
							// UserID is required; without it, getString throws and the catch shows
							// the generic error dialog.
							userId = userDetails.getString("UserID");

							mEditor.putString("BranchLogo", branchLogo);
							mEditor.putString("UseridKey", userDetails.getString("UserID"));
							// StudentEnrollmentID is read as a required string here, even though
							// it was treated as optional above, so a missing key also ends in the
							// catch.
							mEditor.putString("studentEnrollmentIdKey",userDetails.getString("StudentEnrollmentID"));
							mEditor.putInt("MainOrganisationId",organisationId);
							mEditor.putInt("MainUserTypeId",userTypeId);
							// If the server sends no organisation name, the app's own name is
							// saved in its place.
							if(userDetails.has("OrganisationName"))
							{
								mEditor.putString("OrganisationNameKey",userDetails.getString("OrganisationName"));
							}else{
								mEditor.putString("OrganisationNameKey",getString(R.string.app_name));
							}

							mEditor.putInt("MainStudentEnrollmentId",studentEnrollmentId);

							// Committed before any navigation, so the next screen can read these
							// preferences.
							mEditor.commit();

							// With OTP security on, the parent contact details go to the selection
							// screen instead of logging in here. All six parent keys must be
							// present, or the catch shows the error dialog.
							if(isOtpSecurityEnable) {
                                Intent intent = new Intent(context,ParentDetailsSelectionForLoginActivity.class);
                                intent.putExtra("FatherName",userDetails.getString("FatherName"));
                                intent.putExtra("FatherPhone",userDetails.getString("FatherPhone"));
                                intent.putExtra("FatherEmail",userDetails.getString("FatherEmailID"));
                                intent.putExtra("MotherName",userDetails.getString("MotherName"));
                                intent.putExtra("MotherPhone",userDetails.getString("MotherPhone"));
                                intent.putExtra("MotherEmail",userDetails.getString("MotherEmailID"));
                                intent.putExtra("UserId",userId);
                                intent.putExtra("StudentEnrollmentId",studentEnrollmentId);
                                intent.putExtra("OrgId",organisationId);
                                intent.putExtra("IsChangePassword",isChangePassword);
                                intent.putExtra("MaskEmail",maskEmail);
                                intent.putExtra("MaskMobile",maskMobile);

                                startActivity(intent);
                                finish();
                            }else{

                                // When the password has expired, the user is sent to change it.
                                // This path neither sets isloggedin nor finishes this activity, so
                                // returning lands back on the login screen.
                                if (isChangePassword == 1) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                    builder.setMessage("Your password has expired. Please set a new password.")
                                            .setPositiveButton("OK",
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialogInterface, int i) {
                                                            Intent changePasswordIntent = new Intent(getApplicationContext(),ChangePasswordActivity.class);
                                                            startActivity(changePasswordIntent);
                                                        }
                                                    }).setCancelable(false);

                                    AlertDialog alert = builder.create();
                                    alert.show();

                                } else {
                                    // Only this path marks the session as logged in before opening
                                    // the profile.
                                    mEditor.putBoolean("isloggedin", true);
                                    mEditor.commit();
                                    Intent profileIntent = new Intent(context,ProfileActivity.class);
                                    // UserID must be numeric; a value such as "12a" throws
                                    // NumberFormatException, which the catch below turns into the
                                    // generic error dialog.
                                    profileIntent.putExtra("UserId", Integer.parseInt(userId));
                                    profileIntent.putExtra("StudentEnrollmentId", studentEnrollmentId);
                                    profileIntent.putExtra("MainBranchId", branchId);
                                    startActivity(profileIntent);
                                    finish();
                                }
                            }
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any parsing or navigation failure in the block above ends here with the same
					// generic dialog used for a failed call.
					Utility.showAlertDialog(LoginActivity.this);
				}
			} else {
				Utility.showAlertDialog(LoginActivity.this);
			}
		}
	}

	public class CheckVersionResult extends AsyncTask<String, String, String> {
		SoapObject result;
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			mProgressbar.show();
		}

		@Override
		protected String doInBackground(String... args) {
			try {
				result = SoapObjectProvider.parentVersionCheck(LoginActivity.this.getApplicationContext(),
						versionName, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once done
			if (!(mProgressbar == null) && mProgressbar.isShowing()) {

				mProgressbar.dismiss();
			}
			if (result != null) {
				try {

					if (result.getProperty("Parent_login_versioncheckResult") != null) {
						String jStr = result.getProperty("Parent_login_versioncheckResult").toString();
						if (jStr.equals("0")) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									LoginActivity.this);
							builder.setMessage(
									"There is newer version of this application available, click OK to upgrade now?")
									.setPositiveButton("OK",
											new DialogInterface.OnClickListener() {
												@SuppressLint("NewApi")
												public void onClick(DialogInterface dialog, int id) {
													final Intent playStoreIntent = new Intent(
															Intent.ACTION_VIEW,
															Uri.parse(playstoreURL));
													LoginActivity.this
															.startActivity(playStoreIntent);
													LoginActivity.this.finish();
												}
											})
									.setCancelable(false);
							AlertDialog alert = builder.create();
							alert.show();

						} else {
							loadLoginData();
						}
					}
				} catch (Exception e) {
					Toast.makeText(
							LoginActivity.this,
							"A network error occurred while communicating with the server. Please try again!",
							Toast.LENGTH_LONG).show();
					LoginActivity.this.finish();
					e.printStackTrace();
				}
			} else {
				showAlertDialog("A network error occurred while communicating with the server. Please try again!");
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Reports this screen to analytics under a fixed name each time it resumes.
		mFirebaseAnalytics.setCurrentScreen(this, "PAGE_LOGIN", null);
	}

	FirebaseAnalytics mFirebaseAnalytics;
	AsyncTask<String, String, String> mRegisterTask;

    @TargetApi(Build.VERSION_CODES.M)
    private void requestCameraPermission() {
        List<String> permissions = new ArrayList<>();
        String message = "Request access to ";
        // Check whether the permission is already granted or not.
        if (!addPermission(permissions, Manifest.permission.CAMERA)) {
            message = message + "Camera";
        }

        if (permissions.size() > 0) {
            requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        openScanner();
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS: {
                Map<String, Integer> perms = new HashMap<>();
                // The map starts with the camera marked as granted, so an empty permissions array,
                // as when the request is interrupted, is read as granted and opens the scanner.
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                for (int i = 0; i < permissions.length; i++) {
                    perms.put(permissions[i], grantResults[i]);
                }
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    // On denial, if the system says a rationale applies, the permission is
                    // requested again; the denial toast shows in both cases.
                    if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) requestCameraPermission();
                    Toast.makeText(this, "Camera Permission is Denied", Toast.LENGTH_SHORT).show();
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void openScanner() {
        // Request code 100 is the one onActivityResult matches to read the scan.
        Intent intent = new Intent(getApplicationContext(), MCBScannerActivity.class);
        startActivityForResult(intent,100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100 && resultCode == Activity.RESULT_CANCELED) {

            if (data != null) {
                // The scanner returns a Barcode under the ScanValue extra, and its displayValue
                // becomes the shared scanValue.
                Barcode lastScannedBarcode = data.getParcelableExtra("ScanValue");
                scanValue = lastScannedBarcode.displayValue;
                if (scanValue != null && scanValue.length() > 0) {
                    // Links containing GetSchoolsByGPS are templates: their placeholders are
                    // filled and, if the result is an approved link, location must be on before
                    // the page opens.
                    if (scanValue.contains("GetSchoolsByGPS")) {
                        String webUrl = context.getResources().getString(R.string.service_url).replace("/MCBMobileAppService.asmx", "");
                        // The @ORGID placeholder is always replaced with the fixed value 14.
                        scanValue = scanValue.replace("@ORGID", String.valueOf(14));
                        scanValue = scanValue.replace("@WEBURL", webUrl);
                        // Text that is not an approved link is only displayed in the scan dialog
                        // and never opened.
                        if (!isAppUrl(scanValue)) {
                            showScanDialog();
                        } else if (isLocationEnabled()) {
                            redirectToWebPage();
                        } else {
                            // With location off, Utility.locationChecker is used only when Play
                            // services are usable; otherwise a toast says location is unsupported.
                            if (checkPlayServices()) {
                                Utility.locationChecker(mGoogleApiClient, this);
                            } else {
                                Toast.makeText(getApplicationContext(), "Location not supported in this device", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (isAppUrl(scanValue)) {
                        redirectToWebPage();
                    } else {
                        showScanDialog();
                    }
                }

            }
        } else if (requestCode == 1000) {
            if (isLocationEnabled()) {
                redirectToWebPage();
            } else {
                Utility.showInfoDialog(this, "You should enable location to use this service.");
            }
        }
    }

    /**
     * Returns true if either the GPS or the network provider is enabled. An exception from either
     * check counts as that provider being off.
     */
    private boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(context.LOCATION_SERVICE);
        boolean gps_enabled = false;
        boolean network_enabled = false;
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception ex) {
        }
        try {
            network_enabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }
        return gps_enabled || network_enabled;
    }

    private boolean isAppUrl(String url) {
        // Rejects null and any text containing a backslash before parsing.
        if (url == null || url.indexOf('\\') >= 0) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        // Only http and https links that have a host go on to the host check.
        if (scheme == null || host == null
                || !(scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // An exact match or a subdomain is accepted. The leading dot in the suffix means a host
        // that only ends with the same letters, with no dot before them, is rejected.
        if (host.equals("myclassboard.com") || host.endsWith(".myclassboard.com")) {
            return true;
        }
        // Otherwise the host must equal, ignoring case, the host of the configured service URL; if
        // that URL has no host, the link is rejected.
        String serviceHost = Uri.parse(context.getResources().getString(R.string.service_url)).getHost();
        return serviceHost != null && host.equalsIgnoreCase(serviceHost);
    }

    /**
     * Opens the shared scanValue in the in-app web view with an empty title, so scanValue must
     * already be checked by isAppUrl.
     */
    private void redirectToWebPage() {
        Intent i = new Intent(getApplicationContext(), WebViewActivity.class);
        i.putExtra("URL", scanValue);
        i.putExtra("Title", "");
        startActivity(i);
    }

    /**
     * Returns true only when Play services report SUCCESS. For a user-recoverable error it also
     * shows the system fix-up dialog, but still returns false.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            }
            return false;
        }
        return true;
    }

    /**
     * Shows the raw scanned text in a cancellable dialog. The dialog is stored in a field so the
     * OK handler can dismiss that same instance.
     */
    private void showScanDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.scan_dialog);
        dialog.setCancelable(true);
        SmartTextView dataTv = (SmartTextView) dialog.findViewById(R.id.scan_data_tv);
        dataTv.setSmartText(scanValue);
        Button okBtn = (Button) dialog.findViewById(R.id.buttonOk);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }
        });
        // Any exception from show is printed and dropped, so a failed display leaves the scan
        // unreported.
        try {
            if (dialog != null)
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        // The location client is disconnected and the spinner dismissed on stop, so neither stays
        // attached to a screen that is no longer visible.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mGoogleApiClient.disconnect();
        if(mProgressbar != null && mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onStop();
    }
}
