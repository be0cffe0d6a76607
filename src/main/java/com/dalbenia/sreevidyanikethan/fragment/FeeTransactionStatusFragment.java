/*
 * Shows the status of the logged-in student's online fee payment transactions. onActivityCreated
 * reads the ids from shared preferences, sets up the views and starts a load, and onResume loads
 * again each time the fragment resumes. Each load checks connectivity, then GetFeeDetailsResult
 * calls the SOAP service off the main thread. Gson turns the returned JSON array into
 * FeeTransactionStatusModelClass objects, FeeTransactionStatusAdapter displays them, and an empty
 * array shows a no-data message instead.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;
import com.dalbenia.sreevidyanikethan.adapter.FeeTransactionStatusAdapter;
import com.dalbenia.sreevidyanikethan.model.FeeTransactionStatusModelClass;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

public class FeeTransactionStatusFragment extends Fragment {

    /**
     * Log tag, taken from the fully qualified class name.
     */
    public String TAG = FeeTransactionStatusFragment.class.getName();

    private ConnectivityManager conMgr;
    Context context;
    Activity activity;
    TextView mShowNodataText;
    public static Typeface mLatoFont;
    private TransparentProgressDialog mProgressbar;
    String datePaid;
    PullToRefreshListView mPullRefreshListView;
    ListView mListView;

    int mAcademicYearId, mClassId;

    String mStudentEnrollmentID, mUserId, mBranchId;
    SharedPreferences mSharedPref;
    SharedPreferences.Editor mEditor;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feetransactiondetails, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The application context serves preferences, assets, toasts and the adapter; activity is
        // kept for finish() in the error path.
        context = activity.getApplicationContext();


        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // A missing key keeps the field's current value, which is null or 0 on first use.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);
        Log.v(TAG, "StudentEnrollmentID ::" + mStudentEnrollmentID);
        mClassId = mSharedPref.getInt("AcademicClassId", mClassId);
        mAcademicYearId = mSharedPref.getInt("AcademicYearId", mAcademicYearId);
        // Created before setUpIds, which applies the font to the no-data text.
        mLatoFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        setUpIds();
        loadFeeTransactionDetails();
    }

    /**
     * Without a connected network only a toast is shown and the last displayed rows stay.
     */
    private void loadFeeTransactionDetails() {
        mShowNodataText.setVisibility(View.GONE);
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetFeeDetailsResult().execute();

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    private void setUpIds() {
        // Uses the same layout and view ids as the fee transaction details fragment.
        mPullRefreshListView = (PullToRefreshListView) getView().findViewById(R.id.tl_feepaiddetails);
        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinner_loading_imag);

        mShowNodataText = (TextView) getView().findViewById(R.id.alert_message_text);
        mShowNodataText.setText("No Data Available");
        mShowNodataText.setVisibility(View.GONE);
        mShowNodataText.setTypeface(mLatoFont);

        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

        });
        // Pull gestures are disabled, so loads come only from onActivityCreated and onResume.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        loadFeeTransactionDetails();
    }

    /**
     * Only the enrollment and academic year ids are sent; the class, branch and user ids read
     * earlier play no part in this call.
     */
    public class GetFeeDetailsResult extends AsyncTask<String, String, String> {

        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A null or non-numeric enrollment id makes parseInt throw; the catch leaves
                // soapObject null, which onPostExecute answers with the alert dialog.
                soapObject = SoapObjectProvider.GetViewTransactionsStatus(context, Integer.parseInt(mStudentEnrollmentID), mAcademicYearId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                if (mProgressbar.isShowing()) {
                    mProgressbar.dismiss();
                }
                if (soapObject != null) {
                    mPullRefreshListView.onRefreshComplete();
                    if (soapObject.getProperty("GetViewTransactionsStatusForPayOnline_AppResult") != null) {
                        String statusesJson = soapObject.getProperty("GetViewTransactionsStatusForPayOnline_AppResult").toString();
                        ArrayList<FeeTransactionStatusModelClass> lstFees = new ArrayList<>();
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic element type so Gson builds
                        // FeeTransactionStatusModelClass items; JSON that is not an array of such
                        // objects throws and reaches the catch that finishes the activity.
                        lstFees = gson.fromJson(statusesJson, new TypeToken<ArrayList<FeeTransactionStatusModelClass>>() {}.getType());
                        // The adapter is attached before the size check, so an empty result still
                        // replaces the previous rows.
                        FeeTransactionStatusAdapter mAdapter = new FeeTransactionStatusAdapter(context, lstFees);
                        mPullRefreshListView.setAdapter(mAdapter);
                        if (lstFees.size() > 0) {
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            mShowNodataText.setVisibility(View.GONE);
                        } else {
                            mPullRefreshListView.setVisibility(View.GONE);
                            mShowNodataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A missing result property and a null SOAP object both end in the same
                        // alert dialog.
                        Utility.showAlertDialog(getActivity());
                    }
                } else {
                    Utility.showAlertDialog(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure here closes the hosting activity after the toast, not just this
                // fragment.
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

    }

    @Override
    public void onPause() {
        // Dismisses the dialog on pause so it is not left on screen; a running task still reaches
        // onPostExecute, which checks isShowing first.
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }

}
