/*
 * Drives the exam screens under Robolectric against the service replacement, with the student's
 * ids written to shared preferences before each test. Tests open NavigationActivity with a
 * ToActivity extra, wait for the fragment tagged with that same string, act on its views, and
 * build each following activity from the intent the previous one started, so the chain of screens
 * is followed step by step. Data arrives from background work, so every check on loaded content
 * goes through waitFor, which advances the main looper in 10 ms steps until the condition holds.
 * Some tests stop the server on purpose to force the error paths.
 */
package com.dalbenia.sreevidyanikethan;

import static com.dalbenia.sreevidyanikethan.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.sreevidyanikethan.activity.NavigationActivity;
import com.dalbenia.sreevidyanikethan.activity.OnlineExamQuestionsActivity;
import com.dalbenia.sreevidyanikethan.activity.OnlineExamResultActivity;
import com.dalbenia.sreevidyanikethan.activity.OnlineObjectiveExamsDetailsActivity;
import com.dalbenia.sreevidyanikethan.activity.OtherExamsReportActivity;
import com.dalbenia.sreevidyanikethan.activity.ReportCardActivity;
import com.dalbenia.sreevidyanikethan.model.ExamMonthModelClass;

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

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import server.SchoolServiceReplacement;

/** The exam screens (learning online exams, online exams, other exams) against the replacement. */
@RunWith(RobolectricTestRunner.class)
public class ExamsJobsTest {
    /**
     * Reassigned when a test restarts the replacement, so tearDown always stops the instance that
     * is running.
     */
    private SchoolServiceReplacement server;

    @Before
    public void setUp() {
        // The preferences use the file name the app reads, and commit writes them at once, so the
        // values are there before the first activity is built.
        server = TestSupport.startServer();
        // What ProfileActivity stores when Aarav (5001, class V, academic year 9) is chosen.
        RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit()
                .putString("UseridKey", "1001").putString("studentEnrollmentIdKey", "5001")
                .putString("orgnizationIdKey", "14").putString("BranchIdKey", "21").putString("UserTypeIdKey", "3")
                .putString("AcademicyearIdKey", "9").putString("ClassidKey", "105").commit();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void learningOnlineExamsListMonthsExamsAndResult() {
        NavigationActivity nav = open("Learningonlineexams");
        View page = nav.getSupportFragmentManager().findFragmentByTag("Learningonlineexams").getView();
        Spinner months = page.findViewById(R.id.static_months);
        ListView exams = page.findViewById(R.id.exams_list);
        // The adapter is set only once the selected month's exams have come back, so its presence
        // marks the end of loading.
        waitFor(() -> exams.getAdapter() != null);
        // Academic year 9 runs June 2024 to April 2025, all before today: the last month is chosen.
        assertEquals(11, months.getCount());
        // The spinner holds the month labels as strings, which is why the selected item can be
        // compared with a String.
        assertEquals("April 2025", months.getSelectedItem());
        assertEquals("Science Objective Test", ((ExamMonthModelClass) exams.getAdapter().getItem(0)).getExamName());

        // performItemClick runs the list's item listener; the screen it starts is caught as an
        // intent and built by hand below.
        shadowOf(exams).performItemClick(0);
        Intent next = shadowOf(nav).getNextStartedActivity();
        // 0 is the default returned when the extra is missing, so 41 shows that the click passed
        // the row's exam id.
        assertEquals(41, next.getIntExtra("ExaminationID", 0));
        OnlineObjectiveExamsDetailsActivity result = Robolectric.buildActivity(OnlineObjectiveExamsDetailsActivity.class, next).setup().get();
        TableLayout table = result.findViewById(R.id.tl_exam_result);
        // The table gets its children only after the answers load, so a child count of zero means
        // loading is still going on.
        waitFor(() -> table.getChildCount() > 0);
        assertEquals("Science Objective Test", result.getSupportActionBar().getTitle());
        assertEquals("Exam Date : 08 Apr 2025", text(result, R.id.date_tv));
        assertEquals("Max Marks : 10", text(result, R.id.max_marks_tv));
        // The outer table holds a nested table whose eleven rows are checked here; row 4 holds an
        // unanswered question, shown as U in red, and row 1 keeps black text.
        TableLayout rows = (TableLayout) table.getChildAt(0);
        assertEquals(11, rows.getChildCount());
        TextView unanswered = (TextView) ((TableRow) rows.getChildAt(4)).getChildAt(1);
        assertEquals("U", unanswered.getText().toString());
        assertEquals(Color.RED, unanswered.getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) ((TableRow) rows.getChildAt(1)).getChildAt(1)).getCurrentTextColor());

