/*
 * Robolectric tests of the first two screens. The first test lets the splash activity run, then
 * builds the login activity from the very intent the splash started and checks that its username,
 * password and login controls are visible. The second test submits the login form twice, each time
 * with one field blank. It expects a toast naming the missing field, and it expects no dialog to
 * have opened and no activity to have started.
 */
package com.dalbenia.sreevidyanikethan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dalbenia.sreevidyanikethan.activity.LoginActivity;
import com.dalbenia.sreevidyanikethan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashOpensLoginScreenWithItsFields() {
        // setup() runs create, start and resume; if the splash has started nothing by then, next
        // is null and the next line fails with a NullPointerException.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FromSplash", next.getStringExtra("From"));
        assertTrue(splash.isFinishing());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, login.findViewById(R.id.username_edit).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.password_edit).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_textview).getVisibility());
    }

    @Test
    public void loginFormRefusesEmptyFieldsWithoutARequest() {
        // The extra is built by hand to match the one the splash sends, so the form opens as it
        // does after the splash.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("From", "FromSplash")).setup().get();
        EditText user = login.findViewById(R.id.username_edit);
        EditText password = login.findViewById(R.id.password_edit);

        // A single space must count as an empty username, so the activity has to trim the text
        // before checking it.
        user.setText(" ");
        password.setText("pass123");
        login.findViewById(R.id.login_textview).performClick();
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());

        user.setText("parent1");
        password.setText("");
        login.findViewById(R.id.login_textview).performClick();
        assertEquals("Enter Password", ShadowToast.getTextOfLatestToast());

        // A null latest dialog and no started activity are the evidence that neither refused
        // submit got past the checks.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
