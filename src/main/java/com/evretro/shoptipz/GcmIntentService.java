/*
 * Receives cloud-messaging intents on the IntentService worker thread and turns each data message
 * into a phone notification for the logged-in user. onHandleIntent filters by message type and
 * obtains the NotificationManager on first need. digestNotificationInfo then checks the target
 * user and server environment, builds a MyNotification from the bundle, and lets
 * MyNotificationsManager merge it and name one to cancel. It then passes the manager's stored
 * entry to showNotificationIconInPhone. That method either cancels a notification, or builds and
 * activates one whose tap opens NavigationDrawerActivity with the notification as JSON, and then
 * broadcasts a refresh. onHandleIntent finishes by releasing the wake lock through
 * GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.evretro.shoptipz;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.collect.Lists;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerFragment;
import com.evretro.shoptipz.notifications.MyNotification;
import com.evretro.shoptipz.notifications.MyNotificationsManager;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerIP;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;

import java.util.ArrayList;

/**
 * Class handles notification that runs in the background
 */
public class GcmIntentService extends IntentService {

	public static final String NOTIFICATION = "NOTIFICATION";
	public static final String TAG = "GcmIntentService";
	/**
	 * Used in place of a product ID for RELATION notifications, so follow notifications are
	 * cancelled and activated under this one fixed ID.
	 */
	public static final Integer FOLLOW_NOTIFICATION_ID = Integer.MAX_VALUE;
	public static final Integer ALL_NOTIFICATION_ID = Integer.MAX_VALUE - 1; // Just under max

