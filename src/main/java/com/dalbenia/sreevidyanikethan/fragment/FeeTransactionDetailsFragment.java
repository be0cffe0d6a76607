/*
 * Shows the logged-in student's paid fee transactions and opens a receipt for any one of them.
 * onActivityCreated reads the student, branch, class and year ids from shared preferences, sets up
 * the views and starts a load, and onResume starts another load each time the fragment resumes.
 * Each load checks connectivity, then GetFeeDetailsResult fetches a SOAP result off the main
 * thread, parses its JSON into transaction models with nested fee lines, binds them to
 * FeeTransactionAdapter and sorts them newest first. The adapter receives this fragment as its
 * GetFeeReceipt callback, so a row choice comes back through sendFeeReceipt, which builds a
 * receipt URL and starts FeeTransactionReceiptActivity.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalbenia.sreevidyanikethan.GetFeeReceipt;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.FeeTransactionReceiptActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;
import com.dalbenia.sreevidyanikethan.adapter.FeeTransactionAdapter;
import com.dalbenia.sreevidyanikethan.model.FeeChequeModelClass;
import com.dalbenia.sreevidyanikethan.model.FeeTransactionDetailsModelClass;
import com.dalbenia.sreevidyanikethan.utils.Constants;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FeeTransactionDetailsFragment extends Fragment implements GetFeeReceipt {

    /**
     * Log tag, taken from the fully qualified class name.
     */
    public String TAG = FeeTransactionDetailsFragment.class.getName();

    private ConnectivityManager conMgr;
    Context context;
    Activity activity;
    TextView mShowNodataText;
    public static Typeface mLatoFont;
    private TransparentProgressDialog mProgressbar;
    String datePaid;
    PullToRefreshListView mPullRefreshListView;
    ListView mListView;
    private FeeTransactionAdapter mFeeTransactionAdapter;

    /**
     * Static, so the parsed list is shared by every instance of this fragment and outlives any one
     * of them; each successful parse replaces it with a new list.
     */
    public static ArrayList<FeeTransactionDetailsModelClass> mFeeDetailsList = new ArrayList<FeeTransactionDetailsModelClass>();
    public static ArrayList<FeeTransactionDetailsModelClass> mFeeDetailsListDup = new ArrayList<FeeTransactionDetailsModelClass>();

    int mAcademicYearId, mClassId;

    /**
     * Holds this fragment so the adapter built inside the AsyncTask can call sendFeeReceipt;
     * inside the inner class a bare this would refer to the task.
     */
    GetFeeReceipt getFeeReceipt;

    String mStudentEnrollmentID, mUserId, mBranchId, orgId;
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
        // The application context is used for preferences, assets, toasts and the adapter, while
        // activity is kept for the progress dialog, the alert dialogs and finish().
        activity = getActivity();
        context = activity.getApplicationContext();

        getFeeReceipt = this;

        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        // Each read falls back to the field's current value, which is null for the strings and 0
        // for the ints on the first call, so a missing key leaves that id unset.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        mClassId = mSharedPref.getInt("AcademicClassId", mClassId);
        mAcademicYearId = mSharedPref.getInt("AcademicYearId", mAcademicYearId);
        Log.v(TAG, "StudentEnrollmentID ::" + mStudentEnrollmentID);
        // The font must exist before setUpIds applies it to the no-data text, and setUpIds must
        // run before loadFeeTransactionDetails because the load touches mShowNodataText.
        mLatoFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");

        setUpIds();
        loadFeeTransactionDetails();
    }

    private void loadFeeTransactionDetails() {
        // Hides the no-data text before each attempt; it is shown again only when the server
        // returns an empty transaction array.
        mShowNodataText.setVisibility(View.GONE);
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, so the null check
        // comes first; without a connection only a toast is shown and the list keeps whatever it
        // last displayed.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetFeeDetailsResult().execute();

        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Must run after onCreateView, since it finds the views through getView().
     */
    private void setUpIds() {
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
        // With the mode disabled the list takes no pull gestures, so the refresh listener above is
        // not reached by the user and loading happens only from the lifecycle methods.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView = mPullRefreshListView.getRefreshableView();
        mPullRefreshListView.setVisibility(View.VISIBLE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment resumes, so returning from the receipt screen fetches
        // the transactions again.
        loadFeeTransactionDetails();
    }

    @Override
    public void sendFeeReceipt(FeeTransactionDetailsModelClass mFeeTransactionDetailsModelClass) {
        String downloadurl = getString(R.string.payonline_url) + "/Receipt/PrintReceipt?bid=" + mBranchId + "&mcbtransactionid=" + mFeeTransactionDetailsModelClass.getMcbTransactionID() + "&sid=" + mStudentEnrollmentID + "&receipttype=1&aid=" + mAcademicYearId + "&iscancel=false&PaymentModeID=" + mFeeTransactionDetailsModelClass.getPaymentModeID() + "&MainReceiptType=1&ismapp=1";
        Intent feeIntent = new Intent(context, FeeTransactionReceiptActivity.class);
        feeIntent.putExtra("PaymentReceiptDownloadUrl", downloadurl);
        feeIntent.putExtra("TransactionId", mFeeTransactionDetailsModelClass.getMcbTransactionID());
        startActivity(feeIntent);
    }

    /**
     * The String type parameters go unused: doInBackground returns null and the SOAP result
     * travels to onPostExecute through the soapObject field instead.
     */
    public class GetFeeDetailsResult extends AsyncTask<String, String, String> {

        /**
         * Written on the background thread and read in onPostExecute; it stays null if the call or
         * the id parsing fails.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {

                Log.e(TAG, "mUserId:: " + mUserId + " mClassId:: " + mClassId + " mStudentEnrollmentID:: " + mStudentEnrollmentID);
                // Integer.parseInt throws if the enrollment or branch id is null or not numeric;
                // the catch below swallows it, leaving soapObject null so onPostExecute shows the
                // alert dialog.
                soapObject = SoapObjectProvider.GetFeePaidDetails(context, Integer.parseInt(mStudentEnrollmentID), mAcademicYearId, mClassId, Integer.parseInt(mBranchId));
                Log.v(TAG, "soapObject ::" + soapObject);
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
                    // Resets the pull-to-refresh header once any response has arrived.
                    mPullRefreshListView.onRefreshComplete();
                    if (soapObject.getProperty("GetStudentFeeTransactions_AppResult") != null) {
                        String transactionsJson = soapObject.getProperty("GetStudentFeeTransactions_AppResult").toString();
                        Log.e(TAG, "GetStudentFeeTransactions_AppResult:: " + transactionsJson);
                        JSONObject jsonObject = new JSONObject(transactionsJson);
                        // getJSONArray and the getString and getInt calls below throw
                        // JSONException when a key is missing or has the wrong type, so one
                        // malformed transaction aborts the whole parse and reaches the catch that
                        // finishes the activity.
                        JSONArray jsonArray = jsonObject.getJSONArray("StudentFeeTransactionsData");
                        // clear empties the old list object in place, so any holder of that
                        // reference sees it empty, before the field is pointed at a new list.
                        mFeeDetailsList.clear();
                        mFeeDetailsList = null;
                        mFeeDetailsList = new ArrayList<>();

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject transactionJson = jsonArray.getJSONObject(i);
                                String MCBTransactionID = transactionJson.getString("MCBTransactionID");
                                String PaymentMode = transactionJson.getString("PaymentMode");
                                String PaidDate = transactionJson.getString("PaidDate");
                                String ReceiptNo = transactionJson.getString("ReceiptNo");
                                String PaidAmmount = transactionJson.getString("PaidAmmount");
                                int PType = transactionJson.getInt("PType");
                                int PaymentModeID = transactionJson.getInt("PaymentModeID");
                                String BankName = transactionJson.getString("BankName");
                                String ChequeNo = transactionJson.getString("ChequeNo");
                                String Date = transactionJson.getString("Date");
                                String SWBankName = transactionJson.getString("SWBankName");
                                String MID = transactionJson.getString("MID");
                                String TID = transactionJson.getString("TID");
                                String SWDate = transactionJson.getString("SWDate");
                                String NetDate = transactionJson.getString("NetDate");
                                String NetRemarks = transactionJson.getString("NetRemarks");
                                String TransactionID = transactionJson.getString("TransactionID");
                                FeeTransactionDetailsModelClass mFeeTransactionDetailsModelClass = new FeeTransactionDetailsModelClass();
                                mFeeTransactionDetailsModelClass.setMcbTransactionID(MCBTransactionID);
                                mFeeTransactionDetailsModelClass.setPaymentMode(PaymentMode);
                                mFeeTransactionDetailsModelClass.setPaidDate(PaidDate);
                                mFeeTransactionDetailsModelClass.setReceiptNo(ReceiptNo);
                                mFeeTransactionDetailsModelClass.setPaidAmount(PaidAmmount);
                                mFeeTransactionDetailsModelClass.setpType(PType);
                                mFeeTransactionDetailsModelClass.setPaymentModeID(PaymentModeID);
                                mFeeTransactionDetailsModelClass.setBankName(BankName);
                                mFeeTransactionDetailsModelClass.setDdNo(ChequeNo);
                                mFeeTransactionDetailsModelClass.setChequeDate(Date);
                                mFeeTransactionDetailsModelClass.setSWBankName(SWBankName);
                                mFeeTransactionDetailsModelClass.setMID(MID);
                                mFeeTransactionDetailsModelClass.setaCode(TID);
                                mFeeTransactionDetailsModelClass.setSWDate(SWDate);
                                mFeeTransactionDetailsModelClass.setNetDate(NetDate);
                                mFeeTransactionDetailsModelClass.setNetRemarks(NetRemarks);
                                mFeeTransactionDetailsModelClass.setTransactionID(TransactionID);

                                // Each transaction carries its own TransactionDetailsData array;
                                // its fee period, fee type and installment amount become
                                // FeeChequeModelClass entries attached to that transaction, and an
                                // empty array leaves an empty list.
                                JSONArray detailsJsonArray = transactionJson.getJSONArray("TransactionDetailsData");
                                ArrayList<FeeChequeModelClass> chequeModelClasses = new ArrayList<>();

                                for (int j = 0; j < detailsJsonArray.length(); j++) {
                                    JSONObject detailJson = detailsJsonArray.getJSONObject(j);
                                    String FeePeriod = detailJson.getString("FeePeriod");
                                    String FeeType = detailJson.getString("FeeType");
                                    String InstallmentAmount = detailJson.getString("InstallmentAmount");

                                    FeeChequeModelClass feeChequeModelClass = new FeeChequeModelClass();
                                    feeChequeModelClass.setFeePeriod(FeePeriod);
                                    feeChequeModelClass.setFeeType(FeeType);
                                    feeChequeModelClass.setInstallmentAmount(InstallmentAmount);
                                    chequeModelClasses.add(feeChequeModelClass);

                                }
                                mFeeTransactionDetailsModelClass.setChequeModelClasses(chequeModelClasses);
                                mFeeDetailsList.add(mFeeTransactionDetailsModelClass);

                                Log.e(TAG, "----" + mFeeDetailsList.toString());
                            }

                            // A new adapter is built on every successful load, over the list just
                            // filled.
                            mFeeTransactionAdapter = new FeeTransactionAdapter(context, mFeeDetailsList, getFeeReceipt);
                            mPullRefreshListView.setAdapter(mFeeTransactionAdapter);
                            mPullRefreshListView.setVisibility(View.VISIBLE);
                            mShowNodataText.setVisibility(View.GONE);


                            // Sorts newest first by comparing m2's paid date with m1's, so "05 Mar
                            // 2021" comes before "12 Jan 2021". The sort runs after the adapter is
                            // set, on the same list object the adapter was given.
                            Collections.sort(mFeeDetailsList, new Comparator<FeeTransactionDetailsModelClass>() {
                                // Paid dates must match this pattern with English month
                                // abbreviations, such as "12 Jan 2021"; Locale.US makes parsing
                                // independent of the device language.
                                SimpleDateFormat f = new SimpleDateFormat("dd MMM yyyy", Locale.US);

                                public int compare(FeeTransactionDetailsModelClass m1, FeeTransactionDetailsModelClass m2) {
                                    try {
                                        return f.parse(m2.getPaidDate()).compareTo(f.parse(m1.getPaidDate()));
                                    } catch (ParseException e) {
                                        // A date that fails to parse stops the sort with this
                                        // exception, which the general catch below turns into a
                                        // toast and then finishes the activity.
                                        throw new IllegalArgumentException(e);
                                    }
                                }
                            });

                        } else {
                            // An empty array hides the list and shows the no-data text instead.
                            mPullRefreshListView.setVisibility(View.GONE);
                            mShowNodataText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A missing result property and a null SOAP object both end in the same
                        // alert dialog.
                        Constants.showAlertDialog(activity);
                    }
                } else {
                    Constants.showAlertDialog(activity);
                }
            } catch (JSONException e) {
                // Any parse or runtime failure shows a toast and closes the hosting activity, not
                // just this fragment.
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        }

    }

    @Override
    public void onPause() {
        // Dismisses the dialog when the fragment pauses so it is not left on screen; a running
        // task still reaches onPostExecute, which checks isShowing before dismissing.
        if (mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }

}
