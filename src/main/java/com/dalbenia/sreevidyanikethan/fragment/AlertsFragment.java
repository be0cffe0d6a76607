/*
 * Lists announcements taken from the parent data service result, under its "Announcements" array.
 * It supplies the service call, the result's property name, how the rows are picked from the
 * result and the intent that opens one announcement in detail.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Intent;

import com.dalbenia.sreevidyanikethan.activity.DetailAnnouncementActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Announcements: the "Announcements" of the parent data, one row per announcement (title and
 * date); a tap opens DetailAnnouncementActivity.
 */
public class AlertsFragment extends TitleDateListFragment {

    public AlertsFragment() {
        // JSON keys of each row's title and date; detailIntent reads the same keys.
        super("Title", "sdate");
    }

    @Override
    SoapObject callService() throws Exception {
        // Both ids are parsed from text, so a non-numeric value throws here before any request is
        // made.
        return SoapObjectProvider.ParentData(context, Integer.parseInt(mUserId), Integer.parseInt(mStudentEnrollmentID));
    }

    @Override
    String resultName() {
        // Same service and result name as EventsFragment; the two differ only in which array
        // getRows picks.
        return "Parent_getData_NewResult";
    }

    @Override
    JSONArray getRows(String result) throws JSONException {
        return new JSONObject(result).getJSONArray("Announcements");
    }

    @Override
    Intent detailIntent(JSONObject item) {
        Intent intent = new Intent(context, DetailAnnouncementActivity.class);
        // optString gives "" for a missing key, so the detail screen always gets a string extra.
        intent.putExtra("AnnouncementId", item.optString("AnnouncementID"));
        intent.putExtra("Heading", item.optString("Title"));
        intent.putExtra("Date", item.optString("sdate"));
        return intent;
    }
}
