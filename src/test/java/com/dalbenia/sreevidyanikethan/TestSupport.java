package com.dalbenia.sreevidyanikethan;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import server.SchoolServiceReplacement;

/** Shared by the tests: the service replacement on loopback, and waiting for the app's AsyncTasks. */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Starts the service replacement, and creates Picasso's provider as the device does from the
     * manifest (Robolectric creates no content provider by itself). FileProvider keeps the storage
     * roots of its first use in a static cache, and each Robolectric test has new folders: emptied here.
     */
    public static SchoolServiceReplacement startServer() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return SchoolServiceReplacement.start();
    }

    /**
     * Lets the app's AsyncTasks that a test left running finish within that test, then stops the
     * server: a task that outlives its test would post its result into the next test's setup.
     */
    public static void stopServer(SchoolServiceReplacement server) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitUntil(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        server.stop();
    }

    /** Runs the main looper until the condition holds (the app's AsyncTasks work on real threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A back press (down, then up) as a WebView hands it to its key listener; Robolectric's WebView does not. */
    public static void back(WebView web) {
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(web, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        keys.onKey(web, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
