/*
 * Robolectric tests open NavigationActivity straight on the messages page, after writing the
 * chosen student's keys into shared preferences. They then wait for its two child fragments, an
 * SMS list and an inbox. Helpers locate rows by list position, decode the Base64 HTML each row's
 * WebView loaded, and map attachment names to files in external storage. Tests cover tab setup,
 * the order and sides of inbox messages, reply checks, attachment download and opening, offline
 * and failing downloads, and the SMS adapter's handling of a recycled row.
 */
package com.dalbenia.sreevidyanikethan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.sreevidyanikethan.activity.NavigationActivity;
import com.dalbenia.sreevidyanikethan.adapter.MessagesAdapter;
import com.dalbenia.sreevidyanikethan.adapter.MessagesViewPagerAdapter;
import com.dalbenia.sreevidyanikethan.adapter.ReplyMessageAdapter;
import com.dalbenia.sreevidyanikethan.fragment.MessagesFragment;
import com.dalbenia.sreevidyanikethan.fragment.SMSMessagesFragment;
import com.dalbenia.sreevidyanikethan.model.MessagesModelClass;
import com.google.android.material.tabs.TabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import server.SchoolServiceReplacement;

/** The messages screen (menu name "messages") and its two tabs, against the service replacement. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {
    private SchoolServiceReplacement server;
    /**
     * Set inside openMessages' wait condition. tab() and inbox() read its children, so both need
     * openMessages first.
     */
    private Fragment tabs;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** The keys that ProfileActivity stores when the student is chosen, then the menu's screen. */
    private void openMessages(String userId, String studentId) {
        // commit() writes synchronously, so the keys are in place before NavigationActivity is
        // built on the next line.
        RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit().putString("UseridKey", userId)
                .putString("studentEnrollmentIdKey", studentId).putString("orgnizationIdKey", "14")
                .putString("BranchIdKey", "21").putString("UserTypeIdKey", "3").putString("AcademicyearIdKey", "9")
                .putString("ClassidKey", "105").putString("BranchSectionIDKey", "301").commit();
        // The ToActivity extra set to messages opens that page directly, the same extra a tile
        // click sends in HomeJobsTest.
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("ToActivity", "messages")).setup().get();
        // Drains every queued started intent, so later checks see only intents started by the
        // test's own clicks.
        while (shadowOf(nav).getNextStartedActivity() != null) {
            // the runtime permission request
        }
        // The assignment inside the lambda keeps the fragment for the helpers. Readiness also
        // needs both tab fragments attached.
        TestSupport.waitUntil(() -> (tabs = nav.getSupportFragmentManager().findFragmentByTag("messages")) != null
                && tabs.getChildFragmentManager().getFragments().size() == 2);
    }

    private Fragment tab(Class<?> type) {
        // Returns the first child fragment of the given class, or throws AssertionError naming the
        // class.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /** The inbox list, once it holds this many messages. */
    private ListView inbox(int messages) {
        // PullToRefreshListView wraps a plain ListView. The count excludes header and footer
        // views. The wait also needs the last message laid out, so that row() can reach it with
        // getChildAt.
        ListView list = ((PullToRefreshListView) tab(MessagesFragment.class).getView()
                .findViewById(R.id.tl_feepaiddetails)).getRefreshableView();
        TestSupport.waitUntil(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == messages
                && list.getLastVisiblePosition() >= messages - 1 + list.getHeaderViewsCount());
        return list;
    }

    private static View row(ListView list, int position) {
        // Turns a message position into a child index: add the headers, then subtract the first
        // visible position, since only laid-out rows are children. With one header and first
        // visible 0, message 2 is child 3.
        return list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private static String html(View row, int webViewId) {
        // Each row's WebView is loaded with Base64 data. Flag 0 is Base64.DEFAULT, and the decoded
        // bytes are the message HTML.
        return new String(Base64.decode(shadowOf((WebView) row.findViewById(webViewId)).getLastLoadData().data, 0));
    }

    private static int shown(View row, int id) {
        return row.findViewById(id).getVisibility();
    }

    private static File downloaded(String name) {
        // Downloaded attachments are saved by file name under a fixed folder of external storage.
        return new File(Environment.getExternalStorageDirectory(), "MyClassBoard/Announcements/" + name);
    }

    @Test
    public void messagesMenuOpensSmsAndInboxTabs() {
        openMessages("1001", "5001");
        TabLayout tabLayout = tabs.getView().findViewById(R.id.tabs);
        assertEquals("SMS", tabLayout.getTabAt(0).getText());
        assertEquals("Messages", tabLayout.getTabAt(1).getText());
        ViewPager pager = tabs.getView().findViewById(R.id.pager);
        assertTrue(pager.getAdapter() instanceof MessagesViewPagerAdapter);
        // Selecting the second tab must move the pager, which shows the tab strip and the pager
        // are linked.
        tabLayout.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void smsTabListsTheStudentsMessages() {
        openMessages("1001", "5001");
        ListView list = tab(SMSMessagesFragment.class).getView().findViewById(R.id.list_items);
        // The wait also needs both rows laid out as children, so getChildAt below does not return
        // null.
        TestSupport.waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertTrue(list.getAdapter() instanceof MessagesAdapter);
        assertTrue(html(list.getChildAt(0), R.id.webview).contains("Term 3 fee of Aarav Reddy"));
        assertEquals("09 Apr 2025", ((TextView) list.getChildAt(1).findViewById(R.id.time_duration)).getText().toString());
    }

    @Test
    public void inboxListsOldestFirstOwnMessagesOnTheRight() {
        openMessages("1002", "5002");
        ListView list = inbox(3);
        assertTrue(((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() instanceof ReplyMessageAdapter);
        // A received message uses the left from bubble with right hidden. A sent one uses the to
        // bubble with left hidden, and quotes the message it answers in to_reply_messages.
        assertTrue(html(row(list, 0), R.id.from_messages).contains("read two books"));
        assertEquals(View.GONE, shown(row(list, 0), R.id.right));
        assertTrue(html(row(list, 1), R.id.to_messages).contains("she loves reading"));
        assertTrue(html(row(list, 1), R.id.to_reply_messages).contains("read two books"));
        assertEquals(View.GONE, shown(row(list, 1), R.id.left));
        assertEquals("25 Mar 2025 08:00", ((TextView) row(list, 2).findViewById(R.id.from_time_duration)).getText().toString());
    }

    @Test
    public void messagesWithoutAReplyShowNoReplyBubble() {
        openMessages("1003", "5003");
        ListView list = inbox(2);
        // Without a quoted message, the reply bubbles on both sides stay hidden.
        assertEquals(View.GONE, shown(row(list, 0), R.id.from_reply_messages));
        assertEquals(View.GONE, shown(row(list, 1), R.id.to_reply_messages));
    }

    @Test
    public void replyRefusesEmptySubjectOrMessageAndShowsTheStoredReply() {
        openMessages("1002", "5002");
        ListView list = inbox(3);
        row(list, 2).findViewById(R.id.reply_chat).performClick(); // the message without a subject
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.chat_edit_text_reply)).setText("Noted");
        dialog.findViewById(R.id.enter_chat_reply).performClick();
        // The subject is checked first, so typed text alone still gets the toast asking for a
        // subject.
        assertEquals("Enter Subject", ShadowToast.getTextOfLatestToast());

        row(list, 0).findViewById(R.id.reply_chat).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        // The reply dialog shows the original message's HTML as plain text, tags included.
        assertEquals("<p>Diya read two books aloud in class today. Well done!</p>",
                ((TextView) reply.findViewById(R.id.message)).getText().toString());
        reply.findViewById(R.id.enter_chat_reply).performClick();
        // With a subject present, empty text is rejected next.
        assertEquals("Enter Message", ShadowToast.getTextOfLatestToast());
        ((EditText) reply.findViewById(R.id.chat_edit_text_reply)).setText("We will send two more books.");
        reply.findViewById(R.id.enter_chat_reply).performClick();

        // After sending, the list reloads to four messages with the new one last on the sent side,
        // and the dialog has closed.
        list = inbox(4);
        assertTrue(html(row(list, 3), R.id.to_messages).contains("We will send two more books."));
        assertEquals(View.GONE, shown(row(list, 3), R.id.left));
        assertFalse(reply.isShowing());
    }

    @Test
    public void attachmentDownloadsThenOpensThroughTheFileProvider() throws Exception {
        openMessages("1001", "5001");
        ListView list = inbox(3);
        View pdfRow = row(list, 1);
        // Only rows with an attachment show rl_attachment.
        assertEquals(View.VISIBLE, shown(pdfRow, R.id.rl_attachment));
        assertEquals(View.GONE, shown(row(list, 0), R.id.rl_attachment));
        pdfRow.findViewById(R.id.download_image).performClick();
        assertEquals(View.VISIBLE, shown(pdfRow, R.id.progressBar1));
        TestSupport.waitUntil(() -> shown(pdfRow, R.id.progressBar1) == View.GONE);
        // The download is done once progressBar1 hides, and the file's first four bytes must be
        // the PDF header.
        assertEquals("%PDF", new String(Arrays.copyOf(Files.readAllBytes(downloaded("Fractions_Worksheet.pdf").toPath()), 4)));

        pdfRow.findViewById(R.id.detail_event_imageview_listitem).performClick();
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // After the download, tapping the attachment opens it with ACTION_VIEW through the app's
        // FileProvider, with the file's MIME type.
        assertEquals("com.dalbenia.sreevidyanikethan.fileprovider", view.getData().getAuthority());

        View epubRow = row(list, 2);
        epubRow.findViewById(R.id.detail_event_imageview_listitem).performClick();
        TestSupport.waitUntil(() -> downloaded("Holiday_Reading.epub").exists() && shown(epubRow, R.id.progressBar1) == View.GONE);
        // For the epub, the first tap downloads the file and only a second tap opens it.
        epubRow.findViewById(R.id.detail_event_imageview_listitem).performClick();
        Intent book = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/epub+zip", book.getType());
        assertTrue(book.getData().getPath().endsWith("Holiday_Reading.epub"));
    }

    @Test
    public void twoAttachmentsTappedTogetherEachDownloadUnderTheirOwnName() throws Exception {
        openMessages("1001", "5001");
        ListView list = inbox(3);
        View pdfRow = row(list, 1), epubRow = row(list, 2);
        pdfRow.findViewById(R.id.download_image).performClick();
        // Both downloads start before either ends, and each must land in its own file, the pdf one
        // still starting with the PDF header.
        epubRow.findViewById(R.id.download_image).performClick(); // before the first download ends
        TestSupport.waitUntil(() -> shown(epubRow, R.id.progressBar1) == View.GONE);
        assertEquals(View.GONE, shown(pdfRow, R.id.progressBar1));
        assertEquals("%PDF", new String(Arrays.copyOf(Files.readAllBytes(downloaded("Fractions_Worksheet.pdf").toPath()), 4)));
        assertTrue(downloaded("Holiday_Reading.epub").exists());
    }

    @Test
    public void downloadOfflineOrFailedLeavesTheRowReadyToRetry() {
        openMessages("1001", "5001");
        ListView list = inbox(3);
        View pdfRow = row(list, 1);
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network the download is refused by toast before any progress shows, and
        // the button stays visible for a retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        pdfRow.findViewById(R.id.download_image).performClick();
        assertEquals("Check your Network Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, shown(pdfRow, R.id.progressBar1));
        assertEquals(View.VISIBLE, shown(pdfRow, R.id.download_image));

        shadowOf(cm).setActiveNetworkInfo(online);
        // With the network restored but the server stopped, the request fails. The row must return
        // to the same ready state and leave no file behind.
        server.stop(); // the download fails
        pdfRow.findViewById(R.id.download_image).performClick();
        TestSupport.waitUntil(() -> shown(pdfRow, R.id.progressBar1) == View.GONE);
        assertEquals(View.VISIBLE, shown(pdfRow, R.id.download_image));
        assertFalse(downloaded("Fractions_Worksheet.pdf").exists());
    }

    @Test
    public void recycledSmsRowWithEmptyMessageDropsThePreviousOne() {
        MessagesModelClass full = new MessagesModelClass(), empty = new MessagesModelClass();
        full.setDescription("<p>Fee reminder</p>");
        full.setDuration("05 Apr 2025");
        empty.setDescription("");
        empty.setDuration("06 Apr 2025");
        MessagesAdapter adapter = new MessagesAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(full, empty)));
        // The row built for the message with text is passed back as convertView for the empty
        // message. Its WebView must then load empty HTML rather than keep the reminder.
        View row = adapter.getView(0, null, null);
        assertEquals("", html(adapter.getView(1, row, null), R.id.webview));
    }
}
