/*
 * Lists the student's online examinations through TitleDateListFragment: rows show ExamName and
 * ExamDate, the SOAP call is GetOnlineExaminations, and a tap starts OnlineExamQuestionsActivity
 * with the exam's fields as extras.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Intent;

import com.dalbenia.sreevidyanikethan.activity.OnlineExamQuestionsActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Online exams: the student's online examinations, one row per exam (name and date); a tap opens
 * its questions in OnlineExamQuestionsActivity.
 */
public class OnlineExamsFragment extends TitleDateListFragment {

    public OnlineExamsFragment() {
        super("ExamName", "ExamDate");
    }

    @Override
    SoapObject callService() throws Exception {
        // Both ids come from preferences as strings; a missing or non-numeric value makes parseInt
        // throw, which the base class catches in the background, so the screen shows its alert
        // dialog instead.
        return SoapObjectProvider.GetOnlineExaminations(context, Integer.parseInt(mStudentEnrollmentID), Integer.parseInt(mBranchId));
    }

    @Override
    String resultName() {
        return "Get_OnlineExaminationsResult";
    }

    @Override
    Intent detailIntent(JSONObject item) {
        Intent intent = new Intent(context, OnlineExamQuestionsActivity.class);
        // optInt and optBoolean give 0 or false when a key is absent, so the activity gets those
        // defaults instead of a failure.
        intent.putExtra("OnlineExaminationId", item.optInt("OnlineExaminationId"));
        intent.putExtra("ExamName", item.optString("ExamName"));
        intent.putExtra("ExamDate", item.optString("ExamDate"));
        intent.putExtra("ExamDurationInMinutes", item.optInt("ExamDurationInMinutes"));
        intent.putExtra("IsTimeBased", item.optBoolean("IsTimeBased"));
        return intent;
    }
}
