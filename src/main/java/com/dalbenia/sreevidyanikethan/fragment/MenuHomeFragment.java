/*
 * Drives a home screen that reads the user's identifiers, language and social links from shared
 * preferences, then on each resume runs a chain of background SOAP requests: badge counts first,
 * then favourite menus, then the full module menu list. Each request starts the next one only from
 * its onPostExecute, so a null response or a parse failure ends the chain with an alert, toast or
 * activity finish. Responses are parsed with Gson or org.json, then saved back into preferences or
 * bound to the list and pager adapters. Taps on module rows come back through moveToMenu and are
 * routed to activities, an in-app web view or an external viewer. All tasks share one progress
 * dialog, shown before each request and dismissed when it finishes.
 */
package com.dalbenia.sreevidyanikethan.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbenia.sreevidyanikethan.R;
import com.dalbenia.sreevidyanikethan.activity.DesignMateContentActivity;
import com.dalbenia.sreevidyanikethan.activity.FeeDetailsTabsActivity;
import com.dalbenia.sreevidyanikethan.activity.NavigationActivity;
import com.dalbenia.sreevidyanikethan.activity.SchoolStoreHomeActivity;
import com.dalbenia.sreevidyanikethan.activity.SoapObjectProvider;
import com.dalbenia.sreevidyanikethan.activity.WebViewActivity;
import com.dalbenia.sreevidyanikethan.adapter.FavouriteViewPagerAdapter;
import com.dalbenia.sreevidyanikethan.adapter.ModuleAdapter;
import com.dalbenia.sreevidyanikethan.interfaces.MoveToMenu;
import com.dalbenia.sreevidyanikethan.model.ApiResponse;
import com.dalbenia.sreevidyanikethan.model.DesignMateCoursePacksModel;
import com.dalbenia.sreevidyanikethan.model.MenuModelClass;
import com.dalbenia.sreevidyanikethan.model.ModuleModelClass;
import com.dalbenia.sreevidyanikethan.network.ApiClient;
import com.dalbenia.sreevidyanikethan.network.ApiInterface;
import com.dalbenia.sreevidyanikethan.utils.Constants;
import com.dalbenia.sreevidyanikethan.utils.NonScrollListView;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.dalbenia.sreevidyanikethan.utils.Utility;
import com.viewpagerindicator.CirclePageIndicator;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as its own MoveToMenu callback, which is handed to ModuleAdapter so that row taps return
 * to moveToMenu. It is also the click listener for the social media icons.
 */
public class MenuHomeFragment extends Fragment implements MoveToMenu, View.OnClickListener {

    public static final String TAG = MenuHomeFragment.class.getName();
    private FirebaseAnalytics mFirebaseAnalytics;
    private Activity myActivity;
    private Context context;

    private SharedPreferences mSharedPref;
    private SharedPreferences.Editor mEditor;

    private String organizationName;
    /**
     * Identifier defaults are "0", so Integer.parseInt in the tasks yields 0 when a key was never
     * saved. A non-numeric stored value makes parseInt throw inside doInBackground, which leaves
     * that task's SoapObject null and ends in an alert dialog.
     */
    private String userID = "0", facebookUrl = "", studentEnrollmentID = "0",
            orgId = "0", userTypeId = "0", branchId = "0", academicYearId = "0", dbName = "";
    private String tumblerUrl = "";
    private String twitterUrl = "";
    private String blogUrl = "";
    private String linkedinUrl = "";
    private String instagramUrl = "";
    private String youtubeUrl = "";
    private String branchWebsiteUrl = "";

    /**
     * Replaced as a whole by each successful menu load, so it always holds the list bound to the
     * current ModuleAdapter.
     */
    private ArrayList<ModuleModelClass> modules = new ArrayList<>();
    private ConnectivityManager conMgr;
    private NonScrollListView mMenus;
    private ScrollView mScrl;
    private ViewPager pager;
    private CirclePageIndicator mIndicator;
    private RelativeLayout mFavouritesRL;
    private ArrayList<MenuModelClass> favouriteMenus = new ArrayList<>();
    /**
     * Points at this fragment and is passed to ModuleAdapter as the row tap callback.
     */
    private MoveToMenu moveToMenu;
    private TransparentProgressDialog mProgressbar;
    ImageView facebook, blog, twitter, googlePlusIv, pinterestIv, instagramIv, branchWebsiteUrlIv;
    ImageView youtube;
    private int languageId;
    private LinearLayout socialMediaLayout;
    /**
     * Stays null until onCreateOptionsMenu runs, which is why GetMenuDetailResult checks it before
     * changing its visibility.
     */
    private MenuItem gatePassMenuItem;
    /**
     * Taken from the first module of the last menu response and also saved to preferences for
     * other screens.
     */
    private int isVisitorManagementEnabled;
    /**
     * Set together with dbName only by GetStudentDetailsLearning, and read by getCoursePacks, so
     * that task must finish before the course pack request is made.
     */
    private int masterClassId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment host attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_menu_home, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without this call onCreateOptionsMenu is never invoked, and gatePassMenuItem would stay
        // null.
        setHasOptionsMenu(true);
        myActivity = getActivity();
        // Uses the application context for preferences, toasts and system services, while the
        // activity is kept for dialogs, finish and the progress dialog.
        context = myActivity.getApplicationContext();

