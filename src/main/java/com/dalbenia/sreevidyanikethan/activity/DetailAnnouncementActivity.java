/*
 * Shows one announcement: it takes the id, heading and date from the launching intent, fetches the
 * body and attachment list through a SOAP call on an AsyncTask, and fills the screen when the call
 * returns. The body HTML goes into a JavaScript-enabled web view, and link taps in it are handed
 * to outside apps. Attachments are split into a media list (videos and images) and an other-files
 * list, each shown through a DetailAdapter. The public static videoOrImgList keeps the media
 * entries, and scrolling, pausing, going back or being destroyed pauses or releases the players it
 * holds. The main layout stays hidden until a response is parsed without error.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.DetailAdapter;
import com.dalbenia.sreevidyanikethan.model.FilePathModelClass;
import com.dalbenia.sreevidyanikethan.utils.ExpandedListViewCustom;
import com.dalbenia.sreevidyanikethan.utils.Filename;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;
import com.dalbenia.sreevidyanikethan.utils.VideoEnabledWebChromeClient;
import com.dalbenia.sreevidyanikethan.utils.VideoEnabledWebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

@SuppressLint("SetJavaScriptEnabled")
public class DetailAnnouncementActivity extends BaseActivity {

	private LinearLayout mMainLL;
	private TextView mHeadingText, mDescriptionText, mMessageDate;
	private ExpandedListViewCustom mAttachedFiles, mAttachedImagesVideos;
	/**
	 * userId keeps its "0" default when the preference key is absent, and doInBackground later
	 * parses both ids as ints.
	 */
	private String heading, description, date, announcementId, userId = "0";
	private Typeface mLatoFont;
	private SharedPreferences mSharedPref;
	private TransparentProgressDialog mProgressbar;
	/**
	 * Holds the raw FilePath of every attachment, whatever its type, in server order; it is empty
	 * until a load succeeds and is read only by the share code.
	 */
	private ArrayList<String> pdfPathsList;
	private AppCompatActivity myActivity;
	/**
	 * Static, so it outlives this instance; each successful load replaces it with a new list that
	 * is also handed to the media adapter.
	 */
	public static ArrayList<FilePathModelClass> videoOrImgList;

	private ScrollView mScroll;
	/**
	 * Scroll anchor for the listener in setUpIds; it starts at 0 and moves only once the scroll is
	 * more than 150 pixels away from it.
	 */
	int lastScrollPosition;

	VideoEnabledWebView webView;
	private VideoEnabledWebChromeClient webChromeClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcements_detail);

		// Keeps the screen on for the whole activity, not only during full-screen video.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		getSupportActionBar().setTitle("Announcement");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		pdfPathsList = new ArrayList<>();

		mLatoFont = Typeface.createFromAsset(getAssets(), "Roboto-Regular.ttf");
		mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
		userId = mSharedPref.getString("UseridKey", userId);

		myActivity = this;
		// Must run before getAnnouncementsDetails, because the task's onPreExecute shows
		// mProgressbar, which is created in setUpIds.
		setUpIds();
		// getExtras() must be non-null or this line throws; a missing or non-numeric id is caught
		// later in doInBackground and ends in the alert dialog.
		announcementId = getIntent().getExtras().getString("AnnouncementId");
		heading = getIntent().getExtras().getString("Heading");
		date = getIntent().getExtras().getString("Date");
		getAnnouncementsDetails();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// Runtime permission requests exist only from API 23 (M) on.
			getMultiplePermissions();
		}

	}

	/** Find the views by findViewById by their Ids */
	@SuppressLint({ "NewApi", "RestrictedApi" })
	private void setUpIds() {

		mMainLL = findViewById(R.id.ll_main);
		mHeadingText = findViewById(R.id.announcements_heading_detail);
		mDescriptionText = findViewById(R.id.announcements_description_detail);
		mMessageDate = findViewById(R.id.announcements_date_detail);
		mScroll = findViewById(R.id.scrl);
		mMainLL.setVisibility(View.GONE);

		webView = findViewById(R.id.webview);

		mHeadingText.setTypeface(mLatoFont, Typeface.BOLD);
		mDescriptionText.setTypeface(mLatoFont);
		mMessageDate.setTypeface(mLatoFont);

		webView.getSettings().setJavaScriptEnabled(true);
		// onPostExecute raises this to 18 before loading the body.
		webView.getSettings().setDefaultFontSize(16);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				try {
					Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					if (in.resolveActivity(getPackageManager()) != null) {
						startActivity(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			}
		});

		// Initialize the VideoEnabledWebChromeClient and set event handlers
		ViewGroup videoLayout = findViewById(R.id.videoLayout);

		View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
		webChromeClient = new VideoEnabledWebChromeClient(mMainLL, videoLayout, loadingView, webView)
		{
			// Left empty, so load progress is ignored.
			@Override
			public void onProgressChanged(WebView view, int progress) {
			}
		};
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
			@Override
			public void toggledFullscreen(boolean fullscreen) {
				// Go full screen and keep the screen on while a video plays full screen
				if (fullscreen) {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					// LOW_PROFILE dims the system bars while the video is full screen; it needs
					// API 14 or later.
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						//noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				} else {
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					// KEEP_SCREEN_ON stays: onCreate added it for the whole screen.
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						//noinspection all
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}

			}
		});
		webView.setWebChromeClient(webChromeClient);
		mMainLL.setVisibility(View.GONE);

		mHeadingText.setTypeface(mLatoFont, Typeface.BOLD);
		mProgressbar = new TransparentProgressDialog(DetailAnnouncementActivity.this, R.drawable.spinner_loading_imag);

		mAttachedFiles = findViewById(R.id.listview_announcements_files);
		mAttachedImagesVideos = findViewById(R.id.listview_announcements_images_videos);
		mScroll.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
			@SuppressLint("NewApi")
			public void onScrollChanged() {

				int scrollY = mScroll.getScrollY();

				// Absolute scroll scrollY from the last anchor. For example, an anchor of 100 and
				// a scrollY of 260 give 160, which is over 150, so the anchor moves to 260 and
				// playing videos pause.
				int diff = (lastScrollPosition > scrollY) ? lastScrollPosition - scrollY : 0;

				// When scrolling down, diff becomes the positive distance from the anchor; when
				// scrollY equals the anchor it stays 0.
				if (scrollY > lastScrollPosition)
					diff = scrollY - lastScrollPosition;
				// Small scrolls add up, because the anchor stays put until the 150 pixel gap is
				// exceeded.
				if (diff > 150) {
					lastScrollPosition = scrollY;
					resetVideos();
				}
			}
		});
	}

	/**
	 * Pauses players without freeing them, so they can resume, and brings back each entry's
	 * thumbnail and download icon in place of its video view; only entries whose player view and
	 * player are both non-null are touched.
	 */
	private void resetVideos() {
		if (videoOrImgList != null && videoOrImgList.size() > 0) {
			for (FilePathModelClass fpmc : videoOrImgList) {
				if (fpmc.getPlayerView() != null && fpmc.getPlayerView().getPlayer() != null) {
					fpmc.getPlayerView().getPlayer().setPlayWhenReady(false);
					fpmc.getDownloadImage().setVisibility(View.VISIBLE);
					fpmc.getImage().setVisibility(View.VISIBLE);
					fpmc.getVideoView().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Same as resetVideos, but release() frees each player's resources instead of pausing it.
	 */
	private void releaseVideos() {
		if (videoOrImgList != null && videoOrImgList.size() > 0) {
			for (FilePathModelClass fpmc : videoOrImgList) {
				if (fpmc.getPlayerView() != null && fpmc.getPlayerView().getPlayer() != null) {
					fpmc.getPlayerView().getPlayer().release();
					fpmc.getDownloadImage().setVisibility(View.VISIBLE);
					fpmc.getImage().setVisibility(View.VISIBLE);
					fpmc.getVideoView().setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * The task starts only when an active network is available and connected; otherwise a toast is
	 * shown and the screen stays hidden with nothing loaded.
	 */
	private void getAnnouncementsDetails() {
		ConnectivityManager cnxMgr = (ConnectivityManager) this
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cnxMgr.getActiveNetworkInfo() != null
				&& cnxMgr.getActiveNetworkInfo().isAvailable()
				&& cnxMgr.getActiveNetworkInfo().isConnected())

		{
			new GetAnnouncementsDetails().execute();
		} else {
			Toast.makeText(getApplicationContext(), "Check your Network Connection", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The String result is always null; the outcome reaches onPostExecute through the soapObject
	 * field, which doInBackground writes on the worker thread.
	 */
	public class GetAnnouncementsDetails extends AsyncTask<String, String, String> {

		SoapObject soapObject;

		protected void onPreExecute() {
			mProgressbar.show();
		}

		protected String doInBackground(String... params) {

			try {
				// A parse failure on either id, or a failed call, is caught here and leaves
				// soapObject null, which onPostExecute treats as an error.
				soapObject = SoapObjectProvider.GetAnnouncementsDetails(getApplicationContext(), Integer.parseInt(announcementId), Integer.parseInt(userId));
			} catch (Exception e) {
				e.printStackTrace();

			}
			return null;
		}

		protected void onPostExecute(String another) {

			// Dismissed before any parsing so the spinner goes away on every outcome, including
			// errors.
			if (mProgressbar != null && mProgressbar.isShowing()) {
				mProgressbar.dismiss();
			}

			try {
				if (soapObject != null) {
					if (soapObject.getProperty("Get_AnnouncementMessageByIDResult") != null) {
						String result = soapObject.getProperty("Get_AnnouncementMessageByIDResult").toString();
						pdfPathsList.clear();
						JSONObject jsonObject;
						JSONObject announcementJson = new JSONObject(result);
						description = announcementJson.getString("AnnouncementMessage");
						// The transform returns only the captured name, so for "@class_5" the link
						// target is built from "class_5" with the http scheme.
						Linkify.TransformFilter mTransform = (
								Matcher m, String s) -> m.group(1);
						Pattern mentionsPattern = Pattern.compile("@([A-Za-z0-9_-]+)");
						if (description.contains("http")) {
							Linkify.addLinks(mDescriptionText, Linkify.WEB_URLS);
						}
						Linkify.addLinks(mDescriptionText, mentionsPattern, "http", null, mTransform);

						mHeadingText.setText(Html.fromHtml(heading));
						mMessageDate.setText(Html.fromHtml(date));
						webView.getSettings().setDefaultFontSize(18);
						if (description != null && description.length() > 0) {
							try {
								// Base64 is used because loadData would otherwise read characters
								// such as '#' and '%' in the HTML as URL syntax.
								String base64 = Base64.encodeToString(description.getBytes("UTF-8"), Base64.DEFAULT);
								webView.loadData(base64, "text/html; charset=utf-8", "base64");
							} catch (UnsupportedEncodingException e1) {
								e1.printStackTrace();
							}
						}

						// A missing "attachments" key throws JSONException, so the alert appears
						// and mMainLL stays hidden even though the heading and body were already
						// set.
						JSONArray jsonArray = announcementJson.getJSONArray("attachments");
						ArrayList<FilePathModelClass> listToShow = new ArrayList<>();
						// A new list is built on each load, so the static field and the media
						// adapter built below refer to the same list.
						videoOrImgList = new ArrayList<>();
						videoOrImgList.clear();
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);

							String rawFilePath = jsonObject.getString("FilePath");
							pdfPathsList.add(rawFilePath);
							String displayFileName = "";
							if (jsonObject.has("FileName")) {
								displayFileName = jsonObject.getString("FileName");
							}
							// Backslashes become slashes and spaces become %20; for example
							// "Uploads\Term 1\notice.pdf" becomes "Uploads/Term%201/notice.pdf",
							// and fileName becomes "notice.pdf".
							String url = rawFilePath.replace("\\", "/");
							url = url.replace(" ", "%20");
							String fileName;
							if (url.lastIndexOf("/") != -1) {
								fileName = url.substring(url.lastIndexOf("/") + 1);
							} else {
								fileName = url;
							}
							FilePathModelClass fpmc = new FilePathModelClass();
							fpmc.setFileName(fileName);
							fpmc.setFilePath(url);
							fpmc.setDisplayFileName(displayFileName);
							String extension = new Filename(url, '/', '.').extension();
							// The match ignores case. Listed video and image extensions go to the
							// media list, and anything else, including PDFs, goes to the files
							// list.
							if (extension.equalsIgnoreCase("AVI") || extension.equalsIgnoreCase("MP4") ||
									extension.equalsIgnoreCase("M4P") || extension.equalsIgnoreCase("M4V") ||
									extension.equalsIgnoreCase("WMV") || extension.equalsIgnoreCase("MOV") ||
									extension.equalsIgnoreCase("WEBM") || extension.equalsIgnoreCase("MPG") ||
									extension.equalsIgnoreCase("MP2") || extension.equalsIgnoreCase("MPEG") ||
									extension.equalsIgnoreCase("MPE") || extension.equalsIgnoreCase("MPV") ||
									extension.equalsIgnoreCase("OGG") || extension.equalsIgnoreCase("FLV") ||
									extension.equalsIgnoreCase("MKV") ||
									extension.equalsIgnoreCase("png") || extension.equalsIgnoreCase("jpg") || extension.equalsIgnoreCase("jpeg")) {
								videoOrImgList.add(fpmc);
							} else {
								listToShow.add(fpmc);
							}
						}

						DetailAdapter mAttachedFiles_adapter = new DetailAdapter(DetailAnnouncementActivity.this, DetailAnnouncementActivity.this, listToShow, "Announcements");
						mAttachedFiles.setAdapter(mAttachedFiles_adapter);
						DetailAdapter mAttachedImagesVideos_adapter = new DetailAdapter(DetailAnnouncementActivity.this, DetailAnnouncementActivity.this, videoOrImgList, "Announcements");
						mAttachedImagesVideos.setAdapter(mAttachedImagesVideos_adapter);

						// Shown only after every attachment has been sorted and both adapters are
						// set.
						mMainLL.setVisibility(View.VISIBLE);
					} else {
						// Reached when the call returned but without the expected result property.
						Utility.showAlertDialog((myActivity));
					}
				} else {
					Utility.showAlertDialog((myActivity));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				Utility.showAlertDialog((myActivity));
			} catch (Exception e) {
				e.printStackTrace();
				Utility.showAlertDialog((myActivity));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This override does not call super and returns true for back, so the hardware back key
		// finishes here with result 565 and the slide animation, rather than going through
		// onBackPressed.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			setResult(565, new Intent());
			finish();
			overridePendingTransition(R.anim.left_in,
					R.anim.right_out);
			return true;
		}
		// Every other key is reported unhandled without calling super.
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		getMenuInflater().inflate(R.menu.share_menu, menu);
		return true;
	}

	public boolean onMenuOpened(int featureId, Menu menu) {
		if (menu != null) {
			// Uses reflection on the menu's setOptionalIconsVisible so overflow items show their
			// icons; a missing method is ignored, but any other reflection failure is rethrown and
			// crashes the activity.
			if (menu.getClass().getSimpleName().equals("MenuBuilder")) {
				try {
					Method m = menu.getClass().getDeclaredMethod(
							"setOptionalIconsVisible", boolean.class);
					m.setAccessible(true);
					m.invoke(menu, true);
				} catch (NoSuchMethodException e) {
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		}
		return super.onMenuOpened(featureId, menu);
	}

	/**
	 * Builds the same share text as the action_share menu case and always returns true; errors are
	 * only printed.
	 */
	public boolean share() {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < pdfPathsList.size(); i++) {
				// Each raw path is followed by two "<br />" tags, which Html.fromHtml turns into
				// line breaks; paths "a" and "b" give "a<br /><br />b<br /><br />".
				sb.append(pdfPathsList.get(i)).append("<br />").append("<br />");
			}
			sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Using Brightdesk : Maplewood Academy Parent Portal Mobile App \n"
					+ Html.fromHtml(heading) + "\n" + Html.fromHtml(date) + "\n"
					+ Html.fromHtml(description) + "\n"
					+ Html.fromHtml(sb.toString()) + "\n App available at \n " + getResources().getString(R.string.playstore_url) + getApplicationContext().getPackageName());
			sendIntent.setType("text/plain");
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Using Brightdesk : Maplewood Academy Parent Portal Mobile App");
			startActivity(Intent.createChooser(sendIntent, "Share via.."));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onPause() {
		// Dismissing here keeps the dialog from staying attached to a window that is going away,
		// and resetVideos pauses any player that is still playing.
		if (mProgressbar != null && mProgressbar.isShowing()) {
			mProgressbar.dismiss();
		}
		resetVideos();
		super.onPause();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The up arrow goes through onBackPressed, so it first lets the chrome client
				// leave full screen and the web view step back through its history.
				onBackPressed();
				break;
			case R.id.action_share: {
				try {
					Intent sendIntent = new Intent(Intent.ACTION_SEND);
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < pdfPathsList.size(); i++) {
						sb.append(pdfPathsList.get(i)).append("<br />").append("<br />");
					}
					sendIntent.putExtra(Intent.EXTRA_TEXT, "\n Using Brightdesk : Maplewood Academy Parent Portal Mobile App \n"
							+ Html.fromHtml(heading) + "\n" + Html.fromHtml(date) + "\n"
							+ Html.fromHtml(description) + "\n"
							+ Html.fromHtml(sb.toString()) + "\n App available at \n " + getResources().getString(R.string.playstore_url) + getApplicationContext().getPackageName());
					sendIntent.setType("text/plain");
					sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Using Brightdesk : Maplewood Academy Parent Portal Mobile App");
					startActivity(Intent.createChooser(sendIntent, "Share via.."));
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			default:
				break;
		}
		// Both handled cases still fall through to super, whose result is returned.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Players are released after super.onDestroy, using the static list of the latest load.
		releaseVideos();
	}

	@Override
	public void onBackPressed() {

		// Notify the VideoEnabledWebChromeClient, and handle it ourselves if it doesn't handle it
		if (!webChromeClient.onBackPressed()) {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				// Players are freed before the activity finishes when there is no full-screen
				// video or web history to step back through.
				releaseVideos();
				super.onBackPressed();
			}
		}
	}

}
