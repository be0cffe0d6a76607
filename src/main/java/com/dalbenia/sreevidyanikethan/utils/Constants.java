package com.dalbenia.sreevidyanikethan.utils;

import android.app.Activity;

/** Shared helpers of the fragments; the alert is Utility's. */
public class Constants {

    public static void showAlertDialog(Activity activity) {
        Utility.showAlertDialog(activity);
    }
}
