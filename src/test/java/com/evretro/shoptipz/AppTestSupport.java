package com.evretro.shoptipz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.evretro.shoptipz.backend.Backend;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared steps of the app's tests: the backend replacement is started before any app class reads
 * ServerConsts, and the app is driven from MainActivity the way a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    protected static final Backend backend = Backend.startOnce();
    private static final AtomicInteger names = new AtomicInteger();

    /** A name no earlier test used, since the backend keeps its data for the whole run. */
    protected static String unique(String prefix) {
        return prefix + System.nanoTime() % 100000000 + names.incrementAndGet();
    }

    /** Runs the main looper, letting background tasks finish, until the condition holds. */
    protected static void waitUntil(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    protected static MainActivity startMain(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The activity that the given one started, launched with the intent it was started with. */
    protected static <T extends Activity> T next(final Activity from, Class<T> type) {
        waitUntil("an activity started from " + from, new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Guest entry from the welcome screen, to the home wall. */
    protected static NavigationDrawerActivity enterAsGuest() {
        MainActivity main = startMain(null);
        click(main.getWindow().getDecorView(), R.id.skipSignUp);
        return next(main, NavigationDrawerActivity.class);
    }
}
