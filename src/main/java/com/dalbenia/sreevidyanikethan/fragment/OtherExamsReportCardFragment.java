package com.dalbenia.sreevidyanikethan.fragment;

import android.content.Intent;

import com.dalbenia.sreevidyanikethan.activity.OtherExamsReportActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Other exams: the student's other exams of the academic year, one row per exam (name and date); a
 * tap opens the exam's report in OtherExamsReportActivity.
 */
public class OtherExamsReportCardFragment extends TitleDateListFragment {

    public OtherExamsReportCardFragment() {
        super("ExamName", "ExamDate");
    }

    @Override
    SoapObject callService() throws Exception {
        return SoapObjectProvider.GetOtherExams(context, Integer.parseInt(mStudentEnrollmentID),
                Integer.parseInt(mAcademicYearId), Integer.parseInt(mBranchId));
    }

    @Override
    String resultName() {
        return "Get_OtherExamsResult";
    }

    @Override
    Intent detailIntent(JSONObject item) {
        Intent intent = new Intent(context, OtherExamsReportActivity.class);
        intent.putExtra("ExamName", item.optString("ExamName"));
        intent.putExtra("Examination_IDs", item.optString("Examination_IDs"));
        return intent;
    }
}
