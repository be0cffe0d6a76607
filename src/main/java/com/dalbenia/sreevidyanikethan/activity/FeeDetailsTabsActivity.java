/*
 * Shows a student's fees in four tabs (Fee Details, Make Payment, Transactions, Online
 * Transactions Status) inside a ViewPager. An action-bar drop-down lists the student's academic
 * years, which are fetched from a SOAP call. onCreate calls initializations, which reads the
 * enrollment and branch ids from shared preferences and starts GetAcademicYearClassesResult if a
 * network is connected. That task fills two parallel lists and installs them as the drop-down.
 * Picking an entry saves the year and class ids in preferences, then rebuilds the pager adapter
 * and returns to the tab that was showing. The menu handlers open other screens or log out, and
 * they close other activities through their static references.
 */
package com.dalbenia.sreevidyanikethan.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.adapter.FeeDetailsViewPagerAdapter;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.model.AcademicYearsClassesModel;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class FeeDetailsTabsActivity extends AppCompatActivity implements ActionBar.OnNavigationListener {

    TabLayout tabLayout;
    ViewPager viewPager;
    /**
     * Read only at the end of initializations; if it equals 1, the pager opens on index 2
     * (Transactions) instead of the first tab.
     */
    int scrollPosition;
    FeeDetailsViewPagerAdapter adapter;
    /**
     * Static and assigned in initializations; it supplies the ids this screen reads and receives
     * the year and class ids it writes.
     */
    public static SharedPreferences mSharedPref;
    Context context;
    SharedPreferences.Editor mEditor;
    private ConnectivityManager conMgr;
    MyClassBoardDB db;
    /**
     * Parallel to academicYearList: label i in the drop-down describes model i, and
     * onNavigationItemSelected depends on the two lists staying in the same order.
     */
    private ArrayList<String> academicYearsStringList = new ArrayList<String>();
    /**
     * Updated on every tab selection and restored after each pager rebuild. It starts at 1, so a
     * year picked before any tab tap reopens the pager on Make Payment.
     */
    private int currentPosition=1;
    /**
     * Defaults of "0" apply when the preference keys are absent. Both strings are later parsed as
     * ints for the service call.
     */
    String mBranchId = "0";
    String mStudentEnrollmentId = "0";private static final String TAG = FeeDetailsTabsActivity.class.getName();
    private TransparentProgressDialog mProgressbar;
    private List<AcademicYearsClassesModel> academicYearList = new ArrayList<AcademicYearsClassesModel>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_maintabs_new);
        initializations();
    }

    public void initializations() {

        mSharedPref = getSharedPreferences("", MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        context = getApplicationContext();
        db = new MyClassBoardDB(FeeDetailsTabsActivity.this);
        // Both ids must be stored under these keys before this screen opens; otherwise the "0"
        // defaults are sent to the service.
        mStudentEnrollmentId = mSharedPref.getString("studentEnrollmentIdKey", mStudentEnrollmentId);
        mBranchId = mSharedPref.getString("BranchIdKey", mBranchId);

        mProgressbar = new TransparentProgressDialog(this, R.drawable.spinner_loading_imag);
        getSupportActionBar();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        // List navigation mode leaves the drop-down empty until the task's onPostExecute supplies
        // an adapter and this activity as the listener.
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The fetch is asynchronous and onPostExecute runs on the main thread after this method
        // returns. So tabLayout and viewPager, assigned below, already exist when a drop-down
        // selection uses them.
        loadAcademicYearClasses();

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addTab(tabLayout.newTab().setText("Fee Details"));
        tabLayout.addTab(tabLayout.newTab().setText("Make Payment"));
        tabLayout.addTab(tabLayout.newTab().setText("Transactions"));
        tabLayout.addTab(tabLayout.newTab().setText("Online Transactions Status"));

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        viewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter receives the tab count, which is 4 here, so pages and tabs line up one to
        // one.
        adapter = new FeeDetailsViewPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Together with the tab listener below, this keeps swiping and tapping in sync in both
        // directions.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
               currentPosition = tab.getPosition();
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        if (scrollPosition == 1)
            viewPager.setCurrentItem(2);
    }

    private void loadAcademicYearClasses() {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // All three checks must pass to start the fetch. Without a network only a toast is shown,
        // but the tabs are still built with an empty year drop-down.
        if (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isAvailable() && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetAcademicYearClassesResult().execute();
        } else {
            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // itemPosition indexes academicYearList directly, matching the label order given to the
        // ArrayAdapter.
        mEditor.putInt("AcademicYearId", academicYearList.get(itemPosition).getAcademicYearID());
        mEditor.putInt("AcademicClassId", academicYearList.get(itemPosition).getClassID());
        // commit writes synchronously, so the new ids are already stored when the pager is rebuilt
        // on the next lines.
        mEditor.commit();
        // Setting a fresh adapter makes the pager rebuild its pages for the chosen year.
        // setCurrentItem then restores the tab the user was on.
        adapter = new FeeDetailsViewPagerAdapter
                (getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
       viewPager.setCurrentItem(currentPosition);
        return true;
    }

    public void setNavigationSpinnerItem(int currentPosition) {
        // Selecting an entry programmatically goes through the same navigation listener as a user
        // pick.
        getSupportActionBar().setSelectedNavigationItem(currentPosition);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow also finishes the NavigationActivity instance held statically, then
                // behaves like back.
                if (NavigationActivity.mActivityObj !=null) NavigationActivity.mActivityObj.finish();
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (menu != null) {
            // The call succeeds only for the MenuBuilder implementation, where reflection turns on
            // setOptionalIconsVisible so overflow items show icons. A missing method is only
            // logged, and any other reflective failure is rethrown unchecked.
            if(menu.getClass().getSimpleName().equals("MenuBuilder")){
                try{
                    Method m = menu.getClass().getDeclaredMethod(
                            "setOptionalIconsVisible", boolean.class);
                    m.setAccessible(true);
                    m.invoke(menu, true);
                }
                catch(NoSuchMethodException e){
                    Log.e(TAG, "onMenuOpened", e);
                }
                catch(Exception e){
                    throw new RuntimeException(e);
                }
            }
        }
        return super.onMenuOpened(featureId, menu);
    }
    public boolean addAccount(MenuItem item) {
        return true;
    }
    public boolean showProfile(MenuItem item) {
        startActivity(new Intent(FeeDetailsTabsActivity.this, ProfileTabsActivity.class));
        return true;
    }

    public boolean showManageAccounts(MenuItem item) {
        // Closes both the NavigationActivity instance and this screen.
        if (NavigationActivity.mActivityObj !=null) NavigationActivity.mActivityObj.finish();
        finish();
        return true;
    }

    public boolean showInfo(MenuItem item) {
        startActivity(new Intent(FeeDetailsTabsActivity.this, InfoActivity.class));
        return true;
    }

    public boolean rateTheApp(MenuItem item) {
        // The store link is the playstore_url string with the package name appended, opened
        // through ACTION_VIEW.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.playstore_url) + getPackageName())));
        return true;
    }

    public boolean logout(MenuItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.MyDialogTheme));
        builder.setMessage("Are you sure you want logout");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int which) {
                // The logged-in flag is cleared and committed before navigating, so the flag reads
                // false once the login screen opens.
                mEditor.putBoolean("isloggedin", false);
                mEditor.commit();

                Intent in = new Intent(FeeDetailsTabsActivity.this, LoginActivity.class);
                in.putExtra("From", "FromSplash");
                // Each statically referenced activity is finished only if it is set, so they do
                // not stay behind the login screen on the back stack.
                if (NavigationActivity.mActivityObj !=null) NavigationActivity.mActivityObj.finish();
                if (ProfileActivity.mActivityObj != null) ProfileActivity.mActivityObj.finish();
                if (ProfileMenuActivity.myActivity != null) ProfileMenuActivity.myActivity.finish();
                startActivity(in);
                finish();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.cancel();
            }
        });
        builder.show();
        return true;
    }
    @Override
    public void onBackPressed() {
        // Finishes the statically held NavigationActivity before the default back handling closes
        // this screen.
        if (NavigationActivity.mActivityObj !=null) NavigationActivity.mActivityObj.finish();
        super.onBackPressed();
    }
    /**
     * The String result is always null. The task hands its data to onPostExecute through the
     * soapObject field instead.
     */
    public class GetAcademicYearClassesResult extends AsyncTask<String, String, String> {
        SoapObject soapObject;
        ProgressDialog dialog;

        @Override
        protected void onPreExecute() {
            // Shown before the background call and dismissed at the end of onPostExecute on every
            // branch.
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // A failure in parseInt or in the SOAP call is only printed and leaves soapObject
                // null, which sends onPostExecute to Utility.showAlertDialog.
                soapObject = SoapObjectProvider.GetAcademicYearClasses(getApplicationContext(), Integer.parseInt(mStudentEnrollmentId), Integer.parseInt(mBranchId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (soapObject != null) {
                try {
                    // A response without this property gets the generic retry toast rather than
                    // the alert dialog.
                    if (soapObject.getProperty("Get_ClassesForMakePaymentResult") != null) {

                        String response = soapObject.getProperty("Get_ClassesForMakePaymentResult").toString();
                        // The property text must parse as a JSON array of objects. A parse error
                        // is caught below, shows a toast and finishes the activity.
                        JSONArray jsonArray = new JSONArray(response);
                        // An empty array adds nothing, installs no drop-down and shows no message.
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                // Any missing key keeps its default: empty strings for text, 0 for
                                // ids and 0.00 for PrevBalance. For example,
                                // {"AcademicYear":"A","ClassID":5} yields AcademicYearID 0,
                                // ClassID 5 and an empty ClassName.
                                String academicYear ="",section="";
                                int academicYearID,classID,branchSectionID=0,sectionID=0;
                                String className = "";
                                double prevBalance = 0.00;
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                AcademicYearsClassesModel academicYearModel = new AcademicYearsClassesModel();
                                if (jsonObject.has("AcademicYear")) {
                                    academicYear = jsonObject.getString("AcademicYear");
                                }
                                if (jsonObject.has("AcademicYearID")) {
                                    academicYearID = jsonObject.getInt("AcademicYearID");
                                }else {
                                    academicYearID=0;
                                }if (jsonObject.has("BranchSectionID")) {
                                    branchSectionID = jsonObject.getInt("BranchSectionID");
                                }if (jsonObject.has("ClassID")) {
                                    classID = jsonObject.getInt("ClassID");
                                } else {
                                    classID = 0;
                                }if (jsonObject.has("ClassName")) {
                                    className = jsonObject.getString("ClassName");
                                }
                                if (jsonObject.has("PrevBalance")) {
                                    prevBalance = jsonObject.getDouble("PrevBalance");
                                }
                                if (jsonObject.has("Section")) {
                                    section = jsonObject.getString("Section");
                                }  if (jsonObject.has("SectionID")) {
                                    sectionID = jsonObject.getInt("SectionID");
                                }
                                academicYearModel.setAcademicYear(academicYear);
                                academicYearModel.setAcademicYearID(academicYearID);
                                academicYearModel.setBranchSectionID(branchSectionID);
                                academicYearModel.setClassID(classID);
                                academicYearModel.setClassName(className);
                                academicYearModel.setPrevBalance(prevBalance);
                                academicYearModel.setSection(section);
                                academicYearModel.setSectionID(sectionID);
                                // Both lists are appended in the same iteration, which keeps label
                                // i paired with model i.
                                academicYearsStringList.add(academicYear);
                                academicYearList.add(academicYearModel);
                            }
                            // Each drop-down row uses the navigation_drop_list layout and shows
                            // the academic year text in its text1 view.
                            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.navigation_drop_list, R.id.text1, academicYearsStringList);

                            getSupportActionBar().setListNavigationCallbacks(arrayAdapter, FeeDetailsTabsActivity.this);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    // Any error while reading the response closes this screen after the toast.
                    finish();
                }
            } else {
                // Reached when the background call produced nothing, either because it threw or
                // because it returned null.
                Utility.showAlertDialog(FeeDetailsTabsActivity.this);
            }
            // The isShowing check skips dismiss when the progress bar is not showing.
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
        }
    }
}
