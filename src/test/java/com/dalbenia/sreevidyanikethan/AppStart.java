/*
 * Runs the app under Robolectric against the service replacement and reports what the screen after
 * the splash shows. The splash is built and set up, the intent it started is taken from its
 * shadow, and the class named in that intent is built with that same intent, so whichever screen
 * the splash routes to is the one reported. The texts of visible views are printed, then the decor
 * view is measured, laid out and drawn into a bitmap that is saved as a PNG. The server is stopped
 * in the finally block even when a step throws.
 */
package com.dalbenia.sreevidyanikethan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalbenia.sreevidyanikethan.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import server.SchoolServiceReplacement;

/**
 * The README's start command (not part of the test run): starts the service replacement, launches
 * SplashActivity, follows it to the login screen, prints the texts on screen and writes target/login.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        SchoolServiceReplacement server = SchoolServiceReplacement.start();
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // getNextStartedActivity returns the intent the splash started during setup; if it
            // started none this is null and the next line throws before anything is printed.
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity login = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            View root = login.getWindow().getDecorView();
            System.out.println("Screen: " + login.getClass().getSimpleName());
            printTexts(root);
            // Measure and layout must come before draw, otherwise the decor view has no size and
            // nothing lands in the 480 by 800 bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream does not create the target folder; if it is missing this throws,
            // and the finally block still stops the server.
            try (FileOutputStream out = new FileOutputStream("target/login.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/login.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with all its children, so text inside an invisible
        // container is never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Text takes precedence over the hint: a filled field prints its text, an empty one prints
        // its hint in brackets, and an empty view with no hint prints nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            System.out.println("  [" + ((TextView) view).getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
