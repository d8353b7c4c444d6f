/*
 * Drives the settings, contact-us and logout screens of NavigationDrawerActivity through the UI,
 * then checks both the shared backend replacement and what the app stored on the device. Each test
 * makes its own user with unique names, so tests sharing the backend do not collide. A test that
 * breaks the backend on purpose changes it under the backend's lock and restores it in a finally
 * block.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.response.Response;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, contact us, logout. */
public class SettingsTest extends AppTestSupport {

    @Test
    public void changesNicknameEmailAndPasswordOnlyWithCurrentPassword() {
        String email = unique("set") + "@example.com";
        final NavigationDrawerActivity wall = signUp(email, unique("Set"), "old123");
        // The update is checked by polling this user object below, so its fields must reflect what
        // the backend changes after this point.
        final UserInfo user = user(email);
        View settings = drawer(wall, R.string.settings);
        // Both layouts hold a field with the same editText1 id, so each field is looked up inside
        // its own layout rather than from settings.
        View name = settings.findViewById(R.id.nameLayout), mail = settings.findViewById(R.id.emailLayout);
        assertEquals(user.getNickname(), text(name, R.id.editText1));

        // Saving while the current-password field is empty must be refused with a dialog asking
        // for it.
        click(settings, R.id.saveBtn);
        assertEquals("Please supply your current password", message(ShadowDialog.getLatestDialog()));

        final String nickname = unique("Renamed"), newEmail = unique("new") + "@example.com";
        type(name, R.id.editText1, nickname);
        type(mail, R.id.editText1, newEmail);
        type(settings, R.id.curPassword, "old123");
        type(settings, R.id.newPassword, "new456");
        click(settings, R.id.saveBtn);
        // confirm answers the confirmation that the save shows.
        confirm();
        // The change is applied asynchronously, so the test waits for the nickname to arrive
        // before it checks the email and password fields.
        waitUntil("the update", new Callable<Boolean>() {
            public Boolean call() {
                return nickname.equals(user.getNickname());
            }
        });
        assertEquals(newEmail, user.getEmailAddress());
        assertEquals("new456", user.getPassword());
        waitDialog(null, "Update applied !");
        // The saved login info must carry the new email as its identifier.
        assertEquals(newEmail, RegistrationCommon.loadLoginInfo(wall).getIdentifier());
        // After a successful update the current-password field is emptied.
        assertEquals("", text(settings, R.id.curPassword));
    }

    @Test
    public void changeFailingOnTheServerShowsTheErrorAndKeepsTheUserSignedIn() {
        NavigationDrawerActivity wall = signUp(unique("keep") + "@example.com", unique("Keep"), "pw");
        View settings = drawer(wall, R.string.settings);
        type(settings.findViewById(R.id.nameLayout), R.id.editText1, unique("Kept"));
        type(settings, R.id.curPassword, "pw");
        synchronized (backend) {
            backend.users.put("broken", null); // the server fails on any change, answering 500
        }
        // The finally block removes the broken entry even when the wait fails; otherwise later
        // tests sharing the backend would also get 500 answers.
        try {
            click(settings, R.id.saveBtn);
            confirm();
            waitDialog(null, Response.Result.FAILED.getDescription());
        } finally {
            synchronized (backend) {
                backend.users.remove("broken");
            }
        }
        // A failed change must keep the stored credentials and leave the wall open.
        assertNotNull(RegistrationCommon.loadUserCredentials(wall));
        assertFalse(wall.isFinishing());
    }

    @Test
    public void contactUsRefusesEmptyTextAndSendsFeedback() {
        NavigationDrawerActivity wall = enterAsGuest();
        View form = drawer(wall, R.string.contactUs);
        click(form, R.id.btnSubmit);
        // Empty text is refused with a toast.
        assertEquals("No text entered...", ShadowToast.getTextOfLatestToast());

        final String text = unique("Nice app ");
        type(form, R.id.reasonField, text);
        click(form, R.id.btnSubmit);
        // Each feedback entry is an array whose third element is the text, and the newest entry is
        // last.
        waitUntil("the feedback", new Callable<Boolean>() {
            public Boolean call() {
                return !backend.feedback.isEmpty() && text.equals(backend.feedback.get(backend.feedback.size() - 1)[2]);
            }
        });
        waitDialog(null, "Thanks for the feedback! :)");
    }

    @Test
    public void logoutForgetsTheUserAndReturnsToWelcome() {
        NavigationDrawerActivity wall = signUp(unique("out") + "@example.com", unique("Out"), "pw");
        drawer(wall, R.string.logout);
        confirm();
        assertTrue(wall.isFinishing());
        assertNull(RegistrationCommon.loadUserCredentials(wall));
        // The flag is read with a default of true, so the check passes only if false was actually
        // stored.
        assertTrue(!Common.readPropertyBoolean(wall, "PREF_KEEP_ME_LOGGED_IN", true));
        MainActivity main = next(wall, MainActivity.class);
        // The next screen is MainActivity with its registration fragment showing.
        assertTrue(!main.getFragmentManager().findFragmentById(R.id.register_fragment).isHidden());
    }
}
