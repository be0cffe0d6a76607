/*
 * Robolectric tests of the student profile flow: choosing a student in ProfileActivity, the
 * two-tab ProfileTabsActivity filled by the profile fetch, editing parent details on
 * EditProfileDetailsActivity or in inline dialogs, and ProfileMenuActivity's tiles and logout.
 * setUp starts the replacement server and stores the login name, password and main organisation
 * 14. Each test then picks a student, either through chooseAarav or by writing the ids with
 * storeChosenIds, before it opens a screen. Results are read from views, toasts, dialogs and the
 * MyClassBoardDB row keyed by user and enrollment id. Most helpers block in waitUntil, because the
 * screens fill only after server calls.
 */
package com.dalbenia.sreevidyanikethan;

import static com.dalbenia.sreevidyanikethan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.sreevidyanikethan.activity.EditProfileDetailsActivity;
import com.dalbenia.sreevidyanikethan.activity.LoginActivity;
import com.dalbenia.sreevidyanikethan.activity.NavigationActivity;
import com.dalbenia.sreevidyanikethan.activity.ProfileActivity;
import com.dalbenia.sreevidyanikethan.activity.ProfileMenuActivity;
import com.dalbenia.sreevidyanikethan.activity.ProfileTabsActivity;
import com.dalbenia.sreevidyanikethan.activity.SettingsActivity;
import com.dalbenia.sreevidyanikethan.activity.StudentQRAndBarCodeActivity;
import com.dalbenia.sreevidyanikethan.db.MyClassBoardDB;
import com.dalbenia.sreevidyanikethan.fragment.ParentFragment;
import com.dalbenia.sreevidyanikethan.fragment.TimetableFragment;
import com.dalbenia.sreevidyanikethan.fragment.TransportInfoFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.SchoolServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    private SchoolServiceReplacement server;
    /**
     * The application's preferences file named by the empty string. The tests use it to seed the
     * chosen ids and to check the logout flag.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", Context.MODE_PRIVATE);
        // Login name, password and main organisation id, as after a login. commit writes
        // synchronously, so the values exist before any screen is built.
        prefs.edit().putString("usernamekey", "parent1").putString("passwordkey", "pass123")
                .putInt("MainOrganisationId", 14).commit();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** parent1 chooses Aarav (5001) in ProfileActivity, as after login; returns the screen it starts. */
    private Intent chooseAarav() {
        ProfileActivity choice = Robolectric.buildActivity(ProfileActivity.class, new Intent()
                .putExtra("UserId", 1001).putExtra("StudentEnrollmentId", 5001).putExtra("MainBranchId", 21)).setup().get();
        ListView list = choice.findViewById(R.id.ltv_profiles);
        waitUntil(() -> list.getAdapter() != null);
        // No row view is passed. Position 0 picks the first listed student, and the screen that
        // choice starts is captured next.
        list.performItemClick(null, 0, 0);
        return shadowOf(choice).getNextStartedActivity();
    }

    /** Only the ids that ProfileActivity stores for a chosen student; the profile fetch adds the rest. */
    private void storeChosenIds(String userId, String studentEnrollmentId) {
        // Only three keys are written, so these tests rely on the profile fetch for the user type,
        // branch and academic year.
        prefs.edit().putString("UseridKey", userId).putString("studentEnrollmentIdKey", studentEnrollmentId)
                .putString("orgnizationIdKey", "14").commit();
    }

    /** Opens the profile screen and waits for Get_StudentProfile to fill its pager. */
    private static ActivityController<ProfileTabsActivity> openProfile(Intent intent) {
        // Returns the controller rather than the activity, so a test can pause and resume the
        // screen later.
        ActivityController<ProfileTabsActivity> c = Robolectric.buildActivity(ProfileTabsActivity.class, intent).setup();
        ViewPager pager = c.get().findViewById(R.id.pager);
        // A set adapter alone is not enough; a child also means the first page has been laid out.
        waitUntil(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        return c;
    }

    /** Selects the Parent Details tab; its view once Get_StudentEditSettings has shown the edit icons. */
    private static View parentPage(ProfileTabsActivity tabs) {
        ((TabLayout) tabs.findViewById(R.id.tabs)).getTabAt(1).select();
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand back the found view.
        View[] page = new View[1];
        waitUntil(() -> {
            // Searches every fragment on each poll, because the pager creates the ParentFragment
            // only after the tab is selected.
            for (Fragment f : tabs.getSupportFragmentManager().getFragments()) {
                if (f instanceof ParentFragment && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // The father edit icon turning visible is the sign that both the page and its edit
            // settings are ready.
            return page[0] != null && page[0].findViewById(R.id.img_edit_father_details).getVisibility() == View.VISIBLE;
        });
        return page[0];
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String startedClass(Activity from) {
        // Consumes the next started intent. If nothing was started it throws, which fails the
        // test.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerHeaderOpensProfileWithStoredStudentDatabaseRowTabsAndMenu() {
        // The intent captured from the student choice becomes the navigation screen's launch
        // intent.
        NavigationActivity home = Robolectric.buildActivity(NavigationActivity.class, chooseAarav()).setup().get();
        home.findViewById(R.id.rl_icon).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(ProfileTabsActivity.class.getName(), profile.getComponent().getClassName());

        ProfileTabsActivity tabs = openProfile(profile).get();
        assertEquals("Aarav Reddy", text(tabs.getWindow().getDecorView(), R.id.title));
        assertEquals("V >> A", text(tabs.getWindow().getDecorView(), R.id.profile_classname_text));
        assertEquals("Sree Vidyanikethan School, Tirupati", text(tabs.getWindow().getDecorView(), R.id.branchname));
        // try-with-resources closes the cursor. Exactly one stored row is expected for user 1001
        // and enrollment 5001, with the name in column 0.
        try (Cursor row = new MyClassBoardDB(tabs).getProfileDataBasedOnId("1001", "5001")) {
            assertEquals(1, row.getCount());
            assertTrue(row.moveToFirst());
            assertEquals("Aarav Reddy", row.getString(0));
        }
        ViewPager pager = tabs.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        TabLayout tabLayout = tabs.findViewById(R.id.tabs);
        assertEquals("Personal Details", tabLayout.getTabAt(0).getText());
        assertEquals("Parent Details", tabLayout.getTabAt(1).getText());

        // Personal Details shows values that only the profile fetch stores.
        ListView personal = tabs.findViewById(R.id.list_items);
        // Gathers every adapter item, each a label and value map. The list's toString serves as
        // the failure message, so a failed check prints all the rows.
        List<Object> rows = new ArrayList<>();
        for (int k = 0; k < personal.getAdapter().getCount(); k++) {
            rows.add(personal.getAdapter().getItem(k));
        }
        assertTrue(rows.toString(), rows.contains(Map.of("label", "Name", "value", "Aarav Reddy")));
        // The transport route appears only when the profile fetch has stored it.
        assertTrue(rows.toString(), rows.contains(Map.of("label", "Transport", "value", "Route 4 - Balaji Colony")));

        // clickMenuItem sends the click through the activity's options-menu handling.
        shadowOf(tabs).clickMenuItem(R.id.qr_code);
        assertEquals(StudentQRAndBarCodeActivity.class.getName(), startedClass(tabs));
        shadowOf(tabs).clickMenuItem(R.id.settings);
        assertEquals(SettingsActivity.class.getName(), startedClass(tabs));
    }

    @Test
    public void profileFetchForAnUnknownStudentClosesTheScreenAndOfflineLeavesThePagerEmpty() {
        // The server does not know ids 9999, so the fetch fails and the screen shows a toast and
        // finishes.
        storeChosenIds("9999", "9999");
        ProfileTabsActivity unknown = Robolectric.buildActivity(ProfileTabsActivity.class).setup().get();
        waitUntil(unknown::isFinishing);
        assertEquals("Something went wrong, Try again!!", ShadowToast.getTextOfLatestToast());

        storeChosenIds("1001", "5001");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees no connection. The toast comes at once, with no
        // wait, and the pager never gets an adapter.
        shadowOf(cm).setActiveNetworkInfo(null);
        ProfileTabsActivity offline = Robolectric.buildActivity(ProfileTabsActivity.class).setup().get();
        assertEquals("Check your Network Connection", ShadowToast.getTextOfLatestToast());
        assertNull(((ViewPager) offline.findViewById(R.id.pager)).getAdapter());
    }

    @Test
    public void parentDetailsShowFetchedParentsAddressAndEditIcons() {
        // Student 5003 of user 1003 has parents with address data and a mother without an email.
        storeChosenIds("1003", "5003");
        ProfileTabsActivity tabs = openProfile(new Intent()).get();
        View page = parentPage(tabs);

        assertEquals("Ramesh Naidu", text(page, R.id.profile_fathername_text));
        assertEquals("9440011223", text(page, R.id.profile_father_phone_text));
        assertEquals("ramesh.naidu@example.com", text(page, R.id.profile_father_email_id_text));
        assertEquals("Sujatha Naidu", text(page, R.id.profile_mothername_text));
        // A missing value is shown as -NA-.
        assertEquals("-NA-", text(page, R.id.profile_mother_email_id_text));
        // Stored by the profile fetch under the key that the page reads.
        assertEquals("3-88, Korlagunta, Tirupati 517501", text(page, R.id.profile_address_text));
        assertEquals(View.VISIBLE, page.findViewById(R.id.profile_address).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_edit_mother_details).getVisibility());

        page.findViewById(R.id.img_edit_mother_details).performClick();
        Intent edit = shadowOf(tabs).getNextStartedActivity();
        assertEquals(EditProfileDetailsActivity.class.getName(), edit.getComponent().getClassName());
        // The Mother icon passes EntryGroupType Mother to the edit screen.
        assertEquals("Mother", edit.getStringExtra("EntryGroupType"));
    }

    @Test
    public void editedFatherDetailsAreStoredAndShownOnParentDetails() {
        storeChosenIds("1001", "5001");
        ActivityController<ProfileTabsActivity> profile = openProfile(new Intent());
        parentPage(profile.get()).findViewById(R.id.img_edit_father_details).performClick();

        EditProfileDetailsActivity edit = Robolectric.buildActivity(EditProfileDetailsActivity.class,
                shadowOf(profile.get()).getNextStartedActivity()).setup().get();
        LinearLayout fields = edit.findViewById(R.id.edit_fields_ll);
        // The Father group has two fields, mobile then email, filled by a fetch. The mobile
        // arrives prefilled with 9848012345.
        waitUntil(() -> fields.getChildCount() == 2);
        assertEquals("Father Mobile No", text(fields.getChildAt(0), R.id.field_label));
        EditText phone = fields.getChildAt(0).findViewById(R.id.field_input);
        EditText email = fields.getChildAt(1).findViewById(R.id.field_input);
        assertEquals("9848012345", phone.getText().toString());

        // Pausing here and resuming later matches the edit screen covering the profile. The test
        // expects the resumed profile to show the saved values.
        profile.pause();
        phone.setText("9000000001");
        email.setText("suresh@example.org");
        edit.findViewById(R.id.btn_save_profile).performClick();
        // A successful save finishes the edit screen.
        waitUntil(edit::isFinishing);

        profile.resume();
        // parentPage is called again on each check so that every read uses the current page view.
        // The mother phone is expected to stay unchanged.
        waitUntil(() -> text(parentPage(profile.get()), R.id.profile_father_phone_text).equals("9000000001"));
        assertEquals("suresh@example.org", text(parentPage(profile.get()), R.id.profile_father_email_id_text));
        assertEquals("9848054321", text(parentPage(profile.get()), R.id.profile_mother_phone_text));
    }

    /** Types the value into the edit dialog that the icon opens and saves it. */
    private static void editInline(View page, int icon, String title, String value) {
        // The icon opens a dialog whose title is checked. The value is typed and OK is pressed,
        // then the method returns once LoginJobsTest.busy() reports false.
        page.findViewById(icon).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, LoginJobsTest.text(dialog, R.id.title));
        ((EditText) dialog.findViewById(R.id.userInput)).setText(value);
        dialog.findViewById(R.id.dialogOkButton).performClick();
        waitUntil(() -> !LoginJobsTest.busy());
    }

    private static String stored(Activity activity, String userId, String studentEnrollmentId, String column) {
        try (Cursor row = new MyClassBoardDB(activity).getProfileDataBasedOnId(userId, studentEnrollmentId)) {
            assertTrue(row.moveToFirst());
            // getColumnIndexOrThrow makes a wrong column name fail the test instead of reading
            // column -1.
            return row.getString(row.getColumnIndexOrThrow(column));
        }
    }

    @Test
    public void inlineEditSavesTheTypedValueAndKeepsTheOthersMaskedOrMissing() {
        storeChosenIds("1003", "5003");
        // With MaskEmail on, the email display keeps two letters of the local part and stars the
        // rest. For example, ramesh.naidu has 12 letters, which gives ra plus 10 stars.
        prefs.edit().putBoolean("MaskEmail", true).commit();
        ProfileTabsActivity tabs = openProfile(new Intent()).get();
        View page = parentPage(tabs);
        assertEquals("ra**********@example.com", text(page, R.id.profile_father_email_id_text));

        editInline(page, R.id.edit_father_email_img, "Enter Father Email Id", "ramesh@example.org");
        // The new local part ramesh has 6 letters, so it shows ra plus 4 stars, while the database
        // keeps the plain value.
        assertEquals("ra****@example.org", text(page, R.id.profile_father_email_id_text));
        assertEquals("ramesh@example.org", stored(tabs, "1003", "5003", "FatherEmailId"));
        // A missing mother email is stored as an empty string, even though the page shows -NA-.
        assertEquals("", stored(tabs, "1003", "5003", "MotherEmailId"));

        editInline(page, R.id.edit_mother_phone_img, "Enter Mother Mobile Number", "9000000002");
        assertEquals("9000000002", stored(tabs, "1003", "5003", "MotherPhone"));
        // A second inline edit saves only its own field and leaves the earlier father email as it
        // was.
        assertEquals("ramesh@example.org", stored(tabs, "1003", "5003", "FatherEmailId"));
        assertEquals("", stored(tabs, "1003", "5003", "MotherEmailId"));
    }

    @Test
    public void aFailedInlineEditShowsTheAlertAndKeepsTheStoredValue() {
        storeChosenIds("1001", "5001");
        ProfileTabsActivity tabs = openProfile(new Intent()).get();
        View page = parentPage(tabs);
        // The server is stopped first, so the save call fails. The dialog, the view and the
        // database must all keep 9848012345.
        server.stop();
        editInline(page, R.id.edit_father_phone_img, "Enter Father Mobile Number", "9000000001");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Something went wrong, Try again.", LoginJobsTest.text(ShadowDialog.getLatestDialog(), android.R.id.message));
        assertEquals("9848012345", text(page, R.id.profile_father_phone_text));
        assertEquals("9848012345", stored(tabs, "1001", "5001", "FatherPhone"));
    }

    @Test
    public void editRefusesAnInvalidPhoneOrEmailWithoutSaving() {
        storeChosenIds("1001", "5001");
        EditProfileDetailsActivity edit = Robolectric.buildActivity(EditProfileDetailsActivity.class,
                new Intent().putExtra("EntryGroupType", "Father")).setup().get();
        LinearLayout fields = edit.findViewById(R.id.edit_fields_ll);
        waitUntil(() -> fields.getChildCount() == 2);
        EditText phone = fields.getChildAt(0).findViewById(R.id.field_input);
        EditText email = fields.getChildAt(1).findViewById(R.id.field_input);

        // A five-digit mobile number is refused with a toast.
        phone.setText("12345");
        edit.findViewById(R.id.btn_save_profile).performClick();
        assertEquals("Enter Valid Mobile Number", ShadowToast.getTextOfLatestToast());

        phone.setText("9000000001");
        // A valid number with an email lacking @ is refused next. The screen stays open, since
        // neither save went through.
        email.setText("suresh.example.org");
        edit.findViewById(R.id.btn_save_profile).performClick();
        assertEquals("Enter Valid Email", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void profileMenuShowsStoredProfileOpensItsTilesAndLogsOut() {
        // The started intent is not used; only the ids the choice stored matter. openProfile then
        // lets the fetch store the profile that the menu shows without waiting.
        chooseAarav();
        openProfile(new Intent());
        ProfileMenuActivity menu = Robolectric.buildActivity(ProfileMenuActivity.class).setup().get();
        assertEquals("Aarav Reddy", text(menu.getWindow().getDecorView(), R.id.title));
        assertEquals("V >> A", text(menu.getWindow().getDecorView(), R.id.classname));
        // With activity checking on, a start that nothing resolves fails instead of being
        // recorded. Each of the three tiles is expected to toast that its URL is missing.
        shadowOf(menu.getApplication()).checkActivities(true);
        for (Object[] link : new Object[][]{{R.id.facebook, "Facebook"}, {R.id.youtube, "youtube"}, {R.id.blog, "Blog"}}) {
            menu.findViewById((Integer) link[0]).performClick();
            assertEquals(link[1] + " Url not found", ShadowToast.getTextOfLatestToast());
        }
        // Checking is switched off again, so later starts are just recorded.
        shadowOf(menu.getApplication()).checkActivities(false);

        menu.findViewById(R.id.timetable_layout).performClick();
        Intent timetable = shadowOf(menu).getNextStartedActivity();
        // The timetable tile finishes the menu. The transport tile below leaves it open.
        assertTrue(menu.isFinishing());
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class, timetable).setup().get();
        waitUntil(() -> nav.getSupportFragmentManager().findFragmentById(R.id.content_navigation) instanceof TimetableFragment);

        // A new menu is built, because the previous one has finished.
        menu = Robolectric.buildActivity(ProfileMenuActivity.class).setup().get();
        menu.findViewById(R.id.transportlayout).performClick();
        assertFalse(menu.isFinishing());
        NavigationActivity transport = Robolectric.buildActivity(NavigationActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        waitUntil(() -> transport.getSupportFragmentManager().findFragmentById(R.id.content_navigation) instanceof TransportInfoFragment);

        shadowOf(menu).clickMenuItem(R.id.action_logout);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted on the main looper after the dialog is confirmed, so the logout has
        // taken effect before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The default of true means the check passes only if logout actually wrote false.
        assertFalse(prefs.getBoolean("isloggedin", true));
        Intent login = shadowOf(menu).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("FromSplash", login.getStringExtra("From"));
        assertTrue(menu.isFinishing());
    }
}