	/**
	 * Fetched on the first data message and then kept, because one service instance can handle
	 * several queued intents before it stops.
	 */
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		Logger.log(TAG, "Got Notification");
		// Intents without extras skip all handling but still release the wake lock at the end.
		if (extras != null && !extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				Logger.log(TAG, "Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				Logger.log(TAG, "Deleted messages on server: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

				if (mNotificationManager == null) {
					mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
				}

				digestNotificationInfo(extras);

				Logger.log(TAG, "Got digestNotificationInfo");
				Logger.log(TAG, "Completed work @ " + SystemClock.elapsedRealtime());
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * After notification is obtained, digests message accordingly
	 * to notification type
	 * @param extras
	 */
	private void digestNotificationInfo(Bundle extras) {
		try {
			// userId names the user who caused the event; forThisUser compares it with the current
			// user so that the user's own actions are not notified.
			String causedByUserId = extras.getString("userId");
			if (!forThisUser(extras, causedByUserId)) {
				return;
			}

			String notificationTypeStr = extras.getString("notificationType");
			NotificationTypeInfo notificationTypeInfo = null;
			if (notificationTypeStr != null) {
				// valueOf throws IllegalArgumentException for a name outside the enum, so such
				// messages end in the catch block below rather than at the unKnownType check.
				notificationTypeInfo = NotificationTypeInfo.valueOf(notificationTypeStr);
			}

			// A non-null value here always comes from valueOf, so this returns early only when
			// notificationType was absent.
			if (unKnownType(notificationTypeInfo)) {
				return;
			}

			String userNickName = extras.getString("userName");

			MyNotification myNotification;
			String productIdStr = null;
			Integer productId = null;
			if (notificationTypeInfo == NotificationTypeInfo.RELATION) {
				String userImageUrl = extras.getString("userImageUrl");
				// A missing userRelationsType makes valueOf throw; the outer catch logs the error
				// and the message is dropped.
				UserRelationsTypeInfo userRelationInfo = UserRelationsTypeInfo.valueOf(extras.getString("userRelationsType"));
				myNotification =  new MyNotification(Lists.newArrayList(causedByUserId),
					Lists.newArrayList(userNickName), userRelationInfo, userImageUrl);

			} else {
				productIdStr = extras.getString("productId");
				// Integer.valueOf throws NumberFormatException when productId is absent or not
				// numeric, which drops the message through the catch.
				productId = Integer.valueOf(productIdStr);
				String productImageUrl = extras.getString("productImageUrl");

				// LAST_WEEK_BEST passes null for the user IDs; every other product type wraps the
				// single causing user.
				ArrayList<String> usersIds = notificationTypeInfo == NotificationTypeInfo.LAST_WEEK_BEST ?
						null : Lists.newArrayList(causedByUserId);
				myNotification = new MyNotification(notificationTypeInfo, productImageUrl,
						usersIds, Lists.newArrayList(userNickName), productId);

				if (notificationTypeInfo == NotificationTypeInfo.OPINION) {
					OpinionInfo opinion = OpinionInfo.valueOf(extras.getString("opinion"));
					myNotification.setOpinion(opinion);
				} else if (notificationTypeInfo == NotificationTypeInfo.FAVORITE) {
					// Boolean.valueOf gives true only for "true" in any letter case, so a missing
					// isFav counts as false.
					myNotification.setIsFavorite(Boolean.valueOf(extras.getString("isFav")));
				}
			}
			MyNotificationsManager notificationsManager = MyNotificationsManager.getInstance(this);
			// When mergeIfNeeded returns a notification, the phone notification for that
			// notification's type and product ID is cancelled before the current state is shown.
			MyNotification myNotificationToCancel = notificationsManager.mergeIfNeeded(myNotification);
			if (myNotificationToCancel != null) {
				MyNotificationsManager.getInstance(this).cancelNotification(
						mNotificationManager, myNotificationToCancel.getNotificationTypeInfo(), myNotificationToCancel.getProductId());
			}

			if (notificationTypeInfo == NotificationTypeInfo.RELATION) {
				// The notification shown is read back from the manager rather than taken from
				// myNotification. RELATION reads the FOLLOW entry and passes -1, which
				// showNotificationIconInPhone replaces with FOLLOW_NOTIFICATION_ID.
				showNotificationIconInPhone(NotificationTypeInfo.RELATION, notificationsManager.getByRelation(UserRelationsTypeInfo.FOLLOW), -1);
			} else {
				MyNotification notificationToSend = notificationsManager.getByProductId(notificationTypeInfo, productId);
				showNotificationIconInPhone(notificationTypeInfo, notificationToSend, productId);
			}
		} catch (Exception e) {
			Logger.e(TAG, e.getMessage(), e);
			e.printStackTrace();
		}
	}

	/**
	 * Checks that this notification is meant for this user
	 * and for the environment of the configured server.
	 * @param extras
	 * @param causedByUserId
	 * @return true if the notification should be handled
	 */
	private boolean forThisUser(Bundle extras, String causedByUserId) {
		// Ensure that this user is notification receiving user
		String envStr = extras.getString("env");
		boolean isProd = false;
		// Any env value other than "prod", including a missing one, counts as the test
		// environment.
		if (envStr != null && envStr.equals("prod")) {
			isProd = true;
		}

		boolean isCorrectEnv = false;
		// A message is accepted only when its environment matches the server address the app uses;
		// for example, a prod message is ignored when SERVER_ADDRESS equals SERVER_ADDRESS_TEST.
		if ((isProd && ServerIP.SERVER_ADDRESS.equals(ServerIP.SERVER_ADDRESS_PROD))
				|| (!isProd && ServerIP.SERVER_ADDRESS.equals(ServerIP.SERVER_ADDRESS_TEST))) {
			isCorrectEnv = true;
		}

		String notifiedUserId = extras.getString("notifiedUserId");
		String currentUserIdentifier = RegistrationCommon.loadUserCredentials(this).getIdentifier();
		// A missing notifiedUserId throws NullPointerException, which digestNotificationInfo
		// catches; the second condition drops events caused by the current user.
		boolean isCorrectUser = notifiedUserId.equals(currentUserIdentifier)
				&& !currentUserIdentifier.equals(causedByUserId);

		if (!isCorrectUser || !isCorrectEnv) {
			return false;
		}
		return true;
	}

	/**
	 * Asserts that provided type of notification is known in NotificationTypeInfo
	 * @param notificationTypeInfo
	 * @return true if the type is unknown
	 */
	private boolean unKnownType(NotificationTypeInfo notificationTypeInfo) {
		// null is not among values(), so a null type yields true.
		if (!Lists.newArrayList(NotificationTypeInfo.values()).contains(notificationTypeInfo)) {
			return true;
		}
		return false;
	}

	/**
	 * Handles operations with the icon in phone on notification Activity
	 */
	private void showNotificationIconInPhone(NotificationTypeInfo notificationTypeInfo, MyNotification notification, int productId) {

		// For these three types, a null notification cancels the existing phone notification for
		// that type and ID instead of showing a new one.
		if (notificationTypeInfo == NotificationTypeInfo.OPINION
				|| notificationTypeInfo == NotificationTypeInfo.FAVORITE
				|| notificationTypeInfo == NotificationTypeInfo.RELATION) {

			if (notificationTypeInfo == NotificationTypeInfo.RELATION) productId = FOLLOW_NOTIFICATION_ID;
			if (notification == null) {
				takeCancelActions(productId, notificationTypeInfo);
				return;
			}

		} else if (notificationTypeInfo != NotificationTypeInfo.LAST_WEEK_BEST
				&& notificationTypeInfo != NotificationTypeInfo.CHAT_ONE) {
		// Types other than the three above, LAST_WEEK_BEST and CHAT_ONE produce no phone
		// notification.
		return;
		}

		NotificationCompat.Builder mBuilder = populateBuilder(notificationTypeInfo, notification);
		setIntents(notification, mBuilder);

		MyNotificationsManager.getInstance(this).activateNotification(
				mNotificationManager, notification, mBuilder.build());

		updateNavigationDrawerFragment(this);
	}

	private NotificationCompat.Builder populateBuilder(
			NotificationTypeInfo notificationTypeInfo, MyNotification notification) {
		String comment = "You have new updates";

		// The launcher icon is used as the large icon for every notification; only the small icon
		// depends on the API level.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.launch_icon);

		// Auto-cancel removes the notification from the status bar once the user taps it.
		return new NotificationCompat.Builder(this)
		.setSmallIcon(getNotificationIcon())
		.setLargeIcon(bm)
		.setContentTitle(comment)
		.setAutoCancel(true);
	}

	private void setIntents(MyNotification notification,
			NotificationCompat.Builder mBuilder) {
		// Creates an explicit intent for an Activity in your app
		Bundle bundle = new Bundle();
		// The whole notification is serialized to JSON under NOTIFICATION, so the opened activity
		// can rebuild it from the extras.
		bundle.putString(NOTIFICATION, Common.getGson().toJson(notification));
		Intent intent = new Intent(this, NavigationDrawerActivity.class);
		intent.putExtras(bundle);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// Extras do not count when PendingIntents are matched, and with flags 0 a matching one
		// would be reused with its old extras. The current time, truncated to int, gives each
		// notification a different request code.
		PendingIntent contentIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent, 0);

		mBuilder.setContentIntent(contentIntent);
	}

	/**
	 * Cancels notification Intent
	 * @param productId
	 * @param notificationTypeInfo
	 */
	private void takeCancelActions(Integer productId, NotificationTypeInfo notificationTypeInfo) {
		MyNotificationsManager.getInstance(this).cancelNotification(
				mNotificationManager, notificationTypeInfo, productId);
		updateNavigationDrawerFragment(this);
	}

	/**
	 * Update the Navigation drawer fragment that handles notifications display on phone
	 * @param context
	 */
	public static void updateNavigationDrawerFragment(Context context) {
		// Notifies any receiver registered for NavigationDrawerFragment.NOTIFICATION_RECEIVED; it
		// is static so callers outside this service can send the same broadcast.
		Intent intent = new Intent(NavigationDrawerFragment.NOTIFICATION_RECEIVED);
        context.sendBroadcast(intent);
	}

	/**
	 * For lollipop white icons, for others launch icon
	 * @return
	 */
	private int getNotificationIcon() {

		// From Lollipop (API 21) on, the silhouette drawable is the small icon; older versions use
		// the launcher icon.
		boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);

		return useWhiteIcon ? R.drawable.ic_stat_silhouette_xhdpi : R.drawable.launch_icon;
	}
}
