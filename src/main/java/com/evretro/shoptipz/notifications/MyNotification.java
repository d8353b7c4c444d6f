/*
 * Holds one entry of the in-app notifications list: who acted, on which product or follow
 * relation, an image URL and two status flags, and builds the text shown for the entry. The first
 * constructor serves product events. The second serves follow events: it fixes the type to
 * RELATION and the product id to Integer.MAX_VALUE, which the manager and the activity treat as
 * the follow marker. usersIds and userNames are parallel lists in the same order, and the manager
 * edits them in place through the getters.
 */
package com.evretro.shoptipz.notifications;

import android.content.Context;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.shared.info.NotificationTypeInfo;
import com.evretro.shoptipz.shared.info.OpinionInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;

import java.util.List;

public class MyNotification {
	private List<String> usersIds;
	private List<String> userNames;
	private String imageUrl;
	private Integer productId;
	/**
	 * Drives the row highlight in the list and decides whether a merge restarts the user lists.
	 */
	private boolean wasNotSeenByUser = true;
	private NotificationTypeInfo notificationTypeInfo;
	private UserRelationsTypeInfo userRelationsTypeInfo;
	/**
	 * Counted by the manager's numOfNewNotifications; unlike wasNotSeenByUser, it is also cleared
	 * by setAllAsSeen.
	 */
	private boolean isNew = true;
	private OpinionInfo opinion;
	private Boolean isFavorite;
	
	public MyNotification(NotificationTypeInfo notificationTypeInfo, String imageUrl, List<String> usersIds, List<String> userNames, Integer productId) {
		this.imageUrl = imageUrl;
		this.usersIds = usersIds;
		this.userNames= userNames;
		this.productId = productId;
		this.notificationTypeInfo = notificationTypeInfo;
		 
	}

	public MyNotification(List<String> usersIds, List<String> userNames, UserRelationsTypeInfo userRelationsTypeInfo, String imageUrl) {
		this.usersIds = usersIds;
		this.userNames = userNames;
		this.userRelationsTypeInfo = userRelationsTypeInfo;
		this.notificationTypeInfo = NotificationTypeInfo.RELATION;
		// Follow marker: cancelNotification treats this product id as the follow entry.
		this.productId = Integer.MAX_VALUE;
		this.imageUrl = imageUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	
	public List<String> getUsersIds() {
		return usersIds;
	}
	public void setUsersIds(List<String> usersIds) {
		this.usersIds = usersIds;
	}
	public List<String> getUserNames() {
		return userNames;
	}
	public void setUserNames(List<String> userNames) {
		this.userNames = userNames;
	}
	public Integer getProductId() {
		return productId;
	}
	public void setProductId(Integer productId) {
		this.productId = productId;
	}
	
	public UserRelationsTypeInfo getUserRelationsTypeInfo() {
		return userRelationsTypeInfo;
	}
	public void setUserRelationsTypeInfo(UserRelationsTypeInfo userRelationsTypeInfo) {
		this.userRelationsTypeInfo = userRelationsTypeInfo;
	}
	
	public NotificationTypeInfo getNotificationTypeInfo() {
		return notificationTypeInfo;
	}
	public void setNotificationTypeInfo(NotificationTypeInfo notificationTypeInfo) {
		this.notificationTypeInfo = notificationTypeInfo;
	}
	
	/**
	 * Needs at least one name, because an empty list makes get fail. Names the last user in the
	 * list, which is the earliest added because merge inserts at the front, then counts the rest:
	 * [Ann, Bob, Cy] gives "Cy & 2 others " and [Ann, Bob] gives "Bob & 1 other ". With withHtml
	 * set, the name is wrapped in green bold font tags for Html.fromHtml.
	 */
	public String getWhoMessage(boolean withHtml) {
		int numUsers = userNames.size();
		return numUsers == 1 ? (withHtml ? getColoredUserString(0) : userNames.get(0))
					: ((withHtml ? getColoredUserString(numUsers-1) : userNames.get(numUsers-1)) + " & " + (numUsers - 1) + (numUsers == 2 ? " other " : " others "));
	}
	
	private String getColoredUserString(int location) {
		return  "<font color=\"#8dc63f\"><b>" + userNames.get(location) + "</b></font>";
	}

	/**
	 * Chooses the phrase from the typeInfo argument, not the stored type. Any type other than the
	 * four listed gets a fixed bold message with no names. The RELATION branch picks is or are
	 * from usersIds, so it relies on usersIds and userNames having the same size.
	 */
	public String getFullMessage(Context context, NotificationTypeInfo typeInfo, boolean withHtml) {
		if (typeInfo == NotificationTypeInfo.CHAT_ONE) {
			return getWhoMessage(withHtml) + " " +context.getResources().getString(R.string.commneted_on);
		} else if (typeInfo == NotificationTypeInfo.OPINION) {
			return getWhoMessage(withHtml) + " " + context.getResources().getString(R.string.liked_notification_msg);
		} else if (typeInfo == NotificationTypeInfo.FAVORITE) {
			return getWhoMessage(withHtml) + " " + context.getResources().getString(R.string.favored_notification_msg);
		} else if (typeInfo == NotificationTypeInfo.RELATION) {
			return getWhoMessage(withHtml) + (usersIds.size() == 1 ? " is " : " are ") + "now following you.";
		} else {
			return "<b>" + context.getResources().getString(R.string.best_last_week_notification_msg) +"</b>";
		}
	}

	public boolean isWasNotSeenByUser() {
		return wasNotSeenByUser;
	}

	public void setWasNotSeenByUser(boolean wasNotSeenByUser) {
		this.wasNotSeenByUser = wasNotSeenByUser;
	}

	public void setOpinion(OpinionInfo opinion) {
		this.opinion = opinion;
	}

	public OpinionInfo getOpinion() {
		return opinion;
	}

	public boolean isNew() {
		return isNew ;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setIsFavorite(Boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public Boolean getIsFavorite() {
		return isFavorite;
	}
	
}
