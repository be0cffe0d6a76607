/*
 * Shows a student's online objective exams month by month: a SOAP call loads the academic months
 * into a spinner, and each month chosen there starts a second SOAP call whose exams fill a list.
 * Ids read from shared preferences in onActivityCreated feed both calls. setUpIds must run before
 * the months are fetched, because it creates the progress dialog and the spinner listener that the
 * tasks use. Both async tasks share that one dialog and write their parsed rows into the public
 * static lists, which the spinner listener and the item click handler read by position. Tapping an
 * exam opens the details screen with its id and name.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.OnlineObjectiveExamsDetailsActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;
import com.dalbenia.sreevidyanikethan.adapter.OnlineObjectiveExamsAdapter;
import com.dalbenia.sreevidyanikethan.model.ExamMonthModelClass;
import com.dalbenia.sreevidyanikethan.utils.Constants;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements the item click listener itself so the exam list can hand taps to onItemClick; the
 * list is registered in setUpIds.
 */
public class ObjectiveOnlineExamFragment  extends Fragment implements AdapterView.OnItemClickListener {
    private static final String TAG = ObjectiveOnlineExamFragment.class.getName();

    private Typeface fontMuseo;
    Context context;
    Activity activity;
    ListView mListView;
    OnlineObjectiveExamsAdapter mExamAdapter;
    private ConnectivityManager conMgr;
    private TransparentProgressDialog mProgressbar;
    private TextView mShowNodataText;
    SharedPreferences.Editor mEditor;
    SharedPreferences mSharedPref;
    /**
     * Ids read from shared preferences in onActivityCreated; they stay strings and are parsed to
     * int only inside the background tasks.
     */
    String mOrgId, mUserId, mStudentEnrollmentID, mBranchId, mAcadamicYearId, classId;

    /**
     * SpinnerdateStr holds today's day number followed by the chosen month label, for example "15
     * March 2024"; AcademicYear is the last label built by the months task.
     */
    String SpinnerdateStr, AcademicYear;

    /**
     * Current year as text, compared with the year part of each month label to find the current
     * month.
     */
    String Year;
    String Date;

    String type;
    int typeId = 0;
    Calendar myCalendar = Calendar.getInstance();
    /**
     * Spinner labels in the form "MonthName Year"; they are kept index-aligned with mMonthsList so
     * a spinner position picks the matching model.
     */
    ArrayList<String> Academicmonths = new ArrayList<>();
    ArrayList<String> daysOfMonth = new ArrayList<>();
    /**
     * Public and static, so these lists are shared by every instance of this fragment; each
     * service response swaps in a fresh list rather than appending.
     */
    public static ArrayList<ExamMonthModelClass> mMonthsList = new ArrayList<ExamMonthModelClass>();
    public static ArrayList<ExamMonthModelClass> mExamList = new ArrayList<ExamMonthModelClass>();

