package com.dalbenia.sreevidyanikethan.utils;

import android.content.Context;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView whose setSmartText shows the text with its web addresses, e-mails and phone numbers as links. */
public class SmartTextView extends TextView {

    public SmartTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSmartText(String text) {
        setText(text);
        Linkify.addLinks(this, Linkify.ALL);
    }
}
