package com.dalbenia.sreevidyanikethan.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The WebView of the announcement page, whose HTML5 video VideoEnabledWebChromeClient shows full screen. */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
