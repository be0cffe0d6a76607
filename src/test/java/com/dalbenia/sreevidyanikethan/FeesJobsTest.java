/*
 * Drives the fee screens under Robolectric against the service replacement: the academic-year
 * choice, the paid and status lists, receipts, and online payment through a gateway. Preferences
 * hold the student's ids, and the fee screen writes the chosen year and class ids back as ints;
 * the tests reset them to 0 and then poll for a non-zero value to learn that the years have
 * loaded. The payment tests play the browser's part: they request the gateway URL without
 * following redirects and pass the redirect target to the WebView client's onPageFinished, which
 * brings up the acknowledgement dialog. The replacement's paid flag decides between the success
 * and the cancel path.
 */
package com.dalbenia.sreevidyanikethan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalbenia.sreevidyanikethan.activity.FeeDetailsTabsActivity;
import com.dalbenia.sreevidyanikethan.activity.FeeTransactionReceiptActivity;
import com.dalbenia.sreevidyanikethan.activity.OnlinePaymentActivity;
import com.dalbenia.sreevidyanikethan.activity.SelectPaymentGateWayActivity;
import com.dalbenia.sreevidyanikethan.activity.TransactionCancelActivity;
import com.dalbenia.sreevidyanikethan.fragment.FeeTransactionDetailsFragment;
import com.dalbenia.sreevidyanikethan.fragment.FeeTransactionStatusFragment;
import com.dalbenia.sreevidyanikethan.fragment.MakePaymentFragment;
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

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import server.SchoolServiceReplacement;