        moveToMenu = this;

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(myActivity);

        // These fields are read only here, once per activity creation, so values that other
        // screens change later are not seen by this fragment until it is recreated.
        // organizationName has no initial value, so it stays null when its key is missing.
        mSharedPref = context.getSharedPreferences("", Context.MODE_PRIVATE);
        mEditor = mSharedPref.edit();
        organizationName = mSharedPref.getString("OrganisationNameKey", organizationName);
        userID = mSharedPref.getString("UseridKey", userID);
        studentEnrollmentID = mSharedPref.getString("studentEnrollmentIdKey", studentEnrollmentID);
        orgId = mSharedPref.getString("orgnizationIdKey", orgId);
        userTypeId = mSharedPref.getString("UserTypeIdKey", userTypeId);
        branchId = mSharedPref.getString("BranchIdKey", branchId);
        academicYearId = mSharedPref.getString("AcademicyearIdKey", academicYearId);
        facebookUrl = mSharedPref.getString("FacebookURL", facebookUrl);
        tumblerUrl = mSharedPref.getString("tumblrUrl", tumblerUrl);
        instagramUrl = mSharedPref.getString("InstagramURL", instagramUrl);
        branchWebsiteUrl = mSharedPref.getString("BranchWebsiteUrl", branchWebsiteUrl);
        linkedinUrl = mSharedPref.getString("LikedInURL", linkedinUrl);
        // Sent with the menu list request so that the server can return menus in the chosen
        // language; defaults to 0 when no language was saved.
        languageId = mSharedPref.getInt("ChangedLanguageId", 0);
        twitterUrl = mSharedPref.getString("TwitterURL", twitterUrl);
        youtubeUrl = mSharedPref.getString("YouTubeURL", youtubeUrl);

    }

    /**
     * Called from every onResume, so the views are looked up again and a new progress dialog
     * replaces the previous one. It needs getView() to be non-null, meaning onCreateView must
     * already have run.
     */
    private void initializations() {

        // Must be created before loadStudentBadgeData runs, because every task's onPreExecute
        // calls show() on this dialog without a null check.
        mProgressbar = new TransparentProgressDialog(myActivity, R.drawable.spinner_loading_imag);
        mFavouritesRL = (RelativeLayout) getView().findViewById(R.id.rl_favourites);
        pager = (ViewPager) getView().findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
        mScrl = (ScrollView) getView().findViewById(R.id.scrl);
        mMenus = (NonScrollListView) getView().findViewById(R.id.lst_menus);
        // The rows draw their own separation, so the list divider is removed.
        mMenus.setDividerHeight(0);
        facebook = (ImageView) getView().findViewById(R.id.facebook);
        youtube = (ImageView) getView().findViewById(R.id.youtube);
        blog = (ImageView) getView().findViewById(R.id.blog);
        twitter = (ImageView) getView().findViewById(R.id.twitter);
        socialMediaLayout = (LinearLayout) (getView().findViewById(R.id.social_media_ll));
        branchWebsiteUrlIv = (ImageView) getView().findViewById(R.id.websiteurl);
        pinterestIv = (ImageView) getView().findViewById(R.id.pinterest);
        instagramIv = (ImageView) getView().findViewById(R.id.instagram_img);
        googlePlusIv = (ImageView) getView().findViewById(R.id.googleplus);
        facebook.setOnClickListener(this);
        blog.setOnClickListener(this);
        youtube.setOnClickListener(this);
        twitter.setOnClickListener(this);
        pinterestIv.setOnClickListener(this);
        instagramIv.setOnClickListener(this);
        googlePlusIv.setOnClickListener(this);
        branchWebsiteUrlIv.setOnClickListener(this);
    }

    /**
     * Final link of the load chain, called from GetFavouriteMenuList once the favourites response
     * is handled.
     */
    private void getMenuData() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A network must be present, available and connected; otherwise only a toast is shown and
        // the module list keeps its previous adapter.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new GetMenuDetailResult().execute();
        } else {
            Toast.makeText(context,
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the module menu list on a worker thread and binds it in onPostExecute on the main
     * thread; the SoapObject field carries the response between the two.
     */
    public class GetMenuDetailResult extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Any exception, including a parseInt failure on a stored id, is caught and leaves
                // soapObject null, which onPostExecute turns into an alert.
                soapObject = SoapObjectProvider.GetMenuList(context,
                        Integer.parseInt(orgId),
                        Integer.parseInt(userTypeId),
                        Integer.parseInt(branchId),languageId);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is unused; the response travels through the soapObject field
            // instead.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {
                    // When the result property is missing, nothing is rebound and no alert is
                    // shown.
                    if (soapObject.getProperty("GetMobileAppMenuList_NewResult") != null) {
                        String resultStr = soapObject.getProperty(
                                "GetMobileAppMenuList_NewResult").toString();

                        // A result of "0" means there are no menus: the current list, adapter and
                        // social layout are left untouched.
                        if (!resultStr.equals("0")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<ModuleModelClass>>() {
                            }.getType();
                            // Empties the old list first, then replaces the field with the new
                            // list that Gson builds from the JSON array.
                            modules.clear();
                            modules = gson.fromJson(resultStr, type);


                            // Passing moveToMenu lets each row tap call back into this fragment's
                            // moveToMenu.
                            ModuleAdapter adapter = new ModuleAdapter(context, myActivity, modules, moveToMenu);
                            mMenus.setAdapter(adapter);
                            // Brings the screen back to the top after the list content changes.
                            mScrl.smoothScrollTo(0, 0);


                            // Only the first module's flag is read; the other modules do not
                            // affect the gate pass item.
                            if (modules != null&&modules.size()>0) {
                                ModuleModelClass firstModule= modules.get(0);
                                if (firstModule != null) {
                                    isVisitorManagementEnabled = firstModule.getIsVisitorManagementEnabled();

                                    // commit writes synchronously on the main thread, so the flag
                                    // is already stored when this method returns.
                                    mEditor.putInt("IsVisitorManagementEnabled", isVisitorManagementEnabled);
                                    mEditor.commit();
                                    // The gate pass item is shown or hidden here once
                                    // onCreateOptionsMenu has found it. The flag is 1 for enabled,
                                    // and any other value hides it.
                                    if (gatePassMenuItem != null) {
                                        if (isVisitorManagementEnabled == 1) {
                                            gatePassMenuItem.setVisible(true);
                                        } else {
                                            gatePassMenuItem.setVisible(false);
                                        }
                                    }
                                }
                            }

                            // Hides the social icons whenever a non-"0" menu list has been bound.
                            socialMediaLayout.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any parse or binding error shows the generic alert instead of crashing.
                    Constants.showAlertDialog(myActivity);
                }
            } else {
                Constants.showAlertDialog(myActivity);
            }
        }

    }


    @Override
    public void moveToMenu(MenuModelClass mmc) {
        String redirectUrl = mmc.getRedirectURL();
        String webViewUrl = mmc.getWebViewURL();
        String menuName = mmc.getMenuName();

        if (menuName != null && menuName.equalsIgnoreCase("feedetails")) {
            startActivity(new Intent(context, FeeDetailsTabsActivity.class));
        } else if (menuName != null && menuName.equalsIgnoreCase("schoolstore")) {
            startActivity(new Intent(context, SchoolStoreHomeActivity.class));
        } else if (webViewUrl != null && webViewUrl.length() > 0 && !webViewUrl.equalsIgnoreCase("null")) {
            // Utility.formURL turns the stored value into the final address before it is shown
            // inside the in-app WebViewActivity.
            String url = Utility.formURL(context, webViewUrl);
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra("Title", mmc.getMenuTitle());
            startActivity(intent);

        } else if (redirectUrl != null && redirectUrl.length() > 0 && !redirectUrl.equalsIgnoreCase("null")) {
            String url = Utility.formURL(context, redirectUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // Opens the redirect outside the app, letting the user pick the handling app from a
            // chooser.
            startActivity(Intent.createChooser(intent, "Choose"));
        } else {
            // Fallback for menus that have no URL: the menu name goes in the "ToActivity" extra,
            // presumably for NavigationActivity to route on.
            Intent intent = new Intent(context, NavigationActivity.class);
            intent.putExtra("ToActivity", menuName);
            intent.putExtra("MenuTitle", mmc.getMenuTitle());
            startActivity(intent);
            // Only this branch finishes the host activity; the other branches leave the home
            // screen on the back stack.
            myActivity.finish();
        }
    }


    @Override
    public void onClick(View v) {
        if (v == facebook) {
            // Each link is checked for null, the literal text "null" and emptiness before being
            // opened; otherwise a "not found" toast is shown.
            if (facebookUrl != null && !facebookUrl.equalsIgnoreCase("null") && facebookUrl.length() > 0) {
                try {
                    // startActivity throws ActivityNotFoundException when no app can handle the
                    // URI; the catch turns that into the same toast.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Facebook Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Facebook Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (v == blog) {
            if (blogUrl != null && blogUrl.length() > 0 && !blogUrl.equalsIgnoreCase("null")) {
                Uri webpage = Uri.parse(blogUrl);
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(webIntent);
            } else {
                Toast.makeText(context, "Blog Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (v == youtube) {
            if (youtubeUrl != null && youtubeUrl.length() > 0 && !youtubeUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(youtubeUrl);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(webIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "youtube Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "youtube Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (v == twitter) {
            if (twitterUrl != null && twitterUrl.length() > 0 && !twitterUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(twitterUrl);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(webIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Twitter Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Twitter Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (v == instagramIv) {
            // The same null, empty and literal "null" checks apply to the Instagram link.
            if (instagramUrl != null && instagramUrl.length() > 0 && !instagramUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(instagramUrl);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(webIntent);
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(context, "Instagram Url not found", Toast.LENGTH_SHORT).show();
            }
        } else if (v == branchWebsiteUrlIv) {
            // The branch website link is opened the same way, with a toast when it is missing or
            // cannot be launched.
            if (branchWebsiteUrl != null && branchWebsiteUrl.length() > 0 && !branchWebsiteUrl.equalsIgnoreCase("null")) {
                try {
                    Uri webpage = Uri.parse(branchWebsiteUrl);
                    Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                    startActivity(webIntent);
                } catch (Exception e) {
                    Toast.makeText(context, "Branch Website Url not found", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Branch Website Url not found", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Second link of the chain, called from GetStudentBageCountResult once the badge counts are
     * handled.
     */
    private void getFavouriteMenuList() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a usable network the chain stops here, so the module menu is not requested
        // either.
        if (connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isAvailable()
                && connectivityManager.getActiveNetworkInfo().isConnected()) {
            new GetFavouriteMenuList().execute();
        } else {
            Toast.makeText(context,
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Loads the favourite menus into the pager, then starts the module menu load.
     */
    public class GetFavouriteMenuList extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Unlike the module menu request, this request does not send languageId.
                soapObject = SoapObjectProvider.GetFavouriteMenuList(context,
                        Integer.parseInt(orgId),
                        Integer.parseInt(userTypeId),
                        Integer.parseInt(branchId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {
                    // The module menu load further down runs only when this property is present
                    // and nothing before it threw; a missing property or a parse error ends the
                    // chain.
                    if (soapObject.getProperty("Get_MobileApp_FavouriteMenuListResult") != null) {
                        String resultStr = soapObject.getProperty(
                                "Get_MobileApp_FavouriteMenuListResult").toString();

                        if (!resultStr.equals("0")) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<ArrayList<MenuModelClass>>() {
                            }.getType();
                            favouriteMenus.clear();
                            // The old list is emptied, then replaced by Gson's new list, which is
                            // what the pager adapter receives.
                            favouriteMenus = gson.fromJson(resultStr, type);


                            FavouriteViewPagerAdapter adapter = new FavouriteViewPagerAdapter(context,myActivity, favouriteMenus);

                            // The adapter must be set before the indicator is bound, because
                            // setViewPager needs the pager's adapter.
                            pager.setAdapter(adapter);
                            mIndicator.setViewPager(pager);

                            if (favouriteMenus.size() > 0) {
                                mFavouritesRL.setVisibility(View.VISIBLE);
                                // More than four favourites turns the page dots on: 5 favourites
                                // show the indicator, while 4 or fewer hide it, which implies a
                                // single page holds up to four items.
                                if(favouriteMenus.size() > 4) {
                                    mIndicator.setVisibility(View.VISIBLE);
                                } else {
                                    mIndicator.setVisibility(View.GONE);
                                }
                            } else {
                                mFavouritesRL.setVisibility(View.GONE);
                            }
                        } else {
                            // A result of "0" hides the favourites section but still lets the
                            // module menu load continue.
                            mFavouritesRL.setVisibility(View.GONE);
                        }
                        // load menus
                        getMenuData();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // An error here shows an alert and skips the module menu load.
                    Constants.showAlertDialog(myActivity);
                }
            } else {
                Constants.showAlertDialog(myActivity);

            }
        }
    }

    @Override
    public void onResume() {
        initializations();

        // Logs a page view event carrying the stored user name, or an empty name when none was
        // saved.
        String user_name = mSharedPref.getString("usernamekey", "");
        Bundle params = new Bundle();
        params.putString("user_name", user_name);
        mFirebaseAnalytics.logEvent("PAGE_MENU_HOME", params);

        // Starts the three-step load chain on every resume, so the badge counts, favourites and
        // menus are refetched each time the screen returns.
        loadStudentBadgeData();


        super.onResume();
    }

    @Override
    public void onPause() {
        // mProgressbar is non-null here because onResume always runs initializations before any
        // pause. Dismissing it avoids leaving the dialog attached while the screen is paused.
        if (mProgressbar.isShowing())
            mProgressbar.dismiss();
        super.onPause();
    }

    /**
     * Hides the home and search items while this screen is shown, and keeps the gate pass item for
     * the module menu load.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // findItem returns null when an id is missing from the host's menu, so action_home and
        // action_search must be defined there to avoid a NullPointerException.
        MenuItem homeItem = menu.findItem(R.id.action_home);
        homeItem.setVisible(false);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        searchItem.setVisible(false);

        // The gate pass item's visibility is not set here; only the reference is kept so that a
        // later menu load can set it.
        gatePassMenuItem = menu.findItem(R.id.gate_pass);
    }

    /**
     * Reads masterClassId and dbName, so it must run after GetStudentDetailsLearning has filled
     * them in; otherwise the request goes out with 0 and an empty name.
     */
    private void getCoursePacks() {

        // The dialog may already be showing, so it is shown only when it is not.
        if (mProgressbar != null && !mProgressbar.isShowing())
            mProgressbar.show();

        ApiInterface apiService = ApiClient.getClient().create(ApiInterface.class);
        // parseInt runs on the calling thread here, so a non-numeric studentEnrollmentID throws
        // before the request is made.
        Call<ApiResponse<DesignMateCoursePacksModel>> call = apiService.getDesginmateSubscribedCoursePacks(masterClassId, Integer.parseInt(studentEnrollmentID), dbName);
        // Retrofit's enqueue runs the request in the background and, on Android, delivers both
        // callbacks on the main thread, where starting activities is allowed.
        call.enqueue(new Callback<ApiResponse<DesignMateCoursePacksModel>>() {
            @Override
            public void onResponse(Call<ApiResponse<DesignMateCoursePacksModel>> call, Response<ApiResponse<DesignMateCoursePacksModel>> response) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                if (response.body() != null) {
                    int statusCode = response.body().getStatus();
                    Intent intent = new Intent(context, DesignMateContentActivity.class);
                    // "To" is "Subscribed" only when the status is 1 and the result has at least
                    // one pack; a status of 1 with an empty list, or any other status, gives
                    // "All".
                    if (statusCode == 1) { // if success
                        if (response.body().getResult().size() > 0) {
                            intent.putExtra("To", "Subscribed");
                        } else {
                            intent.putExtra("To", "All");
                        }
                    } else {
                        intent.putExtra("To", "All");
                    }
                    startActivity(intent);
                } else {
                    // A response without a body shows an alert, and DesignMateContentActivity is
                    // not started.
                    Utility.showAlertDialog(myActivity);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<DesignMateCoursePacksModel>> call, Throwable t) {
                if (mProgressbar != null && mProgressbar.isShowing())
                    mProgressbar.dismiss();
                // Network or conversion failures also show the alert after the dialog is
                // dismissed.
                Utility.showAlertDialog(myActivity);
            }
        });
    }

    /**
     * First link of the chain, started from onResume.
     */
    private void loadStudentBadgeData() {
        conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a usable network, only a toast is shown and neither favourites nor menus are
        // requested.
        if (conMgr.getActiveNetworkInfo() != null
                && conMgr.getActiveNetworkInfo().isAvailable()
                && conMgr.getActiveNetworkInfo().isConnected()) {
            new GetStudentBageCountResult().execute();
        } else {
            Toast.makeText(context,
                    "Check your Network Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches unread counts, saves them to preferences for other screens, then starts the
     * favourites load.
     */
    public class GetStudentBageCountResult extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            mProgressbar.show();
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                // Each parsed id is sent as an int; a failure here leaves soapObject null and ends
                // the chain with an alert.
                soapObject = SoapObjectProvider.GetStudentBadgeCounts(context,
                        Integer.parseInt(studentEnrollmentID),
                        Integer.parseInt(academicYearId),
                        Integer.parseInt(orgId));

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar != null && mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {

                    if (soapObject.getProperty("GET_StudentBadgeCountsResult") != null) {
                        String resultStr = soapObject.getProperty(
                                "GET_StudentBadgeCountsResult").toString();

                        Log.e(TAG, "GET_StudentBadgeCountsResult:: " + resultStr);

                        int unreadCount = 0;

                        // Malformed JSON throws into the catch below, which shows a toast and
                        // finishes the activity.
                        JSONObject jsonObj = new JSONObject(resultStr);
                        // Each count is written only when its key is present, so a missing key
                        // keeps the previously saved count for that badge.
                        if (jsonObj.has("UnreadAnnouncemntCount")) {
                            unreadCount = jsonObj.getInt("UnreadAnnouncemntCount");
                            mEditor.putInt("Announcement", unreadCount);
                        }
                        if (jsonObj.has("UnreadMessagesCount")) {
                            unreadCount = jsonObj.getInt("UnreadMessagesCount");
                            mEditor.putInt("Message", unreadCount);
                        }
                        if (jsonObj.has("UnreadAssignmentCount")) {
                            unreadCount = jsonObj.getInt("UnreadAssignmentCount");
                            mEditor.putInt("Assignments", unreadCount);
                        }

                        // The three counts are committed together in one synchronous write.
                        mEditor.commit();
                    }

                    // Runs even when the badge property is missing, so only a null response or an
                    // exception stops the chain at this step.
                    getFavouriteMenuList();

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Something went wrong, Try again", Toast.LENGTH_SHORT).show();
                    // Unlike the other tasks, an error here closes the host activity instead of
                    // showing an alert.
                    myActivity.finish();
                }
            } else {
                // A null response shows an alert and stops the chain, so favourites and menus are
                // not loaded.
                Constants.showAlertDialog(myActivity);
            }
        }

    }

    /**
     * Looks up the student's master class id and database name, then asks for the subscribed
     * course packs.
     */
    public class GetStudentDetailsLearning extends AsyncTask<String, String, String> {
        SoapObject soapObject;

        @Override
        protected void onPreExecute() {
            // Checks whether the dialog is already showing before calling show(), which the other
            // tasks do not do.
            if (!mProgressbar.isShowing()) {
                mProgressbar.show();
            }
        }

        @Override
        protected String doInBackground(String... arg0) {

            try {
                soapObject = SoapObjectProvider.GetStudentDetailsLearning(context,
                        Integer.parseInt(studentEnrollmentID),
                        Integer.parseInt(academicYearId)
                );
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if (mProgressbar.isShowing()) {
                mProgressbar.dismiss();
            }
            if (soapObject != null) {
                try {
                    if (soapObject.getProperty("GetStudentDetails_LearningResult") != null) {
                        String resultStr = soapObject.getProperty("GetStudentDetails_LearningResult").toString();

                        JSONArray obj = new JSONArray(resultStr);

                        // An empty array leaves masterClassId and dbName at their current values,
                        // and getCoursePacks is still called.
                        if (obj.length() > 0) {
                            JSONObject jsonObj = obj.getJSONObject(0);
                            // getInt and getString throw when a key is missing, which leads to the
                            // alert in the catch below.
                            masterClassId = jsonObj.getInt("MasterClassID");
                            dbName = jsonObj.getString("DBName");
                        }

                        // getCoursePacks only runs with a network connection; otherwise a toast is
                        // shown and nothing is started.
                        if (Utility.hasNetworkConnection(context)) {
                            getCoursePacks();
                        } else {
                            Toast.makeText(context, "Check your Network Connection", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        // A missing result property shows an alert and skips the course pack
                        // request.
                        Utility.showAlertDialog(myActivity);
                    }
                } catch (Exception e) {
                    Utility.showAlertDialog(myActivity);
                    e.printStackTrace();
                }
            } else {
                // A null response, such as one caused by a failed parseInt, ends in the same
                // alert.
                Utility.showAlertDialog(myActivity);
            }
        }

    }
}
