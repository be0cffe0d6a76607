package com.dalbenia.sreevidyanikethan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.sreevidyanikethan.R;
import com.google.android.gms.common.api.GoogleApiClient;

/** Small helpers shared by the screens. */
public class Utility {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The app's one "something went wrong" alert; does nothing without a live activity. */
    public static void showAlertDialog(Activity activity) {
        showInfoDialog(activity, "Something went wrong, Try again.");
    }

    public static void showInfoDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A menu's web view or redirect URL as an absolute URL: one with a scheme is kept, a relative
     * one is resolved against the host root of R.string.service_url.
     */
    public static String formURL(Context context, String url) {
        url = url.trim();
        if (Uri.parse(url).getScheme() != null) {
            return url;
        }
        Uri serviceUrl = Uri.parse(context.getString(R.string.service_url));
        return serviceUrl.getScheme() + "://" + serviceUrl.getEncodedAuthority() + (url.startsWith("/") ? "" : "/") + url;
    }

    public static boolean hasNetworkConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conMgr.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    /** "jo******@mail.com": the first two characters of the name part stay visible. */
    public static String maskEmail(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        if (at < 0) {
            return mask(email, 2, 0);
        }
        return mask(email.substring(0, at), 2, 0) + email.substring(at);
    }

    /** "******1234": only the last four digits stay visible. */
    public static String maskPhoneNo(String phoneNo) {
        return phoneNo == null ? "" : mask(phoneNo, 0, 4);
    }

    private static String mask(String text, int keepStart, int keepEnd) {
        StringBuilder masked = new StringBuilder(text);
        for (int i = keepStart; i < text.length() - keepEnd; i++) {
            masked.setCharAt(i, '*');
        }
        return masked.toString();
    }

    public static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    /**
     * Asks the user to turn location on; "Settings" opens the location settings, whose return
     * comes back to the activity as onActivityResult(1000, ...). The GoogleApiClient is not
     * needed for this plain dialog.
     */
    public static void locationChecker(GoogleApiClient googleApiClient, final Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage("Location is turned off. Turn it on to use this service.")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1000);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
