/*
 * Keeps the in-app notifications list in a process-wide singleton and saves it under the
 * NOTIFICATIONS_MANAGER key after changes. mergeIfNeeded takes each incoming event. It folds the
 * event into an existing entry of the same kind or inserts it at the front, turns unlikes,
 * unfavorites and unfollows into user removals, and trims the list to five. activeNotifications
 * separately records which entries the single system notification stands for. activateNotification
 * adds to it, and cancelNotification removes from it and cancels the system notification once it
 * is empty. The context from the latest getInstance call is used for saving and for the background
 * tasks.
 */
package com.evretro.shoptipz.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.evretro.shoptipz.GcmIntentService;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.follow.GetUserRelationsListener;
import com.evretro.shoptipz.follow.GetUserRelationsTask;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.LoginTask;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.GetUserRelationsRequest;
import com.evretro.shoptipz.shared.request.synch.SynchRequest;

import java.util.List;
import java.util.Map;

public class MyNotificationsManager {
	private static final int MAX_NUM_OF_NOTIFICATIONS = 5;
	private static final String TAG = "MyNotificationsManager";
	public static final String NOTIFICATIONS_MANAGER = "NotificationsManager";
	private int nextId = 1;
	private List<MyNotification> notifications = Lists.newArrayList();
	private Map<Integer, MyNotification> activeNotifications = Maps.newHashMap();
	private transient Context context;
	private static MyNotificationsManager instance;
	
	
	private MyNotificationsManager() {}
	
	/**
	 * Loads the stored list only on the first call. Every call replaces the held context with the
	 * caller's, so later saves and tasks use the most recent one.
	 */
	public static MyNotificationsManager getInstance(Context context) {
		if (instance == null) {
			instance = new MyNotificationsManager();
			instance.load(context);
		}
		instance.context = context;
		return instance;
	}
	
	/**
	 * Only the notifications list is taken from the stored copy, so nextId and activeNotifications
	 * start fresh in each process. With nothing stored, the empty list stays.
	 */
	private void load(Context context) {
		MyNotificationsManager myNotificationsManager = Common.readObjectFromString(context, NOTIFICATIONS_MANAGER, MyNotificationsManager.class);
		if (myNotificationsManager != null) {
			notifications = myNotificationsManager.notifications;
		}
	}
	
	/**
	 * @return removed notification if there is any
	 */
	public MyNotification mergeIfNeeded(MyNotification notification) {
		// Every call first starts a follow-relations refresh and a login task in the background,
		// whatever the event. The return value is an entry that lost its last user or the one
		// pushed out past fifth place, and null when nothing left the list.
		MyNotification existingNotification = null;
		NotificationTypeInfo notificationTypeInfo = notification.getNotificationTypeInfo();
		updateUserRelationsTask();
		updateNumPostsTask();
		
		
		// Follow events are matched by relation type. An unfollow never adds an entry; it only
		// takes its user out of the FOLLOW entry.
		if (notificationTypeInfo == NotificationTypeInfo.RELATION ) {
			if (notification.getUserRelationsTypeInfo() == UserRelationsTypeInfo.UN_FOLLOW) {
				String userIdentifier = notification.getUsersIds().get(0); 
				return removeFromFollow(userIdentifier);
			} else {
				existingNotification = getByRelation(notification.getUserRelationsTypeInfo());
			}
		} else {
			Integer productId = notification.getProductId();
			existingNotification = getByProductId(notificationTypeInfo, productId);
			// An unlike or unfavorite only takes its user out of a matching entry. With no such
			// entry there is nothing to show or remove.
			if (unlikeOrUnFavirite(notification, notificationTypeInfo)) {
				String userIdentifier = notification.getUsersIds().get(0); 
				return existingNotification == null ? null : removeUserFromNotification(userIdentifier, existingNotification);
			}
			// Last week's best is never merged: the old entry is dropped and the new one is
			// inserted at the front in its place.
			if (existingNotification != null && notificationTypeInfo == NotificationTypeInfo.LAST_WEEK_BEST) {
				notifications.remove(existingNotification);
				existingNotification = null;
			}
		}
		if (existingNotification == null) {
			notifications.add(0, notification);
		} else {
			merge(existingNotification, notification);
		}
		
		MyNotification removedNotification = null;
		// limit list size
		if (notifications.size() > MAX_NUM_OF_NOTIFICATIONS) {
			removedNotification = notifications.get(MAX_NUM_OF_NOTIFICATIONS);
			notifications.remove(MAX_NUM_OF_NOTIFICATIONS);
		}
		
		save();
		
		return removedNotification;
	}

	private void updateNumPostsTask() {
		 boolean keepMeLoggedIn = Common.readPropertyBoolean(context, "PREF_KEEP_ME_LOGGED_IN", false);
		 new LoginTask(context, keepMeLoggedIn, false).execute(new SynchRequest(RegistrationCommon.loadLoginInfo(context)));
	}

