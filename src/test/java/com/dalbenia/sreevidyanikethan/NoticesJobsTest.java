/*
 * Robolectric tests that open the announcements, monthly events and class diary lists through
 * NavigationActivity, tap a row, build the detail screen from the captured intent and check its
 * text, attachment downloads and sharing. Before each test, setUp starts a
 * SchoolServiceReplacement and writes the chosen user and student into shared preferences.
 * tearDown stops the server again. The helpers are used in a fixed chain: openList waits for the
 * filled list, tap captures the intent it starts, start builds that screen and clears its queued
 * starts, and open clicks an attachment and waits for the viewer intent.
 */
package com.dalbenia.sreevidyanikethan;

import static com.dalbenia.sreevidyanikethan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.sreevidyanikethan.activity.DetailAnnouncementActivity;
import com.dalbenia.sreevidyanikethan.activity.DetailDairyActivityOld;
import com.dalbenia.sreevidyanikethan.activity.DetailEventActivity;
import com.dalbenia.sreevidyanikethan.activity.NavigationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.SchoolServiceReplacement;

/** Announcements, monthly events and the daily diary, from the menu screen to their detail screens. */
@RunWith(RobolectricTestRunner.class)
public class NoticesJobsTest {
    /**
     * A new server for each test, because setUp runs before every test method.
     */
    private SchoolServiceReplacement server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        // Every test starts as user 1001 with student 5001. A test can call choose again before
        // opening a screen to switch student, as the refused-list test does.
        choose("1001", "5001");
    }

    @After
    public void tearDown() {
        // @After runs even when the test fails, so a failed test does not leave its server running
        // into the next one.
        TestSupport.stopServer(server);
    }

    /** The keys that ProfileActivity stores when the parent picks a student. */
    private static void choose(String userId, String studentEnrollmentId) {
        // Writes to the preferences file named by the empty string in mode 0 (private). commit
        // writes synchronously, so the keys exist before any activity is built. Organisation 14,
        // user type 3, branch 21 and academic year 9 are the same for every choice.
        RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit().putString("UseridKey", userId)
                .putString("studentEnrollmentIdKey", studentEnrollmentId).putString("orgnizationIdKey", "14")
                .putString("UserTypeIdKey", "3").putString("BranchIdKey", "21").putString("AcademicyearIdKey", "9").commit();
    }

    /** Opens the menu screen on one module and waits for its list. */
    private static ListView openList(String toActivity) {
        // The ToActivity extra picks the module the navigation screen shows. setup drives the
        // screen through create, start and resume.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("ToActivity", toActivity)).setup().get();
        // The list fills only after a server call, so this polls. The null check on the view comes
        // first because calling getAdapter on a missing list would throw.
        waitUntil(() -> nav.findViewById(R.id.list_items) != null && ((ListView) nav.findViewById(R.id.list_items)).getAdapter() != null);
        return nav.findViewById(R.id.list_items);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no convertView. The row is detached from the list, so its text
        // can be read but it is not the on-screen child.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a list row and returns the screen that it starts. */
    private static Intent tap(ListView list, int position) {
        // The position doubles as the id. The click goes through the list's item-click listener,
        // which is what starts the detail screen.
        list.performItemClick(row(list, position), position, position);
        // getNextStartedActivity removes the intent from Robolectric's queue, so each started
        // screen can be taken only once.
        return shadowOf((Activity) list.getContext()).getNextStartedActivity();
    }

    /** Starts a detail screen; its runtime permission request is dropped from the started screens. */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The empty loop drains every queued start. Later reads then see only screens started by
        // the test's own clicks.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        return activity;
    }

    /** Taps an attachment row and waits until the downloaded file is handed to a viewer. */
    private static Intent open(Activity activity, ListView attachments, int position) {
        // Clicks the row view itself rather than the list, so only a listener set on the row by
        // the adapter reacts.
        row(attachments, position).performClick();
        // peek leaves the intent queued while polling. The next line then takes it.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String downloaded(Activity activity, String name) throws Exception {
        // ISO-8859-1 turns each byte into exactly one char, so binary files such as the PNG can be
        // checked by their leading bytes.
        return Files.readString(new File(activity.getExternalFilesDir("Download"), name).toPath(), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void announcementsJob() throws Exception {
        ListView list = openList("announcements");
        // The server returns two announcements. Row 1 is the second one, whose id is 702.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Class V Science Exhibition", text(row(list, 1), R.id.row_title));
        assertEquals("02 Apr 2025", text(row(list, 1), R.id.row_date));

        Intent intent = tap(list, 1);
        assertEquals(DetailAnnouncementActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("702", intent.getStringExtra("AnnouncementId"));
        DetailAnnouncementActivity detail = start(DetailAnnouncementActivity.class, intent);
        // ll_main stays hidden until the detail fetch succeeds. The refused case below shows it
        // staying GONE.
        waitUntil(() -> detail.findViewById(R.id.ll_main).getVisibility() == View.VISIBLE);
        assertEquals("Class V Science Exhibition", text(detail.getWindow().getDecorView(), R.id.announcements_heading_detail));
        assertEquals("02 Apr 2025", text(detail.getWindow().getDecorView(), R.id.announcements_date_detail));
        // The WebView body is passed as base64 data. It is decoded here with flag 0, which is
        // Base64.DEFAULT.
        String page = new String(Base64.decode(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadData().data, 0));
        assertTrue(page.contains("science models on <b>15 April 2025</b>"));

        ListView files = detail.findViewById(R.id.listview_announcements_files);
        ListView media = detail.findViewById(R.id.listview_announcements_images_videos);
        // The .txt file goes to the files list and the .png to the images and videos list, one
        // entry each.
        assertEquals(1, files.getAdapter().getCount());
        assertEquals("Model_Guidelines.txt", text(row(files, 0), R.id.attachment_name));
        assertEquals(1, media.getAdapter().getCount());
        assertEquals("Exhibition_Layout.png", text(row(media, 0), R.id.attachment_name));

        Intent view = open(detail, files, 0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(downloaded(detail, "Model_Guidelines.txt").contains("built from recycled material"));
        // A second click on the same file needs no wait: once the file is downloaded, the viewer
        // intent is already queued.
        row(files, 0).performClick();
        assertNotNull("a downloaded file opens at once", shadowOf(detail).getNextStartedActivity());

        // Calling onOptionsItemSelected directly with a RoboMenuItem skips inflating the options
        // menu.
        detail.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The started intent is a chooser, and the real share intent is nested in its
        // EXTRA_INTENT.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared.contains("Class V Science Exhibition\n02 Apr 2025\nClass V students will present"));
        // The shared text carries the attachment's server path, not the local download.
        assertTrue(shared.contains("/Uploads/Attachments/Model_Guidelines.txt"));
    }

    @Test
    public void eventsJob() throws Exception {
        ListView list = openList("monthlyevents");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Annual Sports Day", text(row(list, 0), R.id.row_title));

        Intent intent = tap(list, 0);
        assertEquals(DetailEventActivity.class.getName(), intent.getComponent().getClassName());
        // The created date travels from the list to the detail screen as an extra.
        assertEquals("18 Jan 2025", intent.getStringExtra("createdDate"));
        // No wait is needed here: the event detail reads its heading, class and file from the
        // intent extras, as the refused test below also shows.
        DetailEventActivity detail = start(DetailEventActivity.class, intent);
        assertEquals("Annual Sports Day", text(detail.getWindow().getDecorView(), R.id.event_heading_detail));
        assertEquals("Track events, relay races and the march past.", text(detail.getWindow().getDecorView(), R.id.event_class));
        ListView files = detail.findViewById(R.id.listview_event_filepath);
        assertEquals("Annual_Sports_Day.png", text(row(files, 0), R.id.attachment_name));

        Intent view = open(detail, files, 0);
        assertEquals("image/png", view.getType());
        // 0x89 followed by PNG is the standard PNG signature, read as one char per byte.
        assertTrue(downloaded(detail, "Annual_Sports_Day.png").startsWith("\u0089PNG"));
    }

    @Test
    public void diaryJob() {
        ListView list = openList("classdiary");
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Science", text(row(list, 0), R.id.row_title));
        assertEquals("English homework", text(row(list, 1), R.id.row_title));

        Intent intent = tap(list, 1);
        assertEquals(DetailDairyActivityOld.class.getName(), intent.getComponent().getClassName());
        assertEquals("English homework", intent.getStringExtra("heading"));
        DetailDairyActivityOld detail = start(DetailDairyActivityOld.class, intent);
        // trim makes the check ignore any whitespace around the shown description.
        assertEquals("Learn the spellings of lesson 9 for Friday's dictation.",
                text(detail.getWindow().getDecorView(), R.id.messages_description_detail).trim());
        assertEquals("09 Apr 2025", text(detail.getWindow().getDecorView(), R.id.messages_date_detail));
    }

    @Test
    public void refusedListAndAnnouncementAndMissingEventFile() {
        choose("1001", "5002"); // not this user's own student: Parent_getData_New answers "0"
        ListView list = openList("announcements");
        assertEquals(0, list.getAdapter().getCount());
        // An empty answer leaves zero rows and shows no_data_text instead.
        assertEquals(View.VISIBLE, ((Activity) list.getContext()).findViewById(R.id.no_data_text).getVisibility());

        DetailAnnouncementActivity announcement = start(DetailAnnouncementActivity.class,
                new Intent().putExtra("AnnouncementId", "999").putExtra("Heading", "-").putExtra("Date", "-"));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals(View.GONE, announcement.findViewById(R.id.ll_main).getVisibility());

        DetailEventActivity event = start(DetailEventActivity.class, new Intent().putExtra("eventName", "-")
                .putExtra("className", "-").putExtra("filepath", "Uploads\\Events\\Sports plan.pdf").putExtra("FileName", ""));
        ListView files = event.findViewById(R.id.listview_event_filepath);
        assertEquals("Sports plan.pdf", text(row(files, 0), R.id.attachment_name));
        row(files, 0).performClick();
        // The server does not serve this file, so the download fails. The wait is for the failure
        // toast.
        waitUntil(() -> "Download failed, Try again".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed download, the Download folder is empty and no viewer was started.
        assertEquals(0, event.getExternalFilesDir("Download").list().length);
        assertNull(shadowOf(event).getNextStartedActivity());
    }
}
