/*
 * Shows a web page inside the app instead of handing it to a browser, with an up button that
 * closes the screen and a back key that first steps back through the page history.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;

/**
 * Shows the page of the "URL" extra in a WebView, with the "Title" extra as the title (the
 * manifest label stays when the title is empty).
 */
@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends AppCompatActivity {
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        // Shows the up arrow that onOptionsItemSelected handles as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        // With no extras at all, both url and title stay null, so the page stays blank and the
        // title is left alone.
        String url = extras != null ? extras.getString("URL") : null;
        String title = extras != null ? extras.getString("Title") : null;
        if (title != null && title.length() > 0) {
            getSupportActionBar().setTitle(title);
        }

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Setting a plain WebViewClient makes link taps load inside this WebView instead of
        // opening another app.
        mWebView.setWebViewClient(new WebViewClient());
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key walks back through pages first, and only leaves the screen when there is no
        // history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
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