	private boolean unlikeOrUnFavirite(MyNotification notification,
			NotificationTypeInfo notificationTypeInfo) {
		// && binds tighter than ||. Any OPINION that is not LIKE, including a null opinion, counts
		// as an unlike. A FAVORITE needs isFavorite set, because a null Boolean fails when
		// unboxed.
		return notificationTypeInfo == NotificationTypeInfo.OPINION && notification.getOpinion() != OpinionInfo.LIKE || notificationTypeInfo == NotificationTypeInfo.FAVORITE && !notification.getIsFavorite();
	}

	private void updateUserRelationsTask() {
		// Supplies the current context to the task and, once the follow lists come back, asks
		// NavigationDrawerActivity to refresh product social info.
		GetUserRelationsListener listener = new GetUserRelationsListener() {
			
			 @Override
		        public Context getContext() {
		            return context;
		        }
			 
			 @Override
			public void updatedFollowCache(List<SocialUserInfo> followers, List<SocialUserInfo> following) {
				 NavigationDrawerActivity.updateProductsListSocialInfo(false);
			}
		};
		// Requests every relation type for the logged-in user.
		GetUserRelationsRequest getUserRelationsRequest = new GetUserRelationsRequest(RegistrationCommon.loadLoginInfo(context), UserRelationsTypeInfo.values(), null);
		GetUserRelationsTask task = new GetUserRelationsTask(listener);
		task.execute(getUserRelationsRequest);
	}

	/**
	 * Works only on the FOLLOW entry. The entry is removed and returned once its last user is
	 * gone; otherwise null comes back, even if a user was taken out.
	 */
	private MyNotification removeFromFollow(String userIdentifier) {
		MyNotification removedNotification = null;
		MyNotification existingNotification = getByRelation(UserRelationsTypeInfo.FOLLOW);
		if (existingNotification != null && existingNotification.getUsersIds().contains(userIdentifier)) {
			removeFromNotificationLists(existingNotification, userIdentifier);
			if (existingNotification.getUsersIds().size() == 0) {
				removedNotification = existingNotification;
				notifications.remove(existingNotification);
			}
		}
		return removedNotification;
	}
	
	/**
	 * Same rule as removeFromFollow, applied to the given entry. A user who is not in the entry
	 * leaves it untouched.
	 */
	private MyNotification removeUserFromNotification(String userIdentifier, MyNotification existingNotification) {
		MyNotification removedNotification = null;
		if (existingNotification.getUsersIds().contains(userIdentifier)) {
			removeFromNotificationLists(existingNotification, userIdentifier);
			if (existingNotification.getUsersIds().size() == 0) {
				removedNotification = existingNotification;
				notifications.remove(existingNotification);
			}
		}
		return removedNotification;
	}

	private void removeFromNotificationLists(MyNotification existingNotification, String userIdentifier) {
		// index is an int, so both calls remove by position. userNames must stay parallel to
		// usersIds, or the wrong name is dropped.
		int index = existingNotification.getUsersIds().indexOf(userIdentifier);
		existingNotification.getUsersIds().remove(index);
		existingNotification.getUserNames().remove(index);
	}

	/**
	 * Clears both flags on the first match only, and saves even when nothing matched. equals is
	 * called on each stored product id, so stored entries need non-null ids.
	 */
	public void setNotNewByProductId(NotificationTypeInfo notificationTypeInfo, Integer productId) {
		for (MyNotification notification : notifications) {
			if (notification.getNotificationTypeInfo() == notificationTypeInfo && notification.getProductId().equals(productId)) {
				notification.setWasNotSeenByUser(false);
				notification.setIsNew(false);
				break;
			}
		}
		save();
	}

	/**
	 * Same as setNotNewByProductId, but matches follow entries by relation type.
	 */
	public void setNotNewByUserRelation(UserRelationsTypeInfo userRelation) {
		for (MyNotification notification : notifications) {
			if (notification.getNotificationTypeInfo() == NotificationTypeInfo.RELATION && notification.getUserRelationsTypeInfo() == userRelation) {
				notification.setWasNotSeenByUser(false);
				notification.setIsNew(false);
				break;
			}
		}
		save();
	}

	private void save() {
		Common.writeObjectFromString(context, NOTIFICATIONS_MANAGER, this);
	}

	/**
	 * Takes only the first user of the incoming event. If the entry had been seen, its users are
	 * cleared so that it lists only people who acted since. For example, a seen like from [Bob]
	 * followed by Ann's like becomes [Ann], while an unseen one becomes [Ann, Bob].
	 */
	private void merge(MyNotification existingNotification, MyNotification notification) {
		List<String> usersIds = existingNotification.getUsersIds();
		List<String> userNames = existingNotification.getUserNames();
		String userId = notification.getUsersIds().get(0);

		if (!existingNotification.isWasNotSeenByUser()) {
			usersIds.clear();
			userNames.clear();
			existingNotification.setWasNotSeenByUser(true); //mark as unseen again
		}

		// Moving the entry to the front makes it count as newest for the five-entry cap.
		bringToFront(existingNotification);

		existingNotification.setIsNew(true);

		// add user if doesn't exist
		if (!usersIds.contains(userId)) {
			usersIds.add(0, userId);
			userNames.add(0, notification.getUserNames().get(0));
		}
	}