        // A new selection fetches again; a month with no exams hides the list (GONE) and shows the
        // alert text instead.
        months.setSelection(0); // June 2024: no exams
        waitFor(() -> page.findViewById(R.id.alert_message_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, exams.getVisibility());
        months.setSelection(9); // March 2025
        waitFor(() -> exams.getVisibility() == View.VISIBLE);
        assertEquals("Maths Objective Test", ((ExamMonthModelClass) exams.getAdapter().getItem(0)).getExamName());

        // An exam this student has no answers for.
        OnlineObjectiveExamsDetailsActivity none = Robolectric.buildActivity(OnlineObjectiveExamsDetailsActivity.class,
                new Intent().putExtra("ExaminationID", 43).putExtra("ExamName", "EVS Objective Test")).setup().get();
        // The wait is on the label's text itself; for an exam with no answers, the result table is
        // then hidden.
        waitFor(() -> "Result Not Found".equals(text(none, R.id.nodata_text)));
        assertEquals(View.GONE, none.findViewById(R.id.tl_exam_result).getVisibility());
    }

    @Test
    public void objectiveResultLeftWhileLoadingLeavesNoSpinnerShowing() {
        // Holding the replacement's monitor keeps the fetch from completing, so the activity is
        // torn down while its progress dialog is still up.
        synchronized (server) { // the replacement answers no operation while its lock is held
            ActivityController<OnlineObjectiveExamsDetailsActivity> result = Robolectric.buildActivity(OnlineObjectiveExamsDetailsActivity.class,
                    new Intent().putExtra("ExaminationID", 41).putExtra("ExamName", "Science Objective Test")).setup();
            // The latest dialog is the loading spinner that was shown during setup.
            Dialog spinner = ShadowDialog.getLatestDialog();
            assertTrue(spinner.isShowing());
            // Tearing down the activity has to dismiss the dialog; if it stays showing after
            // destroy, the assertion below fails.
            result.pause().stop().destroy();
            assertFalse(spinner.isShowing());
        }
    }

