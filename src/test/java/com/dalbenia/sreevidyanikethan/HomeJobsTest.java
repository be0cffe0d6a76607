/*
 * Robolectric tests drive the NavigationActivity home screen against a local replacement of the
 * school service. Each test reaches the home screen through StudentJobsTest's login and
 * student-choice helpers, and homeScreen then blocks until the module list has an adapter and no
 * spinner shows. The helpers find views by their visible text and climb to the nearest clickable
 * ancestor to tap them. They read which activity opened next from the activity's shadow.
 * Assertions cover badge counts kept in shared preferences, favourites, drawer rows, tiles,
 * options menu items, the online classes page and a failing badge call.
 */
package com.dalbenia.sreevidyanikethan;

import static com.dalbenia.sreevidyanikethan.LoginJobsTest.busy;
import static com.dalbenia.sreevidyanikethan.LoginJobsTest.text;
import static com.dalbenia.sreevidyanikethan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.sreevidyanikethan.activity.AddSiblingsActivity;
import com.dalbenia.sreevidyanikethan.activity.ChangePasswordActivity;
import com.dalbenia.sreevidyanikethan.activity.FeeDetailsTabsActivity;
import com.dalbenia.sreevidyanikethan.activity.GatePassTabbedActivity;
import com.dalbenia.sreevidyanikethan.activity.InfoActivity;
import com.dalbenia.sreevidyanikethan.activity.LoginActivity;
import com.dalbenia.sreevidyanikethan.activity.NavigationActivity;
import com.dalbenia.sreevidyanikethan.activity.NotificationsActivity;
import com.dalbenia.sreevidyanikethan.activity.ProfileActivity;
import com.dalbenia.sreevidyanikethan.activity.ProfileTabsActivity;
import com.dalbenia.sreevidyanikethan.activity.WebViewActivity;
import com.dalbenia.sreevidyanikethan.fragment.OnlineZoomClassesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import server.SchoolServiceReplacement;

