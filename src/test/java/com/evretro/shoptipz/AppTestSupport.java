package com.evretro.shoptipz;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evretro.shoptipz.backend.Backend;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.shared.info.user.UserInfo;

import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
                idle();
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
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the fragment with the given id. */
    protected static View fragment(Activity a, int id) {
        return a.getFragmentManager().findFragmentById(id).getView();
    }

    /** The text of the view reached through the ids, each inside the one before. */
    protected static String text(View v, int... ids) {
        for (int id : ids) {
            v = v.findViewById(id);
        }
        return ((TextView) v).getText().toString();
    }

    /** The message of an info dialog. */
    protected static String message(Dialog d) {
        return text(d.findViewById(R.id.message));
    }

    /** Waits for a dialog other than the given one to show the message. */
    protected static void waitDialog(final Dialog before, final String message) {
        waitUntil(message, new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != before && d.findViewById(R.id.message) != null && message.equals(message(d));
            }
        });
    }

    /** Clicks OK on the dialog on top. */
    protected static void confirm() {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.ok);
    }

    /** A user put straight into the backend's store. */
    protected static UserInfo newUser(String password) {
        String nick = unique("u");
        UserInfo u = new UserInfo(UserInfo.UserTypeInfo.BASIC, new Date(), UserInfo.UserStatusInfo.ACTIVE, null, null,
                nick, null, null, password, nick + "@example.com", null, null, null, null);
        u.setIdentifier(nick);
        synchronized (backend) {
            backend.users.put(nick, u);
        }
        return u;
    }

    /** The backend's user with the e-mail, or null. */
    protected static UserInfo user(String email) {
        synchronized (backend) {
            for (UserInfo u : backend.users.values()) {
                if (email.equals(u.getEmailAddress())) {
                    return u;
                }
            }
        }
        return null;
    }

    /** Waits for the GCM id to be stored and returns it. */
    protected static String gcmId(final Activity a) {
        waitUntil("a GCM id", new Callable<Boolean>() {
            public Boolean call() {
                return !Common.getRegistrationId(a).isEmpty();
            }
        });
        return Common.getRegistrationId(a);
    }

    /** The welcome screen (started with the intent, may be null) on "Sign in", once the GCM id is stored. */
    protected static MainActivity openSignIn(Intent intent) {
        MainActivity main = startMain(intent);
        gcmId(main);
        main.onGoToSignInWithLogo(null);
        idle();
        return main;
    }

    /** Sign-in by e-mail from the welcome screen, to the home wall. */
    protected static NavigationDrawerActivity signIn(Intent intent, String email, String password) {
        MainActivity main = openSignIn(intent);
        View form = fragment(main, R.id.sign_in_fragment);
        type(form, R.id.email, email);
        type(form, R.id.password, password);
        click(form, R.id.signIn);
        return next(main, NavigationDrawerActivity.class);
    }

    protected static NavigationDrawerActivity signIn(UserInfo u) {
        return signIn(null, u.getEmailAddress(), u.getPassword());
    }

    /** Sign-up by e-mail from the welcome screen, to the home wall. */
    protected static NavigationDrawerActivity signUp(String email, String nickname, String password) {
        MainActivity main = startMain(null);
        click(main.getWindow().getDecorView(), R.id.signUpForFree);
        View form = fragment(main, R.id.sign_up_fragment);
        type(form, R.id.email, email);
        type(form, R.id.username, nickname);
        type(form, R.id.password, password);
        click(form, R.id.signUp);
        return next(main, NavigationDrawerActivity.class);
    }

    /** Clicks the drawer row with the given title and returns the view of the screen it opened. */
    protected static View drawer(Activity a, int title) {
        ListView drawer = (ListView) fragment(a, R.id.navigation_drawer);
        for (int i = 0; i < drawer.getCount(); i++) {
            if (a.getString(title).equals(drawer.getItemAtPosition(i))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        idle();
        return fragment(a, R.id.container);
    }

    /** Guest entry from the welcome screen, to the home wall. */
    protected static NavigationDrawerActivity enterAsGuest() {
        MainActivity main = startMain(null);
        click(main.getWindow().getDecorView(), R.id.skipSignUp);
        return next(main, NavigationDrawerActivity.class);
    }
}
