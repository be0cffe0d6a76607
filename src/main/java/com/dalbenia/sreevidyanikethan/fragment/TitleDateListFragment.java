/*
 * Base class for screens that fetch a list through one SOAP call and show one row per item.
 * onActivityCreated reads the user, enrollment, branch and academic year ids from shared
 * preferences, finds the views and, when a network is connected, runs GetItemsResult: the
 * subclass's callService runs in the background, then on the main thread the named result property
 * is parsed by getRows into mItems and shown through getAdapter. A tap hands the matching mItems
 * entry to detailIntent.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Shared base of the list starters: loads one SOAP reply, shows one row per item (its title and
 * date) and opens the item's detail screen on a tap. Subclasses name the call, the result property
 * and the detail screen.
 */
public abstract class TitleDateListFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Application context, used for the service calls, toasts, preferences and connectivity;
     * activity is kept for the adapter, progress dialog and alert dialog.
     */
    Context context;
    Activity activity;
    ListView mListView;
    TextView mShowNodataText;
    private TransparentProgressDialog mProgressbar;
    private ConnectivityManager conMgr;
    SharedPreferences mSharedPref;
    /**
     * Read as strings in onActivityCreated; null when never stored, which a subclass's parseInt
     * turns into an exception inside the background call.
     */
    String mUserId, mStudentEnrollmentID, mBranchId, mAcademicYearId;
    String mTitleKey, mDateKey;
    /**
     * Parsed items of the last reply in reply order; their positions match the list rows, which
     * onItemClick relies on.
     */
    ArrayList<JSONObject> mItems = new ArrayList<>();

    /**
     * Package-private: only subclasses in this package pass the JSON keys of the row title and
     * date.
     */
    TitleDateListFragment(String titleKey, String dateKey) {
        mTitleKey = titleKey;
        mDateKey = dateKey;
    }

    /** The SOAP call; runs in the background, so it may throw (e.g. a missing id). */
    abstract SoapObject callService() throws Exception;

    /** The result property of the reply, e.g. "Get_ClassDiaryResult". */
    abstract String resultName();

    /** The detail screen of one item, or null when a tap opens nothing. */
    abstract Intent detailIntent(JSONObject item);

    /** The items of the reply text; a reply of "0" means none and does not come here. */
    JSONArray getRows(String result) throws JSONException {
        return new JSONArray(result);
    }

    /**
     * Default adapter: one row per item using optString of the two keys, so a missing key shows as
     * an empty text.
     */
    ListAdapter getAdapter() {
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (JSONObject item : mItems) {
            HashMap<String, String> row = new HashMap<>();
            row.put("title", item.optString(mTitleKey));
            row.put("date", item.optString(mDateKey));
            rows.add(row);
        }
        return new SimpleAdapter(activity, rows, R.layout.row_title_date,
                new String[]{"title", "date"}, new int[]{R.id.row_title, R.id.row_date});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        context = activity.getApplicationContext();
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        // The current field is the default, so a key absent from preferences leaves it null on
        // first creation.
        mUserId = mSharedPref.getString("UseridKey", mUserId);
        mStudentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentID);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);
        mAcademicYearId = mSharedPref.getString("AcademicyearIdKey", mAcademicYearId);

        mProgressbar = new TransparentProgressDialog(activity, R.drawable.spinner_loading_imag);
        mShowNodataText = (TextView) getView().findViewById(R.id.no_data_text);
        mListView = (ListView) getView().findViewById(R.id.list_items);
        mListView.setOnItemClickListener(this);
        loadItems();
    }

    private void loadItems() {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info or an unconnected network skips the load with a toast; loadItems
        // runs only from onActivityCreated, so nothing retries until the view is created again.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetItemsResult().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class GetItemsResult extends AsyncTask<String, String, String> {
        /**
         * Written in doInBackground and read in onPostExecute; stays null when callService throws.
         */
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                soapObject = callService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is not used; the result travels in soapObject.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {
                    String result = soapObject.getProperty(resultName()).toString();
                    // A reply of exactly "0" means no items and skips getRows, e.g. it leaves
                    // mItems empty and shows the no-data text.
                    JSONArray rows = result.equals("0") ? new JSONArray() : getRows(result);
                    // Cleared only after getRows succeeds, so a parse failure there keeps the
                    // previous items and adapter.
                    mItems.clear();
                    for (int i = 0; i < rows.length(); i++) {
                        mItems.add(rows.getJSONObject(i));
                    }
                    // The adapter is rebuilt from mItems on each load rather than updated in
                    // place.
                    mListView.setAdapter(getAdapter());
                    mShowNodataText.setVisibility(mItems.size() > 0 ? View.GONE : View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Reached when the call threw or returned null.
                Utility.showAlertDialog(activity);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mItems directly, so the list must carry no header rows.
        Intent intent = detailIntent(mItems.get(position));
        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        // Keeps the dialog from outliving the screen; onPostExecute checks isShowing, so a later
        // dismiss there is skipped.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
        super.onPause();
    }
}