/** The home screen, its drawer and options menu, and online classes. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * The service replacement for the current test. setUp assigns it, tearDown hands it back, and
     * aFailedBadgeCallLeavesNoSpinner stops it partway through the test.
     */
    private SchoolServiceReplacement server;

    @Before
    public void setUp() {
        // Each test gets a fresh replacement from TestSupport, and JUnit runs tearDown even when
        // the test fails, so one server never outlives its test.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Opens the screen that choosing a student opens, and waits for its home page. */
    static ActivityController<NavigationActivity> homeScreen(Intent intent) {
        // setup() runs the lifecycle through resume and makes the activity visible, so its views
        // exist before the wait begins.
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        NavigationActivity nav = controller.get();
        // The home page fills its module list asynchronously, so a caller that reads lst_menus
        // before this wait may find no adapter.
        waitUntil(() -> homeLoaded(nav));
        return controller;
    }

    /**
     * Ready means the module list exists, has an adapter, and no TransparentProgressDialog is
     * still showing. busy() checks every recorded dialog, so a spinner from any screen delays
     * readiness.
     */
    private static boolean homeLoaded(NavigationActivity nav) {
        ListView modules = nav.findViewById(R.id.lst_menus);
        return modules != null && modules.getAdapter() != null && !busy();
    }

    /** Logs in, chooses the first student and returns the home screen. */
    private static NavigationActivity homeOf(String user, String password) {
        // Chains the StudentJobsTest helpers: log in, open the student list, then build the intent
        // for the student at position 0, which homeScreen opens.
        ProfileActivity profile = StudentJobsTest.studentList(StudentJobsTest.loggedIn(user, password)).get();
        return homeScreen(StudentJobsTest.choose(profile, 0)).get();
    }

    /**
     * getChildAt only reaches drawer rows that are already laid out as children; past the last
     * child it returns null, and the findViewById that follows then throws.
     */
    static String moduleTitle(NavigationActivity nav, int module) {
        View row = ((ViewGroup) nav.findViewById(R.id.lst_menu_items)).getChildAt(module);
        return ((TextView) row.findViewById(R.id.nav_item_module)).getText().toString();
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals the given text
     * exactly; it returns null when none matches. The loop condition checks instanceof on every
     * turn, so a leaf view ends the loop at once.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row or tile that shows this text. */
    private static void tap(View root, String text) {
        // The listener sits on the row or tile container rather than on the label, so the climb
        // goes up to the first ancestor that has one. If the text is absent, view is null and the
        // loop throws NullPointerException.
        View view = find(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs the main looper's queued work, so fragment transactions and posted tasks caused by
        // the click finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapDrawer(NavigationActivity nav, String title) {
        tap(nav.findViewById(R.id.lst_menu_items), title);
    }

    /** The tile of the home page's module list that shows this title. */
    private static View tile(NavigationActivity nav, String title) {
        // Builds fresh views from both adapters instead of reading the on-screen ones. Each row of
        // lst_menus holds a grid_menus grid of tiles, and the first tile containing the title is
        // returned, so only the adapters' bindings are checked.
        ListView modules = nav.findViewById(R.id.lst_menus);
        for (int m = 0; m < modules.getAdapter().getCount(); m++) {
            GridView grid = modules.getAdapter().getView(m, null, modules).findViewById(R.id.grd_menus);
            for (int t = 0; t < grid.getAdapter().getCount(); t++) {
                View tile = grid.getAdapter().getView(t, null, grid);
                if (find(tile, title) != null) {
                    return tile;
                }
            }
        }
        throw new AssertionError("no tile " + title);
    }

    private static Fragment page(NavigationActivity nav) {
        // The fragment in content_navigation is the current page. Tests compare its tag, for
        // example Home or attendance.
        return nav.getSupportFragmentManager().findFragmentById(R.id.content_navigation);
    }

    private static Menu optionsMenu(NavigationActivity nav) {
        // The options menu belongs to the Toolbar with id toolbar, so its items are read from
        // there rather than from an activity menu.
        return ((Toolbar) nav.findViewById(R.id.toolbar)).getMenu();
    }

    private static String started(NavigationActivity nav) {
        // Pops the next intent from the shadow's queue, so each call consumes one intent. When
        // nothing was started it throws NullPointerException.
        return shadowOf(nav).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsBadgesFavouritesAndModules() {
        NavigationActivity nav = homeOf("parent1", "pass123");
        SharedPreferences prefs = nav.getSharedPreferences("", 0);
        // parent1's counts from the service are kept in preferences: 2 announcements, 2 messages
        // and 1 assignment. The Announcements tile then shows the badge text 2.
        assertEquals(2, prefs.getInt("Announcement", -1));
        assertEquals(2, prefs.getInt("Message", -1));
        assertEquals(1, prefs.getInt("Assignments", -1));
        TextView badge = tile(nav, "Announcements").findViewById(R.id.badge_notification_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());
        ListView modules = nav.findViewById(R.id.lst_menus);
        GridView grid = modules.getAdapter().getView(0, null, modules).findViewById(R.id.grd_menus);
        // Rebinding the Announcements view, whose badge showed 2, to a tile with no count must
        // hide the badge. This proves the adapter resets the badge instead of keeping the old
        // number. Rebinding the same view once more to Messages must show that tile's own 2.
        View recycled = grid.getAdapter().getView(3, grid.getAdapter().getView(0, null, grid), grid); // Events in Announcements' tile
        assertEquals(View.GONE, recycled.findViewById(R.id.badge_notification_tv).getVisibility());
        badge = grid.getAdapter().getView(1, recycled, grid).findViewById(R.id.badge_notification_tv); // then Messages
        assertEquals("2", badge.getText().toString());

        ViewPager favourites = nav.findViewById(R.id.pager);
        assertEquals(2, favourites.getAdapter().getCount());
        assertEquals(View.VISIBLE, nav.findViewById(R.id.indicator).getVisibility());
        // instantiateItem builds pager page 0 and returns its view, which is then searched for the
        // Fee Details label.
        tap((View) favourites.getAdapter().instantiateItem(favourites, 0), "Fee Details");
        assertEquals(FeeDetailsTabsActivity.class.getName(), started(nav));

        // Four modules appear both in the home list and in the drawer, and the drawer row at index
        // 3 is Links.
        assertEquals(4, ((ListView) nav.findViewById(R.id.lst_menus)).getAdapter().getCount());
        assertEquals(4, ((ViewGroup) nav.findViewById(R.id.lst_menu_items)).getChildCount());
        assertEquals("Links", moduleTitle(nav, 3));

        // With checkActivities on, Robolectric throws when no activity can handle a started
        // intent. A click that tried to open a link would therefore fail loudly instead of
        // passing.
        shadowOf(nav.getApplication()).checkActivities(true);
        // The same link button exists twice, on the home fragment and in social_media_ll, and both
        // must show the same toast. The toast is reset before each click so the second check
        // cannot pass on the first toast.
        for (View youtube : new View[]{page(nav).getView().findViewById(R.id.youtube), nav.findViewById(R.id.social_media_ll).findViewById(R.id.youtube)}) {
            ShadowToast.reset();
            youtube.performClick();
            assertEquals("youtube Url not found", ShadowToast.getTextOfLatestToast());
        }

        // Back pressed while the Home page is current finishes the activity instead of switching
        // pages.
        assertEquals("Home", page(nav).getTag());
        nav.onBackPressed();
        assertTrue(nav.isFinishing());
    }

    @Test
    public void tilesAndDrawerRowsOpenTheirScreens() {
        NavigationActivity nav = homeOf("parent1", "pass123");
        tapDrawer(nav, "Attendance");
        assertEquals("attendance", page(nav).getTag());
        assertEquals("Attendance", nav.getTitle().toString());
        nav.onBackPressed();
        // Returning to Home reloads it, so the test waits for homeLoaded again before reading the
        // tag.
        waitUntil(() -> homeLoaded(nav));
        assertEquals("Home", page(nav).getTag());

        tapDrawer(nav, "School Calendar");
        // School Calendar opens WebViewActivity and passes the URL and Title extras.
        Intent web = shadowOf(nav).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://example.org/school/calendar", web.getStringExtra("URL"));
        assertEquals("School Calendar", web.getStringExtra("Title"));

        tapDrawer(nav, "School Videos");
        // School Videos goes through a chooser, and the link is the data of the intent wrapped in
        // EXTRA_INTENT.
        Intent chooser = shadowOf(nav).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://www.youtube.com/", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        // Tiles take a different path from drawer rows. A click on main_ll restarts
        // NavigationActivity with the page name and title as extras, and finishes the current
        // instance.
        tile(nav, "Timetable").findViewById(R.id.main_ll).performClick();
        Intent next = shadowOf(nav).getNextStartedActivity();
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("timetable", next.getStringExtra("ToActivity"));
        assertEquals("Timetable", next.getStringExtra("MenuTitle"));
        assertTrue(nav.isFinishing());
    }

    @Test
    public void onlineClassesGetTheSchoolsKeys() throws Exception {
        NavigationActivity nav = homeOf("parent1", "pass123");
        tapDrawer(nav, "Online Classes");
        waitUntil(() -> page(nav) instanceof OnlineZoomClassesFragment);
        assertEquals("Online Classes", nav.getTitle().toString());
        // sdkKey and sdkSecret are private fields of the fragment. They are read by reflection and
        // must hold the school's expected values.
        for (String[] kept : new String[][]{{"sdkKey", "svn-sample-sdk-key"}, {"sdkSecret", "svn-sample-sdk-secret"}}) {
            Field field = OnlineZoomClassesFragment.class.getDeclaredField(kept[0]);
            field.setAccessible(true);
            assertEquals(kept[1], field.get(page(nav)));
        }
    }

    @Test
    public void optionsMenuItems() {
        NavigationActivity nav = homeOf("parent1", "pass123");
        Menu menu = optionsMenu(nav);
        // For parent1 both items are visible; aSchoolWithoutFavouritesOrVisitorManagement checks
        // the opposite for another school.
        assertTrue(menu.findItem(R.id.gate_pass).isVisible());
        assertTrue(menu.findItem(R.id.action_manage_accounts).isVisible());
        Object[][] opens = {{R.id.change_password, ChangePasswordActivity.class}, {R.id.notifications, NotificationsActivity.class},
                {R.id.action_profile, ProfileTabsActivity.class}, {R.id.action_addaccount, AddSiblingsActivity.class},
                {R.id.action_info, InfoActivity.class}, {R.id.gate_pass, GatePassTabbedActivity.class}};
        // Each item fires through performIdentifierAction without opening the menu, and started()
        // pops one intent per item. An item that starts nothing fails with a null dereference, and
        // one that starts two would shift every later check.
        for (Object[] item : opens) {
            menu.performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), started(nav));
        }
        menu.performIdentifierAction(R.id.action_rate, 0);
        // Rate opens a page whose data is the playstore_url string followed by the package name.
        assertEquals(nav.getString(R.string.playstore_url) + nav.getPackageName(), shadowOf(nav).getNextStartedActivity().getDataString());

        tapDrawer(nav, "Attendance");
        // From the Attendance page, the Home item switches back to the Home fragment once the
        // looper runs the transaction.
        menu.performIdentifierAction(R.id.action_home, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Home", page(nav).getTag());

        menu.performIdentifierAction(R.id.action_manage_accounts, 0);
        // Manage accounts finishes the activity.
        assertTrue(nav.isFinishing());
        menu.performIdentifierAction(R.id.action_logout, 0);
        // Logout only asks for confirmation; the positive button does the work.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want logout", text(confirm, android.R.id.message));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default passed to getBoolean is true, so this passes only if isloggedin is stored as
        // false, not merely removed.
        assertFalse(nav.getSharedPreferences("", 0).getBoolean("isloggedin", true));
        Intent login = shadowOf(nav).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen opens with the same From value that loginScreen uses in LoginJobsTest.
        assertEquals("FromSplash", login.getStringExtra("From"));
    }

    @Test
    public void aSchoolWithoutFavouritesOrVisitorManagement() {
        ProfileActivity profile = StudentJobsTest.studentList(StudentJobsTest.loggedIn("parent4", "green456")).get();
        // parent4 has a single student, and the list offers no language choice.
        assertEquals(1, StudentJobsTest.list(profile).getAdapter().getCount());
        assertFalse(StudentJobsTest.languageChoiceShown(profile));

        NavigationActivity nav = homeScreen(StudentJobsTest.choose(profile, 0)).get();
        // This school's home hides favourites and the gate pass and manage accounts items, yet
        // still lists four modules.
        assertEquals(View.GONE, nav.findViewById(R.id.rl_favourites).getVisibility());
        assertEquals(4, ((ListView) nav.findViewById(R.id.lst_menus)).getAdapter().getCount());
        assertFalse(optionsMenu(nav).findItem(R.id.gate_pass).isVisible());
        assertFalse(optionsMenu(nav).findItem(R.id.action_manage_accounts).isVisible());
    }

    @Test
    public void aFailedBadgeCallLeavesNoSpinner() {
        ProfileActivity profile = StudentJobsTest.studentList(StudentJobsTest.loggedIn("parent1", "pass123")).get();
        ActivityController<NavigationActivity> controller = homeScreen(StudentJobsTest.choose(profile, 0));
        // The home screen has already loaded. Stopping the server now means the request made on
        // resume fails, and that failure must end in an AlertDialog with the generic error and no
        // spinner left showing.
        server.stop();
        controller.pause().resume();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Something went wrong, Try again.", text(alert, android.R.id.message));
        assertFalse(busy());
    }
}
