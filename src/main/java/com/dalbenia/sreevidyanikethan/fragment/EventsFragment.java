/*
 * Lists the monthly events held in the parent data service result under its "Events" array, each
 * row showing activity name and date. A tap opens DetailEventActivity with the description, name,
 * date, file path and file name of the event.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Intent;

import com.dalbenia.sreevidyanikethan.activity.DetailEventActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Monthly events: the "Events" of the parent data, one row per event (activity name and date); a
 * tap opens DetailEventActivity with the event's description and its file.
 */
public class EventsFragment extends TitleDateListFragment {

    public EventsFragment() {
        // JSON keys of each row's title and date; detailIntent reads the same keys.
        super("CoCurricularActivityName", "Date");
    }

    @Override
    SoapObject callService() throws Exception {
        return SoapObjectProvider.ParentData(context, Integer.parseInt(mUserId), Integer.parseInt(mStudentEnrollmentID));
    }

    @Override
    String resultName() {
        return "Parent_getData_NewResult";
    }

    @Override
    JSONArray getRows(String result) throws JSONException {
        return new JSONObject(result).getJSONArray("Events");
    }

    @Override
    Intent detailIntent(JSONObject item) {
        // Backslashes become slashes so the last-slash split below also works on Windows-style
        // paths: "Files\Events\day.jpg" becomes "Files/Events/day.jpg".
        String filePath = item.optString("FileStatus").replace("\\", "/");
        Intent intent = new Intent(context, DetailEventActivity.class);
        // The description is sent under the key "className".
        intent.putExtra("className", item.optString("Description"));
        intent.putExtra("eventName", item.optString("CoCurricularActivityName"));
        intent.putExtra("createdDate", item.optString("Date"));
        intent.putExtra("filepath", filePath);
        // Text after the last slash: "Files/Events/day.jpg" gives "day.jpg"; a path with no slash
        // gives the whole string, and an empty FileStatus gives "".
        intent.putExtra("FileName", filePath.substring(filePath.lastIndexOf("/") + 1));
        intent.putExtra("id", item.optString("AchievementsID"));
        return intent;
    }
}
