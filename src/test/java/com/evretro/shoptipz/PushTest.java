/*
 * Robolectric tests that drive the push path end to end. Each push is a GCM-style RECEIVE
 * broadcast; the test checks that it starts GcmIntentService and then runs that service by hand.
 * Results are checked in three places: the stored notification list, the status-bar entry and the
 * action-bar badge. Setup clears the notifications singleton and signs up a fresh user, whose
 * identifier is the default notifiedUserId of every push. Some tests open NotificationsActivity by
 * clicking the badge and hand its result back to the wall. Others cover dropped pushes, the
 * five-item cap, follow pictures and cancelling notifications.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.notifications.MyNotification;
import com.evretro.shoptipz.notifications.MyNotificationsManager;
import com.evretro.shoptipz.notifications.NotificationsActivity;
import com.evretro.shoptipz.product.ProductFragment;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerIP;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Push notifications and the rules they rest on. */
public class PushTest extends AppTestSupport {

    /**
     * Activity returned by sign-up or sign-in. Its context reaches the notifications manager and
     * the status bar, and its window holds the action bar.
     */
    private NavigationDrawerActivity wall;
    /**
     * me is sent as notifiedUserId, so pushes address this user. email is kept so a test can sign
     * in again after logging out.
     */
    private String me, email;
    /**
     * Start request recorded when the notifications screen opens. Its intent is needed later to
     * deliver the screen's result back to the wall.
     */
    private ShadowActivity.IntentForResult opened;

    @Before
    public void signUpWithNoNotifications() {
        // Clears the manager's static instance field before each test, so no notification list is
        // shared between tests.
        ReflectionHelpers.setStaticField(MyNotificationsManager.class, "instance", null);
        // unique(...) gives each test its own account address.
        email = unique("push") + "@example.com";
        wall = signUp(email, unique("Push"), "pw");
        // Reads the identifier back from the stored credentials. It is the value every push sends
        // as notifiedUserId unless a test overrides it.
        me = RegistrationCommon.loadUserCredentials(wall).getIdentifier();
    }

    /** Delivers a message the way GCM does and runs the service it starts. */
    private void push(String... extras) {
        Application app = RuntimeEnvironment.getApplication();
        // env "prod" and notifiedUserId are defaults. Extras passed with the same key replace
        // them, because putExtra overwrites an existing key.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("env", "prod").putExtra("notifiedUserId", me);
        // Extras arrive as key/value pairs: index i is a key and i+1 its value. An odd count
        // throws ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(message);
        idle();
        // Robolectric records service starts instead of running them. The recorded intent is taken
        // here and must name GcmIntentService.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent is called directly, so the service's work runs on the test thread. The
        // idle after it lets work posted to the main looper run before the test asserts.
        Robolectric.buildIntentService(GcmIntentService.class, started).create().get().onHandleIntent(started);
        idle();
    }

    /**
     * Sends an OPINION push from userId about productId. The tests use LIKE, DISLIKE and
     * NO_OPINION as opinion.
     */
    private void like(String userId, String name, int productId, String opinion) {
        push("notificationType", "OPINION", "userId", userId, "userName", name,
                "productId", String.valueOf(productId), "opinion", opinion);
    }

    private List<MyNotification> notifications() {
        return MyNotificationsManager.getInstance(wall).getNotifications();
    }

