/*
 * Tests of the student list opened after a parent logs in. Each test gets a fresh service
 * replacement, started in setUp and stopped in tearDown. The static helpers chain together:
 * loggedIn logs in through LoginJobsTest and returns the intent the login screen started;
 * studentList builds ProfileActivity from that intent and polls the main looper until the list has
 * an adapter and busy() is false. row and choose then work on the loaded list. Preferences are
 * read back to check what tapping a student stored.
 */
package com.dalbenia.sreevidyanikethan;

import static com.dalbenia.sreevidyanikethan.LoginJobsTest.busy;
import static com.dalbenia.sreevidyanikethan.LoginJobsTest.text;
import static com.dalbenia.sreevidyanikethan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.sreevidyanikethan.activity.ChangeLanguageActivity;
import com.dalbenia.sreevidyanikethan.activity.FeeDetailsTabsActivity;
import com.dalbenia.sreevidyanikethan.activity.LoginActivity;
import com.dalbenia.sreevidyanikethan.activity.NavigationActivity;
import com.dalbenia.sreevidyanikethan.activity.ProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.SchoolServiceReplacement;

/** The parent's student list, removing a student, and the menu language. */
@RunWith(RobolectricTestRunner.class)
public class StudentJobsTest {
    /**
     * A new instance per test: the replacement reads its data file afresh on each start, so a
     * sibling removed in one test is back for the next.
     */
    private SchoolServiceReplacement server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** The screen that logging in opens. */
    static Intent loggedIn(String user, String password) {
        LoginActivity login = LoginJobsTest.loginScreen();
        LoginJobsTest.logIn(login, user, password);
        // Null when the login did not start a screen, which makes the helpers that follow fail.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Opens the student list and waits until it and the languages have loaded. */
    static ActivityController<ProfileActivity> studentList(Intent intent) {
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        waitUntil(() -> list(controller.get()).getAdapter() != null && !busy());
        return controller;
    }

    static ListView list(ProfileActivity profile) {
        return profile.findViewById(R.id.ltv_profiles);
    }

    static View row(ProfileActivity profile, int position) {
        // getView with no view to reuse gives a new row that is not attached to the list.
        // Listeners the adapter sets on the row's children still fire, which is how removeAStudent
        // clicks the delete button.
        return list(profile).getAdapter().getView(position, null, list(profile));
    }

    /** Taps a student and returns the screen that opens. */
    static Intent choose(ProfileActivity profile, int position) {
        // The position is passed as the item id as well, not the adapter's getItemId.
        list(profile).performItemClick(row(profile, position), position, position);
        return shadowOf(profile).getNextStartedActivity();
    }

    static boolean languageChoiceShown(ProfileActivity profile) {
        // Needs the options menu, which Robolectric creates during setup().
        return shadowOf(profile).getOptionsMenu().findItem(R.id.change_language).isVisible();
    }

    @Test
    public void chooseAStudent() {
        ProfileActivity profile = studentList(loggedIn("parent1", "pass123")).get();
        // The replacement lists the main student first, followed by the linked siblings, so row 0
        // is the logged-in account and carries no delete button.
        assertEquals(2, list(profile).getAdapter().getCount());
        assertEquals("Aarav Reddy", ((TextView) row(profile, 0).findViewById(R.id.sibling_name)).getText().toString());
        assertEquals("II - B", ((TextView) row(profile, 1).findViewById(R.id.sibling_class)).getText().toString());
        assertEquals(View.GONE, row(profile, 0).findViewById(R.id.sibling_delete).getVisibility());
        assertTrue(languageChoiceShown(profile));

        Intent home = choose(profile, 0);
        assertEquals(NavigationActivity.class.getName(), home.getComponent().getClassName());
        SharedPreferences prefs = profile.getSharedPreferences("", 0);
        assertEquals("5001", prefs.getString("studentEnrollmentIdKey", ""));
        assertEquals("3", prefs.getString("LocationIDKey", ""));
        assertEquals(2, prefs.getInt("SiblingCount", 0));
        // The second student opens the fee screen instead of the home screen. Its enrollment id
        // then replaces the first one in the preferences.
        assertEquals(FeeDetailsTabsActivity.class.getName(), choose(profile, 1).getComponent().getClassName());
        assertEquals("5002", prefs.getString("studentEnrollmentIdKey", ""));

        profile.onBackPressed();
        // A back press alone must not close the list. It shows a dialog, and only its yes button
        // finishes the activity.
        assertFalse(profile.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void removeAStudent() {
        ProfileActivity profile = studentList(loggedIn("parent1", "pass123")).get();
        row(profile, 1).findViewById(R.id.sibling_delete).performClick();
        waitUntil(() -> !busy());
        // The dialog text is the reply of the replacement's Remove_Student_SiblingAccount
        // operation, shown as it comes.
        AlertDialog reply = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sibling account removed successfully.", text(reply, android.R.id.message));
        reply.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing OK reloads the list, which is awaited until only the main student is left.
        waitUntil(() -> list(profile).getAdapter().getCount() == 1 && !busy());
        assertEquals("Aarav Reddy", ((TextView) row(profile, 0).findViewById(R.id.sibling_name)).getText().toString());
    }

    @Test
    public void changeTheMenuLanguage() {
        ProfileActivity profile = studentList(loggedIn("parent1", "pass123")).get();
        shadowOf(profile).clickMenuItem(R.id.change_language);
        Intent intent = shadowOf(profile).getNextStartedActivity();
        ChangeLanguageActivity languages = Robolectric.buildActivity(ChangeLanguageActivity.class, intent).setup().get();
        ListView list = languages.findViewById(R.id.language_list);
        waitUntil(() -> list.getAdapter() != null);
        assertEquals("తెలుగు", list.getAdapter().getItem(1));
        // A null view is passed because the language screen is expected to act on the position
        // alone. Position 1 is stored as language id 2 in this data.
        list.performItemClick(null, 1, 1);
        assertEquals(2, profile.getSharedPreferences("", 0).getInt("ChangedLanguageId", 0));
        assertTrue(languages.isFinishing());

        NavigationActivity nav = HomeJobsTest.homeScreen(choose(profile, 0)).get();
        // The home screen opened afterwards must show module titles in the chosen language.
        assertEquals("సమాచారం", HomeJobsTest.moduleTitle(nav, 0));
    }

    @Test
    public void aNotificationOpensItsScreenOnce() {
        Intent intent = loggedIn("parent1", "pass123").putExtra("StudentEnrollmentId", 5002).putExtra("Type", "Announcement");
        ActivityController<ProfileActivity> controller = studentList(intent);
        ProfileActivity profile = controller.get();
        // The notification extras make the list open that student's screen as soon as it loads,
        // with no tap.
        assertEquals(FeeDetailsTabsActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertEquals("5002", profile.getSharedPreferences("", 0).getString("studentEnrollmentIdKey", ""));

        ListAdapter before = list(profile).getAdapter();
        controller.pause().resume();
        // Pause and resume trigger a reload with a new adapter. The intent still carries the
        // notification extras at this point.
        waitUntil(() -> list(profile).getAdapter() != before && !busy());
        // One more idle runs anything posted after the reload before checking. This asserts the
        // activity does not act on the notification a second time.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
