/*
 * onCreate sets the WebView up for a zoomable page that fits the screen width, shows a progress
 * dialog, then loads the receipt URL. The WebViewClient closes the dialog when the page finishes.
 * onDestroy closes it as well, so leaving before the page loads does not leave the dialog attached
 * to a finished activity.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;

/**
 * Shows the fee receipt page of the "PaymentReceiptDownloadUrl" extra in a WebView. The email
 * and download icons of the shared layout are hidden, as in OtherExamsReportActivity.
 */
@SuppressLint("SetJavaScriptEnabled")
public class FeeTransactionReceiptActivity extends AppCompatActivity {
    WebView mReceiptView;
    private ProgressDialog mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_transaction_receipt);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.img_email).setVisibility(View.GONE);
        findViewById(R.id.img_download).setVisibility(View.GONE);
        mReceiptView = (WebView) findViewById(R.id.webview);
        mReceiptView.getSettings().setJavaScriptEnabled(true);
        // A wide viewport with overview mode scales the page to the screen width. Zoom works by
        // pinch only, because the on-screen zoom controls are hidden.
        mReceiptView.getSettings().setLoadWithOverviewMode(true);
        mReceiptView.getSettings().setUseWideViewPort(true);
        mReceiptView.getSettings().setBuiltInZoomControls(true);
        mReceiptView.getSettings().setDisplayZoomControls(false);

        mProgress = ProgressDialog.show(this, "", "Please wait for a moment...");
        // Setting a client also keeps link taps inside this WebView instead of handing them to a
        // browser.
        mReceiptView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageFinished can fire more than once, for example after redirects. These
                // checks make the later calls do nothing.
                if (mProgress != null && mProgress.isShowing()) {
                    mProgress.dismiss();
                }
            }
        });
        // The URL must be in the extras. The dialog stays up until the first page finishes.
        mReceiptView.loadUrl(getIntent().getExtras().getString("PaymentReceiptDownloadUrl"));
    }

    @Override
    protected void onDestroy() {
        if (mProgress != null && mProgress.isShowing()) {
            mProgress.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