    private ShadowNotificationManager statusBar() {
        return shadowOf((NotificationManager) wall.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The action view of an item of the wall's action bar. */
    private View actionView(int item) {
        // Looks up the item in the first action menu found under the decor view.
        return menuOf(wall.getWindow().getDecorView()).findItem(item).getActionView();
    }

    /**
     * Searches the view tree depth first and returns the first ActionMenuView's menu, or null if
     * there is none.
     */
    private static Menu menuOf(View view) {
        if (view instanceof ActionMenuView) {
            return ((ActionMenuView) view).getMenu();
        }
        // A view that is not a ViewGroup fails the instanceof check, so the loop ends without
        // visiting children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Menu menu = menuOf(((ViewGroup) view).getChildAt(i));
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    private NotificationsActivity openNotificationsScreen() {
        // The click starts the screen for a result, which Robolectric only records. The activity
        // is then built from the recorded intent.
        actionView(R.id.action_notifications).performClick();
        opened = shadowOf(wall).getNextStartedActivityForResult();
        NotificationsActivity screen = Robolectric.buildActivity(NotificationsActivity.class, opened.intent).setup().get();
        idle();
        return screen;
    }

    /**
     * A push for this user in the environment of this server (prod) is shown. The user
     * has no relations, so the relations fetched on the push come back with no FOLLOW entry.
     */
    @Test
    public void pushIsMergedShownCountedListedAndOpened() {
        // Two users like the same product 8, and the two pushes become one stored notification.
        // Its row later reads "Omer & 1 other".
        like("u2", "Omer", 8, "LIKE");
        like("u3", "Noa", 8, "LIKE");
        assertEquals(1, notifications().size());
        assertNotNull(statusBar().getNotification(GcmIntentService.ALL_NOTIFICATION_ID));
        TextView badge = (TextView) actionView(R.id.action_notifications).findViewById(R.id.actionbar_num_notification);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the count 1 with the padding spaces it is rendered with.
        assertEquals("  1 ", text(badge));

        NotificationsActivity screen = openNotificationsScreen();
        // Opening the screen hides the badge and removes every status-bar notification.
        assertEquals(View.INVISIBLE, badge.getVisibility());
        assertEquals(0, statusBar().size());
        View row = ((ListView) screen.findViewById(R.id.notificationsList)).getChildAt(0);
        assertEquals("Omer & 1 other liked your product",
                text(row, R.id.template));

        row.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Hands the screen's RESULT_OK intent to the wall, as Android would on return.
        shadowOf(wall).receiveResult(opened.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        // Waits for ProductFragment to fill the container and list as many comments as the backend
        // holds for product 8.
        waitUntil("the product's comments", new Callable<Boolean>() {
            public Boolean call() {
                Fragment shown = wall.getFragmentManager().findFragmentById(R.id.container);
                ListAdapter comments = shown instanceof ProductFragment
                        ? ((ListView) shown.getView().findViewById(R.id.commentsList)).getAdapter() : null;
                return comments != null && comments.getCount() == backend.comments.get(8).size();
            }
        });
        // The notification now counts as seen by the user.
        assertFalse(notifications().get(0).isWasNotSeenByUser());
    }

    @Test
    public void pushForAnotherUserOrEnvironmentOrByMeIsDropped() {
        // The notifiedUserId override addresses u3, who is not the signed-in user.
        push("notificationType", "OPINION", "userId", "u2", "userName", "Omer", "productId", "8", "opinion", "LIKE",
                "notifiedUserId", "u3");
        // The env override is "test", which does not match the default "prod".
        push("notificationType", "OPINION", "userId", "u2", "userName", "Omer", "productId", "8", "opinion", "LIKE",
                "env", "test");
        // The author of this push is the signed-in user.
        like(me, "Me", 8, "LIKE");
        assertTrue(notifications().isEmpty());
        assertEquals(0, statusBar().size());
    }

    /** The "Test server" toast shows only when the app talks to the test server. */
    @Test
    public void testServerToastOnlyOnTestServer() {
        // Setup started the wall on the normal server, so no test-server toast has shown yet.
        assertFalse(ShadowToast.showedToast("Test server - let's play!"));
        String address = ServerIP.SERVER_ADDRESS;
        assertNotNull(ServerConsts.SERVER_URL);
        // Switches the address for one start only; the finally block restores it, even if setup
        // throws, so later tests use the original address.
        ServerIP.SERVER_ADDRESS = ServerIP.SERVER_ADDRESS_TEST;
        try {
            Robolectric.buildActivity(NavigationDrawerActivity.class).setup();
        } finally {
            ServerIP.SERVER_ADDRESS = address;
        }
        assertTrue(ShadowToast.showedToast("Test server - let's play!"));
    }

    /** The sixth notification drops the oldest. */
    @Test
    public void sixthNotificationDropsTheOldest() {
        // Six likes on products 1 to 6 from one user. Only five are kept, newest first: index 0 is
        // product 6, index 4 is product 2, and product 1 is gone.
        for (int product = 1; product <= 6; product++) {
            like("u2", "Omer", product, "LIKE");
        }
        assertEquals(5, notifications().size());
        assertEquals(Integer.valueOf(6), notifications().get(0).getProductId());
        assertEquals(Integer.valueOf(2), notifications().get(4).getProductId());
    }

    /** A follow notification shows the follower's picture from the message. */
    @Test
    public void followNotificationShowsPictureFromMessage() {
        // userId u999 has no picture of its own in the backend. The image comes from the
        // userImageUrl in the message, which points at the backend's picture for u2.
        push("notificationType", "RELATION", "userId", "u999", "userName", "Nobody", "userRelationsType", "FOLLOW",
                "userImageUrl", backend.baseUrl + "image/u2");
        final NotificationsActivity screen = openNotificationsScreen();
        waitUntil("the follower's picture", new Callable<Boolean>() {
            public Boolean call() {
                View row = ((ListView) screen.findViewById(R.id.notificationsList)).getChildAt(0);
                Drawable picture = ((ImageView) row.findViewById(R.id.imageView)).getDrawable();
                // Advances the main looper by 20 ms on every poll.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // lets Picasso's frames run
                // -1 means the drawable was not created from an app resource, so a loaded image,
                // not one built from a resource, is shown.
                return picture != null && shadowOf(picture).getCreatedFromResId() == -1;
            }
        });
    }

    /** Cancelling one of two active product notifications keeps the system notification. */
    @Test
    public void cancellingOneOfTwoKeepsTheSystemNotification() {
        // Likes on products 3 and 4. NO_OPINION on product 4 then leaves one active notification,
        // and the status-bar entry stays.
        like("u2", "Omer", 3, "LIKE");
        like("u2", "Omer", 4, "LIKE");
        like("u2", "Omer", 4, "NO_OPINION");
        assertEquals(1, notifications().size());
        assertNotNull(statusBar().getNotification(GcmIntentService.ALL_NOTIFICATION_ID));
        // DISLIKE on product 3 removes the last active one, and the status-bar entry goes.
        like("u2", "Omer", 3, "DISLIKE");
        assertNull(statusBar().getNotification(GcmIntentService.ALL_NOTIFICATION_ID));
    }

    /** Logging out forgets the active notifications, so after signing in again a cancel clears the system one. */
    @Test
    public void afterLogoutAndSignInACancelClearsTheSystemNotification() {
        // The product 3 notification is active before logout.
        like("u2", "Omer", 3, "LIKE");
        drawer(wall, R.string.logout);
        confirm();
        // Signing in returns a new wall, which replaces the field used by later helpers.
        wall = signIn(null, email, "pw");
        like("u2", "Omer", 4, "LIKE");
        // Cancelling product 4 empties both the list and the status bar. So the product 3
        // notification from before logout was not counted as still active.
        like("u2", "Omer", 4, "NO_OPINION");
        assertTrue(notifications().isEmpty());
        assertNull(statusBar().getNotification(GcmIntentService.ALL_NOTIFICATION_ID));
    }
}