	private void bringToFront(MyNotification existingNotification) {
		notifications.remove(existingNotification);
		notifications.add(0, existingNotification);
	}

	public MyNotification getByProductId(NotificationTypeInfo notificationTypeInfo, Integer productId) {
		for (MyNotification notification : notifications) {
			if (notification.getNotificationTypeInfo() == notificationTypeInfo && notification.getProductId().equals(productId)) {
				return notification;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy, so the adapter shows changes made here.
	 */
	public List<MyNotification> getNotifications() {
		return notifications;
	}
	
	public boolean notificationsExists() {
		return notifications.size() > 0;
	}

	public int numOfNewNotifications() {
		int numOfNewNotifications = 0;
		for (MyNotification notification : notifications) {
			if (notification.isNew()) {
				numOfNewNotifications ++;
			}
		}
		return numOfNewNotifications;
	}

	/**
	 * Clears only isNew, which drives the count. wasNotSeenByUser, which drives highlighting and
	 * merging, is left alone. Saves only if something changed.
	 */
	public void setAllAsSeen() {
		boolean needsSave = false;
		for (MyNotification notification : notifications) {
			if (notification.isNew()) {
				notification.setIsNew(false);
				needsSave = true;
			}
		}
		if (needsSave) {
			save();
		}
	}

	/**
	 * Matches on relation type alone. Entries built by the product constructor keep a null
	 * relation type, so they never match a non-null argument.
	 */
	public MyNotification getByRelation(UserRelationsTypeInfo userRelationsTypeInfo) {
		for (MyNotification notification : notifications) {
			if (notification.getUserRelationsTypeInfo() == userRelationsTypeInfo) {
				return notification;
			}
		}
		return null;
	}

	/**
	 * Also cancels every system notification this app has shown, not only the one tracked here.
	 */
	public void clearAll(Context context) {
		notifications.clear();
		activeNotifications.clear();
		save();
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// cancel all notifications
		manager.cancelAll();
	}
	
	/**
	 * Follow events share the fixed FOLLOW_NOTIFICATION_ID key, so repeated follows replace one
	 * map entry; other events get increasing keys from nextId. Both branches post under
	 * ALL_NOTIFICATION_ID, so the system shows one notification that each call replaces.
	 */
	public void activateNotification(NotificationManager manager, MyNotification notification, Notification toShow) {
		Logger.log(TAG, "activating notification of type: " + notification.getNotificationTypeInfo());
		if (notification.getUserRelationsTypeInfo() == UserRelationsTypeInfo.FOLLOW) {
			activeNotifications.put(GcmIntentService.FOLLOW_NOTIFICATION_ID, notification);
			manager.notify(GcmIntentService.ALL_NOTIFICATION_ID, toShow);
		} else {
			activeNotifications.put(nextId++, notification);
			manager.notify(GcmIntentService.ALL_NOTIFICATION_ID, toShow);
		}
	}
	
	/**
	 * A product id of Integer.MAX_VALUE (the follow marker) removes the follow entry. Otherwise
	 * the first active entry with the same product id and type is removed, with -1 meaning no
	 * match; in that branch productId must be non-null. The system notification is cancelled only
	 * when no active entries remain.
	 */
	public void cancelNotification(NotificationManager manager, NotificationTypeInfo notificationTypeInfo, Integer productId) {
		int notificationToCancel = -1;
		if (!shouldCancelFollowNotification(productId)) {
			for (Map.Entry<Integer, MyNotification> activeNotificationEntry : activeNotifications.entrySet()) {
				MyNotification activeValue = activeNotificationEntry.getValue();
				if (activeValue != null) {
					Integer activeProductId = activeValue.getProductId();
					if (productId.equals(activeProductId) && notificationTypeInfo == activeValue.getNotificationTypeInfo()) { //find the id to cancel
						notificationToCancel = activeNotificationEntry.getKey();
						break;
					}
				}
			}
		} else {
			activeNotifications.remove(GcmIntentService.FOLLOW_NOTIFICATION_ID);
			cancelIfNoActiveLeft(manager);
		}
		
		if (notificationToCancel != -1) {
			activeNotifications.remove(notificationToCancel);
			cancelIfNoActiveLeft(manager);
		}
	}

	public void cancelIfNoActiveLeft(NotificationManager manager) {
		if (activeNotifications.size() == 0) {
			manager.cancel(GcmIntentService.ALL_NOTIFICATION_ID);
		}
	}
	
	/**
	 * The int literal makes the comparison unbox productId, so values are compared, not
	 * references.
	 */
	private boolean shouldCancelFollowNotification(Integer productId) {
		return productId != null && productId == Integer.MAX_VALUE;
	}
}
