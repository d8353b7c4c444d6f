package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.user.UserInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 22 (settings), 23 (contact us), 24 (logout). */
public class SettingsTest extends AppTestSupport {

    /** Signs up a new user by e-mail from the welcome screen, to the home wall. */
    static NavigationDrawerActivity signUp(String email, String nickname, String password) {
        MainActivity main = startMain(null);
        click(main.getWindow().getDecorView(), R.id.signUpForFree);
        View form = main.getFragmentManager().findFragmentById(R.id.sign_up_fragment).getView();
        type(form, R.id.email, email);
        type(form, R.id.username, nickname);
        type(form, R.id.password, password);
        click(form, R.id.signUp);
        return next(main, NavigationDrawerActivity.class);
    }

    /** Clicks the drawer row with the given title and returns the screen it opened. */
    static View openDrawerRow(NavigationDrawerActivity wall, int title) {
        ListView drawer = (ListView) wall.getFragmentManager().findFragmentById(R.id.navigation_drawer).getView();
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            if (wall.getString(title).equals(drawer.getAdapter().getItem(i))) {
                drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return wall.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    private static UserInfo userWithEmail(String email) {
        for (UserInfo u : backend.users.values()) {
            if (email.equals(u.getEmailAddress())) {
                return u;
            }
        }
        return null;
    }

    @Test
    public void changesNicknameEmailAndPasswordOnlyWithCurrentPassword() {
        String email = unique("set") + "@example.com";
        final NavigationDrawerActivity wall = signUp(email, unique("Set"), "old123");
        final UserInfo user = userWithEmail(email);
        View settings = openDrawerRow(wall, R.string.settings);
        View name = settings.findViewById(R.id.nameLayout), mail = settings.findViewById(R.id.emailLayout);
        assertEquals(user.getNickname(), ((TextView) name.findViewById(R.id.editText1)).getText().toString());

        click(settings, R.id.saveBtn);
        assertEquals("Please supply your current password", dialogText(ShadowDialog.getLatestDialog()));

        final String nickname = unique("Renamed"), newEmail = unique("new") + "@example.com";
        type(name, R.id.editText1, nickname);
        type(mail, R.id.editText1, newEmail);
        type(settings, R.id.curPassword, "old123");
        type(settings, R.id.newPassword, "new456");
        click(settings, R.id.saveBtn);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        waitUntil("the update", new Callable<Boolean>() {
            public Boolean call() {
                return nickname.equals(user.getNickname());
            }
        });
        assertEquals(newEmail, user.getEmailAddress());
        assertEquals("new456", user.getPassword());
        waitUntil("the success dialog", new Callable<Boolean>() {
            public Boolean call() {
                return "Update applied !".equals(dialogText(ShadowDialog.getLatestDialog()));
            }
        });
        assertEquals(newEmail, RegistrationCommon.loadLoginInfo(wall).getIdentifier());
        assertEquals("", ((TextView) settings.findViewById(R.id.curPassword)).getText().toString());
    }

    @Test
    public void contactUsRefusesEmptyTextAndSendsFeedback() {
        NavigationDrawerActivity wall = enterAsGuest();
        View form = openDrawerRow(wall, R.string.contactUs);
        click(form, R.id.btnSubmit);
        assertEquals("No text entered...", ShadowToast.getTextOfLatestToast());

        final String text = unique("Nice app ");
        type(form, R.id.reasonField, text);
        click(form, R.id.btnSubmit);
        waitUntil("the feedback", new Callable<Boolean>() {
            public Boolean call() {
                return !backend.feedback.isEmpty() && text.equals(backend.feedback.get(backend.feedback.size() - 1)[2]);
            }
        });
        waitUntil("the thanks", new Callable<Boolean>() {
            public Boolean call() {
                return "Thanks for the feedback! :)".equals(dialogText(ShadowDialog.getLatestDialog()));
            }
        });
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToWelcome() {
        NavigationDrawerActivity wall = signUp(unique("out") + "@example.com", unique("Out"), "pw");
        openDrawerRow(wall, R.string.logout);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok).performClick();
        assertTrue(wall.isFinishing());
        assertNull(RegistrationCommon.loadUserCredentials(wall));
        assertTrue(!Common.readPropertyBoolean(wall, "PREF_KEEP_ME_LOGGED_IN", true));
        MainActivity main = next(wall, MainActivity.class);
        assertTrue(!main.getFragmentManager().findFragmentById(R.id.register_fragment).isHidden());
    }
}