@RunWith(RobolectricTestRunner.class)
public class FeesJobsTest {
    private SchoolServiceReplacement server;
    /**
     * The same unnamed preference file the app reads, shared between the setup and the assertions.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
        // Each test starts as student 5001; a test may call student again before opening a screen.
        student("5001");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    @Test
    public void feeScreenListsTheYearsAndAChoiceStoresItsIdsAndRebuildsThePages() {
        FeeDetailsTabsActivity fees = open();
        // Two academic years are offered in the action bar's navigation list.
        assertEquals(2, fees.getSupportActionBar().getNavigationItemCount());
        assertEquals(9, prefs.getInt("AcademicYearId", 0));
        assertEquals(105, prefs.getInt("AcademicClassId", 0));
        ViewPager pager = fees.findViewById(R.id.pager);
        PagerAdapter first = pager.getAdapter();
        assertEquals(4, first.getCount());
        // The pager opens on index 1, not on the first tab.
        assertEquals(1, pager.getCurrentItem());

        // Choosing the second year stores its ids, 8 and class 104; the wait is on the stored year
        // because it is written only after that choice's data comes back.
        fees.setNavigationSpinnerItem(1);
        TestSupport.waitUntil(() -> prefs.getInt("AcademicYearId", 0) == 8);
        assertEquals(104, prefs.getInt("AcademicClassId", 0));
        // A new adapter object replaces the old one instead of the old one being refreshed, and
        // the current item is set back to 1.
        assertNotSame(first, pager.getAdapter());
        assertEquals(1, pager.getCurrentItem());
        FeeTransactionDetailsFragment paid = page(fees, FeeTransactionDetailsFragment.class);
        // Under the other year the paid list holds one row.
        TestSupport.waitUntil(() -> rows(paid) != null && rows(paid).getCount() == 1);
    }

    @Test
    public void transactionsAreNewestFirstAndARowOpensItsReceipt() throws Exception {
        FeeDetailsTabsActivity fees = open();
        ((TabLayout) fees.findViewById(R.id.tabs)).getTabAt(2).select();
        // Tab 2 shows the paid-transactions page, and selecting it makes the pager create that
        // page.
        FeeTransactionDetailsFragment paid = page(fees, FeeTransactionDetailsFragment.class);
        TestSupport.waitUntil(() -> rows(paid) != null && rows(paid).getCount() == 2);
        // The pull-to-refresh view wraps the real ListView, which is passed as the parent when
        // rows are built.
        ListView list = paid.getView().<PullToRefreshListView>findViewById(R.id.tl_feepaiddetails).getRefreshableView();
        // Rows are built straight from the adapter, so no layout pass is needed to read them.
        View newest = rows(paid).getView(0, null, list);
        assertEquals("02 Oct 2024", text(newest, R.id.fee_paid_date));
        assertEquals("15 Jun 2024", text(rows(paid).getView(1, null, list), R.id.fee_paid_date));

        // The row view itself carries the click listener that starts the receipt screen.
        newest.performClick();
        Intent receipt = shadowOf(fees).getNextStartedActivity();
        assertEquals(FeeTransactionReceiptActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("TXN241002017", receipt.getStringExtra("TransactionId"));
        String url = receipt.getStringExtra("PaymentReceiptDownloadUrl");
        // The receipt URL is served by the replacement, so fetching it checks the receipt number.
        assertTrue(fetch(url).contains("R-2024-1187"));
        FeeTransactionReceiptActivity shown = Robolectric.buildActivity(FeeTransactionReceiptActivity.class, receipt).setup().get();
        assertEquals(url, shadowOf((WebView) shown.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void onlineTransactionsStatusListsTheYearsAttempts() {
        FeeDetailsTabsActivity fees = open();
        ((TabLayout) fees.findViewById(R.id.tabs)).getTabAt(3).select();
        // Tab 3 shows the online-transaction status page.
        FeeTransactionStatusFragment status = page(fees, FeeTransactionStatusFragment.class);
        TestSupport.waitUntil(() -> rows(status) != null && rows(status).getCount() == 2);
        View row = rows(status).getView(0, null, null);
        assertEquals("Order ID: ORD25010700123", text(row, R.id.status_order_id));
        assertEquals("Failed", text(row, R.id.status_status));
    }

    @Test
    public void aStudentWithoutTransactionsSeesNoDataOnBothLists() {
        // Replaces the student from setUp before the screen opens; 5003 has no transactions in the
        // replacement.
        student("5003");
        FeeDetailsTabsActivity fees = open();
        ((TabLayout) fees.findViewById(R.id.tabs)).getTabAt(2).select();
        // The status page can be checked too because the pager keeps the page next to tab 2 alive;
        // both lists must show the alert and be GONE.
        TestSupport.waitUntil(() -> noData(page(fees, FeeTransactionDetailsFragment.class))
                && noData(page(fees, FeeTransactionStatusFragment.class)));
    }

    @Test
    public void unpaidGatewayShowsPaymentCancelledThenTheCancelScreen() throws Exception {
        SelectPaymentGateWayActivity gateway = gateway();
        OnlinePaymentActivity payment = pay(gateway);
        AlertDialog ack = ackAfterGateway(payment);
        // With the paid flag off, the acknowledgement reads Payment Cancelled, and OK opens the
        // cancel screen while both payment screens finish.
        assertEquals("Payment Cancelled", message(ack));
        press(ack, AlertDialog.BUTTON_POSITIVE);
        assertEquals(TransactionCancelActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void paidGatewayShowsSuccessAndClosesBothScreens() throws Exception {
        // The replacement now reports the order as paid, which selects the success path.
        server.setPaymentPaid(true);
        SelectPaymentGateWayActivity gateway = gateway();
        OnlinePaymentActivity payment = pay(gateway);
        AlertDialog ack = ackAfterGateway(payment);
        assertEquals("Dear Parent your payment is successful", message(ack));
        press(ack, AlertDialog.BUTTON_POSITIVE);
        // On success nothing new is started; both screens simply finish.
        assertNull(shadowOf(payment).getNextStartedActivity());
        assertTrue(payment.isFinishing());
        assertTrue(gateway.isFinishing());
    }

    @Test
    public void backAsksBeforeCancellingThePayment() throws Exception {
        OnlinePaymentActivity payment = pay(gateway());
        WebView web = payment.findViewById(R.id.webview);
        shadowOf(web).setCanGoBack(true); // with history, one back press steps back one page
        TestSupport.back(web);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Without history the back press reaches the activity, which asks before cancelling.
        shadowOf(web).setCanGoBack(false);

        // The key event goes to the activity, not to the WebView, so the activity's own back
        // handling is what runs.
        payment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel this transaction?", message(ask));
        // Answering no keeps the payment screen open.
        press(ask, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(payment.isFinishing());

        // The cancel page loads and the parent leaves within the second before its acknowledgement.
        shadowOf(web).getWebViewClient().onPageFinished(web,
                new URL(new URL(shadowOf(web).getLastLoadedUrl()), "/OnlinePaymentReceipt_AppCancel.aspx").toString());
        payment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog yes = (AlertDialog) ShadowDialog.getLatestDialog();
        press(yes, AlertDialog.BUTTON_POSITIVE);
        assertEquals(TransactionCancelActivity.class.getName(),
                shadowOf(payment).getNextStartedActivity().getComponent().getClassName());
        assertTrue(payment.isFinishing());
        // Sleeping past one second and then idling lets any delayed acknowledgement run; the
        // latest dialog is still the confirmation, so no further dialog appeared over the finished
        // screen.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(yes, ShadowDialog.getLatestDialog());
    }

    /**
     * The year and class ints are reset to 0, so the wait in open only passes once the fee screen
     * has stored a year.
     */
    private void student(String enrollmentId) {
        prefs.edit().putString("studentEnrollmentIdKey", enrollmentId).putString("BranchIdKey", "21")
                .putString("UseridKey", "1001").putInt("AcademicYearId", 0).putInt("AcademicClassId", 0).commit();
    }

