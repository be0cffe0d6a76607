/*
 * Shows one online objective exam's answers for the student whose enrollment id is stored in
 * shared preferences. onCreate hands off to setUpIds, which reads the exam id and name from the
 * launching intent, binds the views and starts the fetch only when a network is connected. The
 * nested AsyncTask makes the SOAP call off the main thread, and onPostExecute parses the returned
 * JSON with Gson into the model field, fills the date and max-marks labels and builds the answer
 * table. The model field is the state shared between the task and the table builder, which reads
 * it only after a non-empty result.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.OnlineObjectiveExamDetails;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.lang.reflect.Type;
import java.text.DecimalFormat;

import org.ksoap2.serialization.SoapObject;

public class OnlineObjectiveExamsDetailsActivity extends AppCompatActivity {
    private static final String TAG = OnlineObjectiveExamsDetailsActivity.class.getCanonicalName();
    private ConnectivityManager conMgr;
    private Context context;
    private Typeface fontMuseo;
    private TextView maxMarksTv, dateTv, mShowNodataText;
    private TableLayout resulttableLayout;
    private TransparentProgressDialog mProgressbar;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;
    private int examinationId = 0;
    /**
     * The enrollment id stays a String because preferences store it that way; it is parsed only in
     * the background call, and "0" is kept when no id is stored.
     */
    private String mStudentEnrollmentID = "0", examName = "";
    /**
     * Written by onPostExecute and read by displayExamsResultinTableView, which runs only after it
     * is known to hold a non-empty resdata list.
     */
    private OnlineObjectiveExamDetails onlineObjectiveExamDetailsModel;
    /**
     * Held so that onDestroy can cancel a fetch still in flight.
     */
    private GetOnlineObjectiveExamsDetailsAsyncTask onlineObjectiveAsyncTask;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_objective_details);
        setUpIds();
    }


    private void setUpIds() {
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        context = getApplicationContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fontMuseo = Typeface.createFromAsset(this.getAssets(), "Tahoma.ttf");
        } else {
            fontMuseo = Typeface.createFromAsset(this.getAssets(), "Tahoma.ttf");
        }
        // Neither extra has a default: a missing ExaminationID reads as 0 and a missing ExamName
        // as null.
        examinationId = getIntent().getExtras().getInt("ExaminationID");
        examName = getIntent().getExtras().getString("ExamName");
        getSupportActionBar().setTitle(examName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        resulttableLayout = (TableLayout) findViewById(R.id.tl_exam_result);

        dateTv = findViewById(R.id.date_tv);
        maxMarksTv = findViewById(R.id.max_marks_tv);
        mShowNodataText = findViewById(R.id.nodata_text);
        mShowNodataText.setText("No Data Available");
        dateTv.setTypeface(fontMuseo);
        maxMarksTv.setTypeface(fontMuseo);
        mShowNodataText.setTypeface(fontMuseo);
        // The label stays hidden until a finished load reports that there is no result.
        mShowNodataText.setVisibility(View.GONE);

        // The fetch starts last because onPostExecute writes to the views bound above.
        getOnlineObjectiveExamsDetails();
    }

    private void getOnlineObjectiveExamsDetails() {
        conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active, available and connected network only a toast appears; the screen
        // stays empty and nothing retries.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {

            onlineObjectiveAsyncTask = new GetOnlineObjectiveExamsDetailsAsyncTask();
            onlineObjectiveAsyncTask.execute();
        } else {
            Toast.makeText(OnlineObjectiveExamsDetailsActivity.this,
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The generic String types go unused and the result is always null; the real outcome travels
     * in the soapObject field, which is set on the background thread and read in onPostExecute on
     * the main thread.
     */
    public class GetOnlineObjectiveExamsDetailsAsyncTask extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner is up for the whole
            // call and is dismissed in onPostExecute.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... args) {
            try {
                // parseInt throws NumberFormatException for a non-numeric stored id. The catch
                // then leaves soapObject null, and onPostExecute shows the error alert.
                soapObject = SoapObjectProvider.getOnlineObjectiveExamResultById(context, Integer.parseInt(mStudentEnrollmentID),
                        examinationId);
                Log.e(TAG, "soapObject:: " + soapObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String jsonString) {
            super.onPostExecute(jsonString);
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            // A null soapObject means the call returned nothing or threw, so a generic alert is
            // shown instead of the table.
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("GetObjectiveExamResultByID_OnlineResult") != null) {
                        jsonString = soapObject.getProperty("GetObjectiveExamResultByID_OnlineResult").toString();
                        Gson gson = new Gson();
                        // The TypeToken here yields the plain model class, since the model is not
                        // generic.
                        Type type = new TypeToken<OnlineObjectiveExamDetails>() {
                        }.getType();
                        onlineObjectiveExamDetailsModel = gson.fromJson(jsonString, type);
                    }

                    // No model, or a null or empty resdata list, counts as no result. The table is
                    // hidden and the label reads "Result Not Found".
                    if (onlineObjectiveExamDetailsModel != null && onlineObjectiveExamDetailsModel.getResdata() != null && onlineObjectiveExamDetailsModel.getResdata().size() > 0) {

                        dateTv.setText("Exam Date : " + onlineObjectiveExamDetailsModel.getDate());
                        // The pattern drops a zero fraction and keeps at most one decimal digit,
                        // so 100.0 shows as "100" and 37.5 as "37.5".
                        DecimalFormat df = new DecimalFormat("###.#");
                        maxMarksTv.setText("Max Marks : " + df.format(onlineObjectiveExamDetailsModel.getMaxMarks()));
                        mShowNodataText.setVisibility(View.GONE);
                        resulttableLayout.setVisibility(View.VISIBLE);
                        displayExamsResultinTableView();
                    } else {
                        mShowNodataText.setVisibility(View.VISIBLE);
                        resulttableLayout.setVisibility(View.GONE);

                        mShowNodataText.setText("Result Not Found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Utility.showAlertDialog(OnlineObjectiveExamsDetailsActivity.this);
            }
        }
    }

    private void displayExamsResultinTableView() {
        try {
            // Clearing first keeps a repeated call from stacking a second table under the first.
            resulttableLayout.removeAllViews();
            // All rows go into a new inner table, which is then added to the layout as a single
            // child.
            TableLayout tableLayout = new TableLayout(this);
            TableRow headerTr = new TableRow(this);

            TextView qnoHeaderTv = getHeaderElementTextView("Q.NO");
            TextView ansHeaderTv = getHeaderElementTextView("ANS");
            headerTr.addView(qnoHeaderTv);
            headerTr.addView(ansHeaderTv);
            headerTr.setBackgroundColor(getResources().getColor(R.color.ColorPrimary));
            tableLayout.addView(headerTr);

            // One body row per resdata entry, in list order, under the single header row.
            for (int j = 0; j < onlineObjectiveExamDetailsModel.getResdata().size(); j++) {

                TableRow tr = new TableRow(this);
                TextView qnoTxt = getElementTextView(onlineObjectiveExamDetailsModel.getResdata().get(j).getQNo());
                TextView ansTxt = getElementTextView(onlineObjectiveExamDetailsModel.getResdata().get(j).getAnswer());
                tr.addView(qnoTxt);
                tr.addView(ansTxt);
                tableLayout.addView(tr);
            }

            resulttableLayout.addView(tableLayout);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A zero width with weight 1 splits the row equally, so the two columns line up with the body
     * cells built the same way.
     */
    TextView getHeaderElementTextView(String value) {
        TextView txt = new TextView(this);
        txt.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        txt.setText(value);
        txt.setTextSize(16);
        txt.setTextColor(Color.WHITE);
        txt.setTypeface(fontMuseo);
        txt.setGravity(Gravity.CENTER);
        txt.setBackgroundResource(R.drawable.border);
        txt.setPadding(5, 7, 5, 7);
        return txt;
    }

    TextView getElementTextView(String value) {
        TextView txt = new TextView(this);
        txt.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        txt.setText(value);
        txt.setTextSize(14);
        txt.setTypeface(fontMuseo, Typeface.BOLD);
        // A "U" answer, in either case, is shown in red; any other value, null included, is black.
        if (value!=null && value.equalsIgnoreCase("U")) {
            txt.setTextColor(Color.RED);
        } else {
            txt.setTextColor(Color.BLACK);
        }
        txt.setTypeface(fontMuseo);
        txt.setGravity(Gravity.CENTER);
        txt.setPadding(5, 10, 5, 10);
        txt.setBackgroundResource(R.drawable.border);
        return txt;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (onlineObjectiveAsyncTask != null) {
            onlineObjectiveAsyncTask.cancel(true);
        }
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