    @Test
    public void learningOnlineExamsMonthsOnANewViewAndAFailedMonthFetch() {
        NavigationActivity nav = open("Learningonlineexams");
        Fragment fragment = nav.getSupportFragmentManager().findFragmentByTag("Learningonlineexams");
        waitFor(() -> ((ListView) fragment.getView().findViewById(R.id.exams_list)).getAdapter() != null);
        // The same fragment gets a new view, which loads the months again.
        nav.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        nav.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        Spinner months = fragment.getView().findViewById(R.id.static_months);
        ListView exams = fragment.getView().findViewById(R.id.exams_list);
        waitFor(() -> months.getAdapter() != null && exams.getAdapter() != null);
        assertEquals(11, months.getCount());
        assertEquals("April 2025", months.getSelectedItem());

        // With the server stopped, the request for the newly chosen month fails and the fragment
        // shows an AlertDialog with the general error text.
        server.stop();
        months.setSelection(9); // March 2025
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Something went wrong, Try again.", message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void onlineExamSavesEachPageLeftRefusesUnansweredAndSubmits() {
        // Row 1 is the untimed test; row 0 is the timed quiz used in the tests below.
        OnlineExamQuestionsActivity exam = openOnlineExam(1); // Maths Practice Test: all must be attempted
        ViewPager pager = exam.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // For an untimed exam the whole timer row is GONE, not just left empty.
        assertEquals(View.GONE, exam.findViewById(R.id.timer_ll).getVisibility());
        // The first page is answered, then the pager moves past page 1 without answering it.
        choose(pager, 0, "3/4");
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        ((EditText) find(page(pager, 2), EditText.class, null)).setText("TWELVE");

        shadowOf(exam).clickMenuItem(R.id.action_save); // question 2 (true or false) is unanswered
        // The refusal comes as a dialog message, and the exam stays open so more answers can be
        // given.
        assertEquals("Please attempt all questions to finish the exam.", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();

        pager.setCurrentItem(1); // back: the page left (3) is saved
        choose(pager, 1, "True");
        shadowOf(exam).clickMenuItem(R.id.action_save);
        // Even a complete exam asks for confirmation; only the positive button submits it.
        AlertDialog verify = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please verify all answers before submitting the exam.", message(verify));
        verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Three correct answers give 4 marks out of 4, so at least one question carries more than
        // one mark.
        submittedAndResultShown(exam, "You answered 3 of 3 questions, 3 correctly. Your score is 4 out of 4.",
                "Maths Practice Test", "14 Apr 2025");
    }

    @Test
    public void aSubmitThatFailsSaysSoAndKeepsTheExamOpen() {
        OnlineExamQuestionsActivity exam = openOnlineExam(0);
        shadowOf(exam).clickMenuItem(R.id.action_save);
        AlertDialog verify = (AlertDialog) ShadowDialog.getLatestDialog();
        server.stop(); // the service can't be reached
        verify.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Something went wrong, Try again.".equals(message(ShadowDialog.getLatestDialog())));
        // A failed submit must leave the exam activity open.
        assertFalse(exam.isFinishing());
        // A fresh replacement is stored in the field so that tearDown stops a running server.
        server = SchoolServiceReplacement.start();
    }

    @Test
    public void timedExamCountsDownAndSubmitsAtZero() {
        OnlineExamQuestionsActivity exam = openOnlineExam(0); // English Grammar Quiz: 10 minutes
        ViewPager pager = exam.findViewById(R.id.pager);
        assertEquals(View.VISIBLE, exam.findViewById(R.id.timer_ll).getVisibility());
        // Moving the looper clock on 61 seconds runs the countdown's ticks: from 10:00 that gives
        // about 08:59, and the prefix check accepts any 08:5x so tick timing cannot break it; the
        // actual text is the failure message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(text(exam, R.id.timer_tv), text(exam, R.id.timer_tv).startsWith("Time Left : 08:5"));
        // Page 1 is a question answered with the checkboxes labelled run and write.
        pager.setCurrentItem(1);
        ((CheckBox) find(page(pager, 1), CheckBox.class, "run")).setChecked(true);
        ((CheckBox) find(page(pager, 1), CheckBox.class, "write")).setChecked(true);
        pager.setCurrentItem(2);
        // One box per letter: the blank of "GOOD MORNING" is not typed.
        ((EditText) find(page(pager, 2), EditText.class, null)).setText("goodmorning");

        // Nine more minutes take the total to 10 minutes and 1 second, past the limit, so the
        // timer reaches zero and submits with no menu click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(9));
        // Only the checkbox page and the typed page were answered, so two of the four questions
        // count, both correct, worth 3 of 5 marks.
        submittedAndResultShown(exam, "You answered 2 of 4 questions, 2 correctly. Your score is 3 out of 5.",
                "English Grammar Quiz", "12 Apr 2025");
        assertEquals("Time Left : 00:00", text(exam, R.id.timer_tv));
    }

    @Test
    public void otherExamsOpenTheReportAndSaveItsDownload() throws Exception {
        NavigationActivity nav = open("otherexams");
        ListView list = nav.getSupportFragmentManager().findFragmentByTag("otherexams").getView().findViewById(R.id.list_items);
        // A count of 2 marks that the replacement's other-exam rows for this student have all
        // arrived.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Term 2 Examination", ((Map<?, ?>) list.getAdapter().getItem(1)).get("title"));
        shadowOf(list).performItemClick(1);
        OtherExamsReportActivity report = Robolectric.buildActivity(OtherExamsReportActivity.class,
                shadowOf(nav).getNextStartedActivity()).setup().get();
        WebView web = report.findViewById(R.id.webview);
        // The report URL is the report base string followed by the exam ids and the enrollment id
        // from preferences.
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(report.getString(R.string.report_card_main_url)
                + "Signin/OtherExamReportcard_App?ExamNameIDs=32,33&StudentEnrollmentID=5001", url);
        // The shadow WebView only records the URL, so the test fetches the page itself to check
        // what the report contains.
        String html = new String(new URL(url).openStream().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("Term 2 Examination") && html.contains("<td>Mathematics</td><td>95</td>"));

        // The page offers its PDF as a blob; the WebView hands the script's data to "app".
        shadowOf(web).getDownloadListener().onDownloadStart("blob:" + url, "", "", "application/pdf", 4);
        // The download listener answers a blob URL by loading a javascript: URL whose script names
        // that blob URL in quotes.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("'blob:" + url + "'"));
        assertEquals(View.VISIBLE, report.findViewById(R.id.img_download).getVisibility());
        // Four bytes are enough, since the saved file is compared with them byte for byte.
        byte[] pdf = "%PDF".getBytes("UTF-8");
        ((ReportCardActivity.JavaScriptInterface) shadowOf(web).getJavascriptInterface("app"))
                .getBase64FromBlobData("data:application/pdf;base64," + Base64.encodeToString(pdf, Base64.NO_WRAP));
        // Idling runs whatever the interface call posted to the main looper, including the toast
        // that reports the saved file.
        shadowOf(Looper.getMainLooper()).idle();
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.startsWith("Report card saved to Downloads: ") && toast.endsWith(".pdf"));
        // The file name is cut from the toast after ": " and looked up in the public Downloads
        // folder.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
                toast.substring(toast.indexOf(": ") + 2));
        assertArrayEquals(pdf, Files.readAllBytes(saved.toPath()));

