/*
 * Checks the network in onCreate, then GetLanguagesToChange calls the language service off the
 * main thread with the organisation and enrolment ids kept in shared preferences. onPostExecute
 * parses the JSON result into the languages list and gives the ListView only the names, so a row's
 * position is also its index in languages, which the click handler relies on. Every failure (no
 * response, missing property, bad JSON) ends in the common alert dialog. Without a network only a
 * toast shows and the list stays empty.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.model.LanguageToChangeModel;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.ksoap2.serialization.SoapObject;

import java.util.ArrayList;

/**
 * Lists the languages of GetLanguagesToChange; a tap stores the chosen language id under
 * "ChangedLanguageId", which the menu calls send, and closes the screen.
 */
public class ChangeLanguageActivity extends AppCompatActivity {
    Context context;
    SharedPreferences mSharedPref;
    private TransparentProgressDialog mProgressbar;
    ListView mLanguageList;
    /**
     * onPostExecute replaces this list as a whole. The click handler indexes it by row position,
     * so it must keep the same order as the names given to the adapter.
     */
    ArrayList<LanguageToChangeModel> languages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_language);
        context = getApplicationContext();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mSharedPref = getSharedPreferences("", Context.MODE_PRIVATE);
        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);

        mLanguageList = (ListView) findViewById(R.id.language_list);
        mLanguageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // commit writes synchronously before finish, so the screen that resumes next
                // already sees the new id. For example, tapping row 2 stores
                // languages.get(2).getLanguageId().
                mSharedPref.edit().putInt("ChangedLanguageId", languages.get(position).getLanguageId()).commit();
                finish();
            }
        });

        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // All three checks are needed: getActiveNetworkInfo returns null when no network is
        // active, and a network that is present may still be unavailable or not connected.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetLanguagesToChange().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    public class GetLanguagesToChange extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // Runs on a worker thread, and an id that was never stored is sent as 0. An
                // exception leaves soapObject null, which onPostExecute turns into the alert.
                soapObject = SoapObjectProvider.GetLanguagesToChange(context,
                        mSharedPref.getInt("MainOrganisationId", 0), mSharedPref.getInt("MainStudentEnrollmentId", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The spinner is dismissed before parsing, so it goes away on success and failure
            // alike.
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            try {
                if (soapObject != null) {
                    String resultStr = soapObject.getProperty("Get_LanguagesResult").toString();
                    // Gson builds the generic list from the TypeToken. If the JSON is the literal
                    // null, languages becomes null and the loop throws, which lands in the catch
                    // and then the alert.
                    languages = new Gson().fromJson(resultStr, new TypeToken<ArrayList<LanguageToChangeModel>>() {
                    }.getType());
                    ArrayList<String> names = new ArrayList<>();
                    for (LanguageToChangeModel language : languages) {
                        names.add(language.getLanguageName());
                    }
                    mLanguageList.setAdapter(new ArrayAdapter<>(ChangeLanguageActivity.this,
                            android.R.layout.simple_list_item_1, names));
                    // Returning here skips the alert that every other path reaches.
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Utility.showAlertDialog(ChangeLanguageActivity.this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps the dialog from outliving its window when the user leaves
        // mid-request. The task itself keeps running.
        if (mProgressbar != null && mProgressbar.isShowing()) {
            mProgressbar.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
