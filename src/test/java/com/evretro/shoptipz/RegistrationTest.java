/*
 * UI-level registration flows against the test backend, driven through fragments and activities
 * started by AppTestSupport helpers. Each test types into forms, clicks and follows to the next
 * activity. It then checks the backend's users, the stored login info, dialogs and toasts. Backend
 * errors are read through dialogMessage, which waits for a showing dialog that is not a progress
 * dialog and dismisses it, so the next step waits for a new one.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.response.Response;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, sign in, forgot password, Facebook, staying signed in, a shared link. */
public class RegistrationTest extends AppTestSupport {

    @Test
    public void signUpByEmail() {
        MainActivity main = startMain(null);
        // The sign-up button of the register fragment brings up the sign-up fragment.
        click(fragment(main, R.id.register_fragment), R.id.signUpForFree);
        View form = fragment(main, R.id.sign_up_fragment);
        String nick = unique("Nick");
        type(form, R.id.email, "not-an-email");
        type(form, R.id.username, nick);
        type(form, R.id.password, "pw3");
        click(form, R.id.signUp);
        // A malformed email sets the field's error.
        assertEquals("Invalid email", ((EditText) form.findViewById(R.id.email)).getError().toString());

        // An address already registered to another user makes the backend answer
        // FAILED_REG_EMAIL_AE. The same form is reused afterwards.
        type(form, R.id.email, newUser("other").getEmailAddress());
        click(form, R.id.signUp);
        assertEquals(Response.Result.FAILED_REG_EMAIL_AE.getDescription(), dialogMessage());

        String email = unique("new") + "@example.com";
        type(form, R.id.email, email);
        click(form, R.id.signUp);
        // With a fresh address the flow reaches the wall. The backend keeps the nickname, and the
        // login type stored is EMAIL.
        NavigationDrawerActivity wall = next(main, NavigationDrawerActivity.class);
        assertEquals(nick, user(email).getNickname());
        assertEquals(LoginInfo.LoginInfoType.EMAIL.name(), RegistrationCommon.readUserLoginType(wall));
    }

