/*
 * Lists the student's class diary entries, each row showing heading and date, fetched by enrolment
 * and branch id. Unlike AlertsFragment and EventsFragment it does not override getRows. A tap
 * opens DetailDairyActivityOld with the entry's heading, description and date.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Intent;

import com.dalbenia.sreevidyanikethan.activity.DetailDairyActivityOld;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Daily diary: the class diary entries of the student, one row per entry (heading and date); a tap
 * opens DetailDairyActivityOld.
 */
public class ClassDiaryFragment extends TitleDateListFragment {

    public ClassDiaryFragment() {
        super("Heading", "Date");
    }

    @Override
    SoapObject callService() throws Exception {
        // Enrolment and branch ids are parsed from text and throw NumberFormatException when
        // non-numeric.
        return SoapObjectProvider.GetClassDiary(context, Integer.parseInt(mStudentEnrollmentID), Integer.parseInt(mBranchId));
    }

    @Override
    String resultName() {
        return "Get_ClassDiaryResult";
    }

    @Override
    Intent detailIntent(JSONObject item) {
        Intent intent = new Intent(context, DetailDairyActivityOld.class);
        // Extra keys are lower-case here, unlike the capitalised JSON keys they are read from.
        intent.putExtra("heading", item.optString("Heading"));
        intent.putExtra("description", item.optString("Description"));
        intent.putExtra("date", item.optString("Date"));
        return intent;
    }
}
