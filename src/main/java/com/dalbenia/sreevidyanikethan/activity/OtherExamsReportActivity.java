/*
 * Shows a report card for other exams in a WebView for the student whose enrollment id is stored.
 * setUpIds reads the exam name and examination ids from the intent extras and the enrollment id
 * from shared preferences, configures the WebView and loads a report URL built from a string
 * resource plus both ids as query parameters. A progress dialog opened in onCreate is dismissed
 * when a page finishes or a download starts. Downloads go through ReportCardActivity's JavaScript
 * interface, which is exposed to pages as "app".
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;

@SuppressLint("SetJavaScriptEnabled")
public class OtherExamsReportActivity extends AppCompatActivity {
    private static final String TAG = OtherExamsReportActivity.class.getCanonicalName();
    Context context;
    public static AppCompatActivity myActivity;
    private SharedPreferences mSharedPref;
    private int studentEnrollmentId;
    String titleStr;
    private String examnationIds = "";
    WebView mOtherExamsView;
    private ProgressDialog mProgress;
    ImageView mEmail, mDownload;
    private ConnectivityManager conMgr;
    private SharedPreferences.Editor mEditor;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fee receipt layout is reused here, so setUpIds hides its email and download icons.
        setContentView(R.layout.activity_fee_transaction_receipt);
        context = getApplicationContext();
        myActivity = this;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The dialog must exist before setUpIds runs, because the WebView callbacks set up there
        // dismiss it.
        mProgress = ProgressDialog.show(myActivity, "", "Please wait for a moment...");
        setUpIds();
    }

    private void setUpIds() {
        mSharedPref = context.getSharedPreferences(
                "", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // The defaults apply only when the key is missing from the extras, and the title comes
        // from the exam name.
        titleStr = getIntent().getExtras().getString("ExamName", "Other Exams");
        getSupportActionBar().setTitle(titleStr);
        examnationIds = getIntent().getExtras().getString("Examination_IDs", "0");
        // The stored id must parse as an int; when none is stored, "0" is used.
        studentEnrollmentId = Integer.parseInt(mSharedPref.getString("studentEnrollmentIdKey", "0"));
        mEmail = findViewById(R.id.img_email);
        mDownload = findViewById(R.id.img_download);
        mOtherExamsView = (WebView) findViewById(R.id.webview);
        mEmail.setVisibility(View.GONE);
        mDownload.setVisibility(View.GONE);
        WebSettings webSettings = mOtherExamsView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.getAllowContentAccess();
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // File access is off, and the pages rely on network content only.
        webSettings.setAllowFileAccess(false);
        // Pinch zoom works through the built-in controls while the on-screen zoom buttons stay
        // hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // Overview mode together with a wide viewport scales the report to fit the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");

        // The page script calls the interface by the name "app", so the two must match.
        mOtherExamsView.addJavascriptInterface(new ReportCardActivity.JavaScriptInterface(), "app");
        mOtherExamsView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mOtherExamsView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        });
        // While the WebView is focused, Back steps through page history and returns false on the
        // first page, so the activity's normal back handling closes the screen.
        mOtherExamsView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mOtherExamsView.canGoBack()) {
                        mOtherExamsView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        mOtherExamsView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        // A blob download (the report page's Download link) shows the download icon and loads the
        // script returned for the blob URL, which hands the blob's data to the "app" interface;
        // that saves it to the Downloads folder.
        mOtherExamsView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                // Once shown, the download icon stays visible for the rest of the screen's life.
                mDownload.setVisibility(View.VISIBLE);
                String blobReadScript = ReportCardActivity.JavaScriptInterface.getBase64StringFromBlobUrl(url);
                mOtherExamsView.loadUrl(blobReadScript);
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }

            }
        });
        // With ids "3" and enrollment 42 the URL becomes the resource string followed by
        // "Signin/OtherExamReportcard_App?ExamNameIDs=3&StudentEnrollmentID=42".
        String reportUrlBase = context.getString(R.string.report_card_main_url) + "Signin/OtherExamReportcard_App?";

        String finalUrl = reportUrlBase
                + "ExamNameIDs=" + examnationIds
                + "&StudentEnrollmentID=" + studentEnrollmentId;
        Log.e(TAG, titleStr + " Url=====" + finalUrl);

        mOtherExamsView.loadUrl(finalUrl);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up leaves the screen directly and skips the WebView's page history.
                super.onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