    String monthStr = "",  monthDb,monthName;
    /**
     * mSelectedMonth is 1-based (January is 1), taken from the "MM" format or the service's Month
     * field; yearInt is the year parsed from the selected label. Both are sent with the exam
     * request.
     */
    int monthId, yearInt, dayinCalender, yearCompare, monthCompare, mSelectedMonth;
    Spinner staticMonths;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the views are looked up later through getView() in setUpIds,
        // so that lookup has to wait until onActivityCreated.
        View rootView = inflater.inflate(R.layout.fragment_exams, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context serves system services, adapters and toasts, while the activity
        // is kept for the progress dialog, the alert dialog and finish().
        context = activity.getApplicationContext();
        setHasOptionsMenu(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The typeface is applied to the no-data text in setUpIds.
            fontMuseo = Typeface.createFromAsset(context.getAssets(), "Tahoma.ttf");
        } else {
            fontMuseo = Typeface.createFromAsset(context.getAssets(), "Tahoma.ttf");
        }

        // Each id falls back to its field's current value when its key is absent, which on a fresh
        // fragment is null.
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        classId = mSharedPref.getString("ClassidKey", classId);
        mAcadamicYearId = mSharedPref.getString("AcademicyearIdKey", mAcadamicYearId);
        mOrgId = mSharedPref.getString("orgnizationIdKey", mOrgId);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);
        Log.v(TAG, "UserID ::" + mUserId);
        // Order matters: setUpIds creates the progress dialog and the spinner listener that the
        // months task relies on, so it must run before GetAcadamicMonths.
        setUpIds();
        GetAcadamicMonths();

    }

    /**
     * Finds the views, records the current month and year that the months task and the listener
     * compare against, and registers the month spinner listener that drives every exam fetch.
     */
    private void setUpIds() {
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinner_loading_imag);
        mShowNodataText = (TextView) getView().findViewById(R.id.alert_message_text);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setTypeface(fontMuseo);
        mShowNodataText.setVisibility(View.GONE);
        mListView = (ListView) getView().findViewById(R.id.exams_list);
        staticMonths = (Spinner) getView().findViewById(R.id.static_months);
        //For current month
        monthName = new SimpleDateFormat("MMMM", Locale.US).format(myCalendar.getTime());
        // Locale.US keeps the month name in English whatever the device language; for March,
        // monthName is "March" and monthDb "03" parses to 3, a provisional mSelectedMonth until
        // the spinner picks a month.
        monthDb = new SimpleDateFormat("MM", Locale.US).format(myCalendar.getTime());
        mSelectedMonth = Integer.parseInt(monthDb);

        Calendar calendar = Calendar.getInstance();
        yearCompare = calendar.get(Calendar.YEAR);
        monthCompare = calendar.get(Calendar.MONTH);
        Log.e("mMonthStr", String.valueOf(mSelectedMonth));

        calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        Year = String.valueOf(year);
        int dayofmonth = calendar.get(Calendar.DAY_OF_MONTH);
        Log.v("dayofmonth", String.valueOf(dayofmonth));
        Log.v("monthDb", monthDb);
        Log.v("CurrentMonth", monthName);
        Log.v("CurrentYear", Year);

        String[] monthsArray = getResources().getStringArray(R.array.brew_array);
        ArrayList<String> monthsStrings = new ArrayList<String>();
        for (int i = 0; i < monthsArray.length; i++) {
            monthsStrings.add(monthsArray[i]);
            if (monthsArray[i].equalsIgnoreCase(monthName))
            {
                break;
            }
        }
        // Fires on each selection, including the one made by setSelection after the months load,
        // and ends by requesting the exams for the chosen month.
        staticMonths.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                monthStr = parent.getItemAtPosition(position).toString();
                Log.v("monthStr1",monthStr);
                // Labels are "MonthName Year", so the text after the first space is the year and
                // the text before it the month; "March 2024" gives year 2024 and month "March".
                String yearString = monthStr.substring(monthStr.indexOf(" ") + 1);
                yearInt = Integer.parseInt(yearString);
                String monthString = monthStr.substring(0, monthStr.indexOf(" "));
                // The month number comes from mMonthsList at the same position, not from the
                // label, which works only while that list and the spinner labels are built in the
                // same order.
                mSelectedMonth = mMonthsList.get(position).getMonth();
                Log.v("Monthposition", String.valueOf(mSelectedMonth));

                // GregorianCalendar months are 0-based, hence the minus one; for Month 2 in 2024
                // the maximum day is 29, so daysOfMonth becomes "1" to "29".
                Calendar mycal = new GregorianCalendar(Integer.parseInt(yearString), mMonthsList.get(position).getMonth() - 1, 1);
                int daysInMonth = mycal.getActualMaximum(Calendar.DAY_OF_MONTH);
                daysOfMonth.clear();
                for (int i = 1; i <= daysInMonth; i++) {
                    daysOfMonth.add(String.valueOf(i));
                }
                ArrayAdapter<String> days = new ArrayAdapter<>(context, R.layout.customlayout, daysOfMonth);
                Date = daysOfMonth.get(0);  //gets "1" at month spinner selection change
                // The day is today's date, not the chosen month's first day: with today the 15th
                // and "March 2024" chosen, SpinnerdateStr is "15 March 2024".
                dayinCalender = Calendar.getInstance().get(Calendar.DATE);
                SpinnerdateStr = dayinCalender + " " + monthStr;
                Log.v("SpinnerdateatMonthSpin",SpinnerdateStr);
                if (monthString.equalsIgnoreCase(monthName) && yearString.equalsIgnoreCase(Year)) {
                    getOnlineObjectiveExams();

                } else {
                    getOnlineObjectiveExams();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mListView.setOnItemClickListener(this);
    }

    /**
     * Starts the months download only when an active network reports itself available and
     * connected; otherwise a toast appears and the spinner stays empty, so no exams load either.
     */
    private void GetAcadamicMonths() {
        conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check has to
        // come before the other two calls.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetAcadamicMonthsAsyncTask().execute();
        } else {
            Toast.makeText(activity, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the same connectivity gate as GetAcadamicMonths and runs on each month selection; when
     * offline, the list keeps whatever it showed before.
     */
    private void getOnlineObjectiveExams() {
        conMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetOnlineObjectiveExamsAsyncTask().execute();
        } else {
            Toast.makeText(activity, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the academic months for the stored year, organisation and class, fills the spinner up
     * to the current month, and selects the last entry to start the first exam fetch.
     */
    public class GetAcadamicMonthsAsyncTask extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            // The dialog opens here and is closed at the end of onPostExecute on every path
            // through it.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // If any stored id is missing or non-numeric, parseInt throws and is caught here.
                // soapObject then stays null, and onPostExecute shows the alert.
                soapObject = SoapObjectProvider.GetAcademicMonthsExam(context, Integer.parseInt(mAcadamicYearId), Integer.parseInt(mOrgId), Integer.parseInt(classId));
                Log.e(TAG, "soapObject:: " + soapObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null response shows the shared alert dialog.
            if (soapObject != null) {
                try {
                    // The result property holds a JSON array as text; each element needs
                    // MonthName, Year and Month, and a missing key raises JSONException, which
                    // closes the screen.
                    if (soapObject.getProperty("get_AcademicMonthsExamResult") != null) {
                        String mResult = soapObject.getProperty("get_AcademicMonthsExamResult").toString();
                        Log.e(TAG, "get_AcademicMonthsExamResult:: " + mResult);
                        try {
                            JSONArray jsonArray = new JSONArray(mResult);
                            // The static list is replaced and the labels emptied, not appended to,
                            // so each response rebuilds the months from scratch.
                            mMonthsList = null;
                            mMonthsList = new ArrayList<ExamMonthModelClass>();
                            mMonthsList.clear();
                            Academicmonths.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    String mMonthName = jsonObject.getString("MonthName");
                                    String year = jsonObject.getString("Year");
                                    int mMonthValue = jsonObject.getInt("Month");
                                    AcademicYear = mMonthName + " " + year;
                                    Academicmonths.add(AcademicYear);
                                    Calendar calendar = Calendar.getInstance();
                                    Log.e("AcademicYear", AcademicYear);
                                    ExamMonthModelClass monthModelClass = new ExamMonthModelClass();
                                    monthModelClass.setMonthName(mMonthName);
                                    monthModelClass.setYear(year);
                                    monthModelClass.setMonth(mMonthValue);
                                    mMonthsList.add(monthModelClass);
                                    // Stops after the entry that matches the current month and
                                    // year, so later months are never listed; if no entry matches,
                                    // every month in the response is kept.
                                    if (mMonthName.equalsIgnoreCase(monthName) && Year.equalsIgnoreCase(year)) {
                                        break;
                                    }
                                }
                                ArrayAdapter<String> monthsAdapter = new ArrayAdapter<String>(context, R.layout.customlayout, Academicmonths);
                                staticMonths.setAdapter(monthsAdapter);
                                // Selecting the last entry (the current month when it was found)
                                // makes the spinner's listener fire. That listener sets mSelectedMonth
                                // and yearInt and loads the exams, so the first exam fetch depends
                                // on this call.
                                staticMonths.setSelection(Academicmonths.size() - 1);
                                // monthStr and SpinnerdateStr are also set here directly from the
                                // last label, giving the same values the listener computes.
                                monthStr = Academicmonths.get(Academicmonths.size() - 1);
                                dayinCalender = Calendar.getInstance().get(Calendar.DATE);
                                SpinnerdateStr = dayinCalender + " " + monthStr;
                            } else {
                                // An empty month list hides the exam list and shows the no-data
                                // text; no exam fetch follows, because nothing gets selected.
                                mListView.setVisibility(View.GONE);
                                mShowNodataText.setVisibility(View.VISIBLE);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            // Malformed JSON ends the hosting activity after the toast, not just
                            // this fragment.
                            activity.finish();
                        }
                    } else {
                        Constants.showAlertDialog(activity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                Constants.showAlertDialog(activity);
            }
            // The guard skips the dismiss when the dialog is no longer showing; it still runs
            // after finish() was requested above.
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
        }
    }

    /**
     * Fetches the exams for mSelectedMonth and yearInt and shows them in the list, or the no-data text
     * when there are none.
     */
    public class GetOnlineObjectiveExamsAsyncTask extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            // Shares the progress dialog with the months task.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // mSelectedMonth and yearInt come from the month spinner's listener, so this task must
                // run only after a month has been selected.
                soapObject = SoapObjectProvider.getObjectiveExamsOnline(context, Integer.parseInt(mOrgId), Integer.parseInt(mStudentEnrollmentID), Integer.parseInt(mAcadamicYearId), mSelectedMonth, yearInt);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // The dialog is closed before parsing here, whereas the months task closes it last.
            super.onPostExecute(s);
            if (mProgressbar != null && mProgressbar.isShowing())
                mProgressbar.dismiss();
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("GetObjectiveExams_OnlineResult") != null) {
                        String mResult = soapObject.getProperty("GetObjectiveExams_OnlineResult").toString();
                        try {
                            JSONArray jsonArray = new JSONArray(mResult);
                            mExamList = null;
                            mExamList = new ArrayList<ExamMonthModelClass>();
                            mExamList.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element needs ExaminationID, ExamName and Date; a
                                    // missing key is caught below and closes the activity.
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int id = jsonObject.getInt("ExaminationID");
                                    String examName = jsonObject.getString("ExamName");
                                    String date = jsonObject.getString("Date");
                                    ExamMonthModelClass monthModelClass = new ExamMonthModelClass();
                                    monthModelClass.setExamId(id);
                                    monthModelClass.setExamName(examName);
                                    monthModelClass.setDateOfExam(date);
                                    mExamList.add(monthModelClass);
                                }
                            } else {
                                // With no exams the list is hidden, but its old adapter stays
                                // attached until a later non-empty response replaces it.
                                mShowNodataText.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.GONE);
                            }
                            if (mExamList.size() > 0) {
                                // A fresh adapter is built over the new list so list positions
                                // match mExamList indexes, which onItemClick depends on.
                                mExamAdapter = new OnlineObjectiveExamsAdapter(context, mExamList);
                                mListView.setAdapter(mExamAdapter);
                                mShowNodataText.setVisibility(View.GONE);
                                mListView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                            activity.finish();
                        }
                    } else {
                        Constants.showAlertDialog(activity);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    activity.finish();
                }
            } else {
                Constants.showAlertDialog(activity);
            }
        }
    }

    /**
     * Opens the details screen for the tapped exam. The position indexes mExamList, which matches
     * the adapter built from that same list, and the exam's ExaminationID and ExamName go along as
     * extras.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(context, OnlineObjectiveExamsDetailsActivity.class);
        mIntent.putExtra("ExaminationID", mExamList.get(position).getExamId());
        mIntent.putExtra("ExamName", mExamList.get(position).getExamName());
        startActivity(mIntent);
    }

    /**
     * Hides the search item in the host's menu; this callback runs because setHasOptionsMenu(true)
     * is called in onActivityCreated.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.findItem(R.id.action_search).setVisible(false);
    }
}
