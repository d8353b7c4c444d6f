package com.evretro.shoptipz.shared.info;

/**
 * Notification Type Info enum keeping possible types of notification
 */
public enum NotificationTypeInfo {

	/**
	 * Notification that some user added a product to favorites
	 */
	FAVORITE,

	/**
	 * Notification that one user gave his/her opinion on other's post
	 */
	OPINION,

	/**
	 * Notification that someone chat-ed with one
	 */
	CHAT_ONE,

	/**
	 * Notification that one have new follower
	 */
	RELATION,

	/**
	 * Notification that one's post was in the best list of last week
	 */
	LAST_WEEK_BEST
}