    @Test
    public void signInByEmailWithoutKeepingLoggedIn() {
        String email = newUser("right4").getEmailAddress();
        MainActivity main = openSignIn(null);
        View form = fragment(main, R.id.sign_in_fragment);
        type(form, R.id.email, email);
        type(form, R.id.password, "wrong");
        click(form, R.id.signIn);
        // A wrong password yields FAILED_LOGIN.
        assertEquals(Response.Result.FAILED_LOGIN.getDescription(), dialogMessage());

        type(form, R.id.password, "right4");
        // Clicks the keep-me-logged-in box so this sign-in is not kept.
        click(form, R.id.keepMeLoggedIn);
        click(form, R.id.signIn);
        NavigationDrawerActivity wall = next(main, NavigationDrawerActivity.class);
        assertEquals(email, RegistrationCommon.loadLoginInfo(wall).getIdentifier());

        // The login info was stored, yet a fresh start shows the register fragment and starts no
        // activity, because keep-me-logged-in was off.
        MainActivity again = startMain(null);
        assertFalse(again.getFragmentManager().findFragmentById(R.id.register_fragment).isHidden());
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordFromSignInAndSettings() {
        String email = newUser("pw5").getEmailAddress();
        MainActivity main = openSignIn(null);
        View form = fragment(main, R.id.sign_in_fragment);
        click(form, R.id.forgotPass);
        // An empty email field gives a toast.
        assertEquals("Enter a valid Email above...", ShadowToast.getTextOfLatestToast());
        // An unknown address passes the form check. After confirming, the backend answers
        // FAILED_LOGIN.
        type(form, R.id.email, unique("nobody") + "@example.com");
        click(form, R.id.forgotPass);
        confirm();
        assertEquals(Response.Result.FAILED_LOGIN.getDescription(), dialogMessage());

        type(form, R.id.email, email);
        type(form, R.id.password, "pw5");
        click(form, R.id.signIn);
        NavigationDrawerActivity wall = next(main, NavigationDrawerActivity.class);
        wall.goToMySettings(null);
        idle();
        View settings = wall.findViewById(R.id.emailLayout);
        // The settings email field is filled with the signed-in address. Clearing it gives the
        // same toast, and restoring it sends mail that lands in the backend outbox.
        assertEquals(email, text(settings, R.id.editText1));
        type(settings, R.id.editText1, "");
        click(wall.getWindow().getDecorView(), R.id.forgotPass);
        assertEquals("Enter a valid Email above...", ShadowToast.getTextOfLatestToast());
        type(settings, R.id.editText1, email);
        click(wall.getWindow().getDecorView(), R.id.forgotPass);
        confirm();
        assertEquals("Check your mailbox :)", dialogMessage());
        assertTrue(backend.outbox.contains(email));
    }

    @Test
    public void facebookSignInTwiceWithTheSameAccount() {
        String id = unique("fb");
        // The properties are set before the login button is clicked. They are cleared in the
        // finally block so they do not reach other tests.
        System.setProperty("facebook.user.id", id);
        System.setProperty("facebook.user.first_name", "Fay");
        System.setProperty("facebook.user.last_name", "Book");
        try {
            MainActivity main = startMain(null);
            click(fragment(main, R.id.register_fragment), R.id.login_button);
            NavigationDrawerActivity wall = next(main, NavigationDrawerActivity.class);
            assertEquals(id, RegistrationCommon.loadLoginInfo(wall).getIdentifier());

            // Logs out, then signs in again with the same Facebook id.
            NavigationDrawerActivity.applyLogoutActions(wall);
            MainActivity again = next(wall, MainActivity.class);
            click(fragment(again, R.id.register_fragment), R.id.login_button);
            wall = next(again, NavigationDrawerActivity.class);
            assertEquals(LoginInfo.LoginInfoType.FACEBOOK_ID.name(), RegistrationCommon.readUserLoginType(wall));
            int accounts = 0;
            // Holds the backend's lock while iterating its users map.
            synchronized (backend) {
                for (UserInfo u : backend.users.values()) {
                    if (id.equals(u.getFacebookId())) {
                        accounts++;
                        assertEquals("Fay Book", u.getNickname());
                    }
                }
            }
            // The second login reuses the account instead of creating one. Its nickname joins the
            // first and last names.
            assertEquals(1, accounts);
        } finally {
            System.clearProperty("facebook.user.id");
            System.clearProperty("facebook.user.first_name");
            System.clearProperty("facebook.user.last_name");
        }
    }

    @Test
    public void relaunchGoesToWallAndSendsGcmToken() {
        final String email = newUser("pw7").getEmailAddress();
        signIn(null, email, "pw7");
        // The first sign-in leaves no GCM token at the backend.
        assertNull(user(email).getToken());

        // A relaunch goes straight to the wall, and the token is awaited until the backend's copy
        // equals the device's registration id.
        final MainActivity again = startMain(null);
        next(again, NavigationDrawerActivity.class);
        waitUntil("the GCM token at the backend", new Callable<Boolean>() {
            public Boolean call() {
                return Common.getRegistrationId(again).equals(user(email).getToken());
            }
        });
    }

    @Test
    public void sharedLinkOpensAddProduct() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Look: http://www.amazon.com/dp/B00SHARE8 so cheap!");
        NavigationDrawerActivity wall = signIn(share, newUser("pw8").getEmailAddress(), "pw8");
        idle();
        EditText link = (EditText) wall.findViewById(R.id.productLink);
        // Only the URL is taken from the shared text; the words around it are dropped.
        assertEquals("http://www.amazon.com/dp/B00SHARE8", link.getText().toString());
    }

    /** The message of the info dialog that shows next; the dialog is closed. */
    private static String dialogMessage() {
        // Progress dialogs are skipped, so the wait lasts until an info dialog is showing.
        waitUntil("a dialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && !(d instanceof ProgressDialog) && d.isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Once dismissed, the dialog no longer counts as showing, so a later wait holds out for a
        // new one.
        dialog.dismiss();
        return message(dialog);
    }
}