    /** The fee screen, once its years have come and the first one is chosen. */
    private FeeDetailsTabsActivity open() {
        FeeDetailsTabsActivity fees = Robolectric.buildActivity(FeeDetailsTabsActivity.class).setup().get();
        // The stored year turns non-zero once the years have arrived and the first one is chosen.
        TestSupport.waitUntil(() -> prefs.getInt("AcademicYearId", 0) != 0);
        return fees;
    }

    /** The Make Payment page's button, then the gateway choice. */
    private SelectPaymentGateWayActivity gateway() {
        FeeDetailsTabsActivity fees = open();
        // The button on the Make Payment page starts the gateway choice screen.
        page(fees, MakePaymentFragment.class).getView().findViewById(R.id.btn_pay_online).performClick();
        Intent next = shadowOf(fees).getNextStartedActivity();
        return Robolectric.buildActivity(SelectPaymentGateWayActivity.class, next).setup().get();
    }

    private OnlinePaymentActivity pay(SelectPaymentGateWayActivity gateway) {
        gateway.findViewById(R.id.btn_pay_online).performClick();
        Intent next = shadowOf(gateway).getNextStartedActivity();
        // The payment URL carries the student and year ids chosen when the fee screen opened.
        assertTrue(next.getStringExtra("PayOnlineUrl").contains("sid=5001&aid=9"));
        return Robolectric.buildActivity(OnlinePaymentActivity.class, next).setup().get();
    }

    /** Plays the browser: follows the gateway's redirect and reports the page it leads to finished. */
    private AlertDialog ackAfterGateway(OnlinePaymentActivity payment) throws Exception {
        WebView web = payment.findViewById(R.id.webview);
        // Redirects are not followed, so the 302 status and its Location header are read just as a
        // browser would receive them.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        // The page the redirect points to is reported as finished, which is what makes the
        // activity fetch and show its acknowledgement.
        shadowOf(web).getWebViewClient().onPageFinished(web, c.getHeaderField("Location"));
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static <T extends Fragment> T page(FeeDetailsTabsActivity fees, Class<T> type) {
        // The pager adds its fragments only when it needs them, so the wait lasts until one of the
        // wanted type exists.
        TestSupport.waitUntil(() -> fees.getSupportFragmentManager().getFragments().stream().anyMatch(type::isInstance));
        return fees.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).map(type::cast).findFirst().get();
    }

    private static ListAdapter rows(Fragment page) {
        ListAdapter a = page.getView().<PullToRefreshListView>findViewById(R.id.tl_feepaiddetails).getRefreshableView().getAdapter();
        // The list may wrap its adapter in a HeaderViewListAdapter when it has headers; the
        // wrapped adapter gives the data rows alone.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static boolean noData(Fragment page) {
        // No data means the alert text is visible and the list is GONE.
        return page.getView().findViewById(R.id.alert_message_text).getVisibility() == View.VISIBLE
                && page.getView().findViewById(R.id.tl_feepaiddetails).getVisibility() == View.GONE;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** A dialog button's listener runs through the main looper. */
    private static void press(AlertDialog d, int which) {
        // Idling afterwards runs whatever the button's listener posted to the main looper.
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String message(Dialog d) {
        // This throws on a null dialog or one without a message view, so it is used only after a
        // dialog is known to exist.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static String fetch(String url) throws Exception {
        // The "\A" delimiter makes the whole stream one token; an empty body makes next() throw.
        try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