        shadowOf(web).setCanGoBack(true); // one back press steps back one page
        TestSupport.back(web);
        // Exactly one goBack call shows that the back press is handled once and goes to the
        // WebView's history.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
    }

    /**
     * Opens NavigationActivity on the given section and waits until a fragment is added whose tag
     * equals the extra's value.
     */
    private static NavigationActivity open(String toActivity) {
        NavigationActivity nav = Robolectric.buildActivity(NavigationActivity.class,
                new Intent().putExtra("ToActivity", toActivity)).setup().get();
        waitFor(() -> nav.getSupportFragmentManager().findFragmentByTag(toActivity) != null);
        return nav;
    }

    /**
     * Opens the online exam list, clicks the given row and builds the questions screen from the
     * intent that click started, then waits until its pager has an adapter.
     */
    private static OnlineExamQuestionsActivity openOnlineExam(int row) {
        NavigationActivity nav = open("onlineexam");
        ListView list = nav.getSupportFragmentManager().findFragmentByTag("onlineexam").getView().findViewById(R.id.list_items);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(row);
        OnlineExamQuestionsActivity exam = Robolectric.buildActivity(OnlineExamQuestionsActivity.class,
                shadowOf(nav).getNextStartedActivity()).setup().get();
        ViewPager pager = exam.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        return exam;
    }

    /** The result dialog shows the replacement's score; OK opens the result screen. */
    private static void submittedAndResultShown(Activity exam, String score, String name, String date) {
        // The message starts with the submitted notice and ends with the score line, hence
        // contains here and endsWith below.
        waitFor(() -> message(ShadowDialog.getLatestDialog()).contains("Exam submitted."));
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(message(done), message(done).endsWith(score));
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The OK listener runs through the main looper; idling lets it start the result screen and
        // finish the exam.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(exam).getNextStartedActivity();
        assertTrue(exam.isFinishing());
        OnlineExamResultActivity result = Robolectric.buildActivity(OnlineExamResultActivity.class, next).setup().get();
        assertEquals(name, text(result, R.id.result_exam_name));
        assertEquals(date, text(result, R.id.result_exam_date));
    }

    /**
     * performClick toggles the first button-like view whose label matches, which works for radio
     * buttons and checkboxes alike.
     */
    private static void choose(ViewPager pager, int position, String option) {
        ((CompoundButton) find(page(pager, position), CompoundButton.class, option)).performClick();
    }

    private static View page(ViewPager pager, int position) {
        // Idling first lets the pager create any pages it still has pending.
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager holds only nearby pages as children, in no fixed order, so the page is found
        // by its "Question N " label; the trailing space keeps "Question 1 " from matching
        // "Question 10".
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (text(page, R.id.question_number).startsWith("Question " + (position + 1) + " ")) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    /** The first view of the type (with that text, if given) under root. */
    private static View find(View root, Class<?> type, String text) {
        // The search is depth-first and the node is tested before its children; when a text is
        // given, the type is cast to TextView to compare it.
        if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().equals(text))) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String message(Dialog dialog) {
        // A missing dialog or message view gives "", so waitFor conditions can call contains
        // before any dialog exists.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the AsyncTasks, letting the clock run so that posted layout and timers go on. */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        // Each poll advances the main looper clock by 10 ms, so timers such as the exam countdown
        // also move on while the test waits.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return condition.getAsBoolean();
        });
    }
}
