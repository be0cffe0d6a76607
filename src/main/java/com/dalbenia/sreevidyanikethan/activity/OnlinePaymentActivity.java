/*
 * Runs an online payment in a WebView and turns the page it lands on into an in-app result.
 * onCreate loads the URL passed in the PayOnlineUrl extra; each time a page finishes loading, its
 * URL is matched against a receipt path and a cancel path. A match schedules on a Timer a success
 * or cancelled dialog whose OK button closes this screen and, when still referenced, the gateway
 * selection screen; the cancelled dialog also opens TransactionCancelActivity. Back and Up lead to
 * a confirmation before the transaction is abandoned, except that hardware Back first steps back
 * through the WebView's own history.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.util.Timer;
import java.util.TimerTask;

public class OnlinePaymentActivity extends AppCompatActivity {
    private static final String TAG = OnlinePaymentActivity.class.getCanonicalName();
    /**
     * Static handle to the current instance, used as the context for the progress and alert
     * dialogs.
     */
    public static Activity myActivity;
    Context context;
    SharedPreferences.Editor mEditor;
    SharedPreferences mSharedPref;
    WebView mPaymentView;
    /**
     * One timer per screen; its single background thread runs the delayed dialog tasks.
     */
    Timer dialogTimer = new Timer();
    TimerTask dialogTask = null;
    String urlStr = "";
    private ProgressDialog mProgress;
    String atomReceiptURL = "", failedURL = "";
    String dbUrl;
    boolean isReceiptPage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_payment);
        myActivity = this;
        context = getApplicationContext();
        mSharedPref = Utility.getSharedPrefs(OnlinePaymentActivity.this);
        mEditor = mSharedPref.edit();
        dbUrl = mSharedPref.getString("DatabaseURL", dbUrl);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Payment");

        // The payment URL extra must be present, since the WebView loads it as given.
        urlStr = getIntent().getExtras().getString("PayOnlineUrl");
        mPaymentView = (WebView) findViewById(R.id.webview);
        WebSettings webSettings = mPaymentView.getSettings();
        // JavaScript and DOM storage are switched on for the payment pages.
        webSettings.setJavaScriptEnabled(true);
        webSettings.getAllowContentAccess();
        webSettings.setDomStorageEnabled(true);

        // Matching is a case-insensitive contains test, and neither path contains the other: a
        // cancel URL has "_AppCancel.aspx" where the receipt path needs "_app.aspx", so at most
        // one branch fires for a page.
        atomReceiptURL = "/OnlinePaymentReceipt_app.aspx";
        failedURL = "/OnlinePaymentReceipt_AppCancel.aspx";

        // Shown before the first load and dismissed by the first onPageFinished.
        mProgress = ProgressDialog.show(myActivity, "", "Please wait for a moment...");
        mPaymentView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgress.isShowing()) {
                    mProgress.dismiss();
                }
                // A URL ending in "/OnlinePaymentReceipt_APP.aspx?x=1" lowercases to text that
                // contains the receipt path, so it takes this branch.
                if (url.toLowerCase().contains(atomReceiptURL.toLowerCase())) {
                    // Timer runs tasks on its own background thread, so the dialog is posted to
                    // the main looper. The page stays visible for about one second before the
                    // dialog covers it, unless the screen was left meanwhile.
                    dialogTask = new TimerTask() {
                        @Override
                        public void run() {
                            Handler h = new Handler(Looper.getMainLooper());

                            h.post(new Runnable() {
                                public void run() {
                                    if (!isFinishing()) {
                                        showSuccessOrderDialog();
                                    }
                                }
                            });

                        }
                    };
                    dialogTimer.schedule(dialogTask, 1000);

                } else if (url.toLowerCase().contains(failedURL.toLowerCase())) {
                    dialogTask = new TimerTask() {
                        @Override
                        public void run() {
                            Handler h = new Handler(Looper.getMainLooper());

                            h.post(new Runnable() {
                                public void run() {
                                    if (!isFinishing()) {
                                        showCancelOrderDialog();
                                    }
                                }
                            });

                        }
                    };
                    // Same one-second delay and main-looper hand-off as the success branch.
                    dialogTimer.schedule(dialogTask, 1000);
                }
            }
        });

        mPaymentView.loadUrl(urlStr);
        // While focused, the WebView receives the back key before the activity: it goes back in
        // page history and consumes the key, and only on the first page does it return false so
        // that onKeyDown shows the cancel confirmation.
        mPaymentView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mPaymentView.canGoBack()) {
                        mPaymentView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });
        mPaymentView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
    }

    private void showSuccessOrderDialog() {
        AlertDialog.Builder builder;
        // The theme wrapper applies MyDialogTheme, and because the dialog cannot be cancelled only
        // OK closes it.
        builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(myActivity, R.style.MyDialogTheme));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The gateway selection screen is finished as well, so Back cannot return to it
                // once the payment is done.
                if (SelectPaymentGateWayActivity.mActivityObj != null) {
                    SelectPaymentGateWayActivity.mActivityObj.finish();
                }
                OnlinePaymentActivity.this.finish();
            }
        });
        builder.setTitle("Acknowledgement");
        builder.setMessage("Dear Parent your payment is successful");
        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showCancelOrderDialog() {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(new android.view.ContextThemeWrapper(myActivity, R.style.MyDialogTheme));
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                // The cancel screen is started before this one finishes, so it takes this screen's
                // place on the stack.
                Intent intent = new Intent(OnlinePaymentActivity.this.getApplicationContext(), TransactionCancelActivity.class);
                OnlinePaymentActivity.this.startActivity(intent);
                if (SelectPaymentGateWayActivity.mActivityObj != null) {
                    SelectPaymentGateWayActivity.mActivityObj.finish();
                }
                OnlinePaymentActivity.this.finish();
            }
        });
        builder.setTitle("Acknowledgement");
        builder.setMessage("Payment Cancelled");
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                showTransactionCancelAlert();
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    private void showTransactionCancelAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        builder.setMessage("Are you sure you want to cancel this transaction?");
        builder.setCancelable(false);
        // YES opens the cancel screen and closes only this screen; unlike the cancelled-payment
        // dialog, it leaves the gateway selection screen in place.
        builder.setPositiveButton("YES", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                Intent intent = new Intent(OnlinePaymentActivity.this.getApplicationContext(), TransactionCancelActivity.class);
                OnlinePaymentActivity.this.startActivity(intent);
                OnlinePaymentActivity.this.finish();
            }
        });
        // NO closes the dialog and leaves the payment page loaded.
        builder.setNegativeButton("NO", new android.content.DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up skips the WebView history and goes straight to the same confirmation as Back.
                showTransactionCancelAlert();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
