/*
 * Robolectric tests drive LoginActivity against the service replacement. They cover a successful
 * login, the replies for wrong, expired and OTP accounts, a denied camera permission and the
 * barcode scan link. logIn fills both fields, taps login and waits until no
 * TransparentProgressDialog shows. HomeJobsTest also imports busy and text. A scan is simulated by
 * answering the scanner activity's start with a result intent carrying a Barcode.
 */
package com.dalbenia.sreevidyanikethan;

import static com.dalbenia.sreevidyanikethan.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dalbenia.sreevidyanikethan.activity.ChangePasswordActivity;
import com.dalbenia.sreevidyanikethan.activity.LoginActivity;
import com.dalbenia.sreevidyanikethan.activity.MCBScannerActivity;
import com.dalbenia.sreevidyanikethan.activity.ParentDetailsSelectionForLoginActivity;
import com.dalbenia.sreevidyanikethan.activity.ProfileActivity;
import com.dalbenia.sreevidyanikethan.activity.WebViewActivity;
import com.dalbenia.sreevidyanikethan.utils.TransparentProgressDialog;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.SchoolServiceReplacement;

/** Logging in, and the scan link of the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private SchoolServiceReplacement server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    static LoginActivity loginScreen() {
        // Passing From as FromSplash opens the screen the way logout does in HomeJobsTest.
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("From", "FromSplash")).setup().get();
    }

    /** Types the user name and password, taps login and waits for the service's answer. */
    static void logIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.username_edit)).setText(user);
        ((EditText) login.findViewById(R.id.password_edit)).setText(password);
        login.findViewById(R.id.login_textview).performClick();
        // Each login reply counts as handled once no spinner of the app is showing.
        waitUntil(() -> !busy());
    }

    /** Whether a progress spinner of the app is on screen. */
    static boolean busy() {
        // Scans every dialog Robolectric recorded as shown and keeps only
        // TransparentProgressDialog instances still showing, so a spinner dismissed earlier does
        // not count.
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof TransparentProgressDialog && d.isShowing());
    }

    static String text(Dialog dialog, int id) {
        // Throws ClassCastException when the id is not a TextView, and NullPointerException when
        // the dialog has no such view.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void loginOpensTheStudentListAndRemembersTheUser() {
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.checkb)).setChecked(true);
        // With remember checked, a successful login stores the credentials, and the end of the
        // test checks that a new login screen is prefilled with them.
        logIn(login, "parent1", "pass123");

        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        // These ids, passed on to ProfileActivity, are parent1's values from the service's reply.
        assertEquals(1001, next.getIntExtra("UserId", 0));
        assertEquals(5001, next.getIntExtra("StudentEnrollmentId", 0));
        assertEquals(21, next.getIntExtra("MainBranchId", 0));
        assertTrue(login.isFinishing());
        assertTrue(login.getSharedPreferences("", 0).getBoolean("isloggedin", false));

        LoginActivity again = loginScreen();
        assertEquals("parent1", ((EditText) again.findViewById(R.id.username_edit)).getText().toString());
        assertEquals("pass123", ((EditText) again.findViewById(R.id.password_edit)).getText().toString());
    }

    @Test
    public void loginFollowsTheAccountsState() {
        LoginActivity login = loginScreen();
        ((CheckBox) login.findViewById(R.id.checkb)).setChecked(false);
        // With remember unchecked and a wrong password, no password is stored and the custom alert
        // shows the service's message. ok_alert_dialog closes that alert before the next attempt.
        logIn(login, "parent1", "wrong");
        assertEquals("", login.getSharedPreferences("", 0).getString("passwordkey", ""));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("Invalid username or password.", text(alert, R.id.alert_text));
        alert.findViewById(R.id.ok_alert_dialog).performClick();

        logIn(login, "parent2", "oldpass1");
        AlertDialog expired = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your password has expired. Please set a new password.", text(expired, android.R.id.message));
        // The expired-password dialog's positive button opens ChangePasswordActivity, and the
        // login screen stays open for a later attempt.
        expired.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !expired.isShowing());
        assertEquals(ChangePasswordActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertFalse(login.isFinishing());

        logIn(login, "parent3", "otp12345");
        Intent otp = shadowOf(login).getNextStartedActivity();
        assertEquals(ParentDetailsSelectionForLoginActivity.class.getName(), otp.getComponent().getClassName());
        // The extras are joined so that one comparison checks all five. UserId is read as a
        // string, and the others as int, int and boolean.
        assertEquals("Anil Sharma 1004 5004 14 true", otp.getStringExtra("FatherName") + " " + otp.getStringExtra("UserId") + " "
                + otp.getIntExtra("StudentEnrollmentId", 0) + " " + otp.getIntExtra("OrgId", 0) + " " + otp.getBooleanExtra("MaskEmail", false));
        assertTrue(login.isFinishing());
    }

    /** Taps the scan link and plays the camera's part: the scanner returns this barcode. */
    private static void scan(LoginActivity login, String value) {
        // The camera permission must already be granted, or this click asks for it instead of
        // starting the scanner.
        login.findViewById(R.id.scan_text_view).performClick();
        Intent scanner = shadowOf(login).getNextStartedActivity();
        assertEquals(MCBScannerActivity.class.getName(), scanner.getComponent().getClassName());
        Barcode barcode = new Barcode();
        barcode.displayValue = value;
        // Delivers the answer as if the scanner had returned; the activity reads the Barcode from
        // the ScanValue extra.
        shadowOf(login).receiveResult(scanner, Activity.RESULT_CANCELED, new Intent().putExtra("ScanValue", barcode));
    }

    @Test
    public void aCameraDeniedForGoodIsNotAskedForAgain() {
        LoginActivity login = loginScreen();
        // Without the camera permission the click requests it, and the denial is then fed back by
        // hand.
        login.findViewById(R.id.scan_text_view).performClick();
        Object asked = shadowOf(login).getLastRequestedPermission();
        login.onRequestPermissionsResult(124, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        // assertSame shows that the denial did not cause a second request; a toast reports the
        // denial instead.
        assertSame(asked, shadowOf(login).getLastRequestedPermission());
        assertEquals("Camera Permission is Denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanOpensASchoolPageOrShowsTheText() {
        // The camera permission is granted up front so that scan() can expect MCBScannerActivity
        // to start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        LoginActivity login = loginScreen();
        shadowOf((LocationManager) login.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The expected site is the service URL with its service path removed. In the scanned value
        // @WEBURL becomes that site and @ORGID becomes 14, giving site plus
        // /GetSchoolsByGPS?OrgId=14.
        String site = login.getString(R.string.service_url).replace("/MCBMobileAppService.asmx", "");

        scan(login, "@WEBURL/GetSchoolsByGPS?OrgId=@ORGID");
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(site + "/GetSchoolsByGPS?OrgId=14", page.getStringExtra("URL"));

        scan(login, "https://example.com/offer");
        // A value without the placeholders starts nothing and is shown as text in a dialog that
        // buttonOk closes.
        assertNull(shadowOf(login).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("https://example.com/offer", text(dialog, R.id.scan_data_tv));
        dialog.findViewById(R.id.buttonOk).performClick();
        assertFalse(dialog.isShowing());
    }
}
