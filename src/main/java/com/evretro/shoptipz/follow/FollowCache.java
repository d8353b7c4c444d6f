/*
 * Keeps one process-wide copy of the user's following and followers lists and post count. Server
 * data enters through setExtraData or the setters, and follow actions change the following list
 * through updateFollowingUser. Readers call isFollowingUser or take the live lists, and reset
 * empties everything in place.
 */
package com.evretro.shoptipz.follow;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.evretro.shoptipz.shared.info.user.RelatedUserInfo;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserExtraDataInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

// global cache of following and followers
public class FollowCache {
	private static FollowCache instance = new FollowCache();
	
	/**
	 * The getters return these lists themselves, and the setters store the given list without
	 * copying, so all callers share one instance.
	 */
	private List<SocialUserInfo> following = Lists.newArrayList(); // the users I follow
	private List<SocialUserInfo> followers = Lists.newArrayList(); // the users that follow me 
	private int numPosts;
	
	public static FollowCache getInstance() {
		return instance; 
	}
	
	public List<SocialUserInfo> getFollowing(){
		return following;
	}
	
	public List<SocialUserInfo> getFollowers(){
		return followers;
	}
	
	public void setFollowers(List<SocialUserInfo> followers) {
		this.followers = followers;
	}
	public void setFollowing(List<SocialUserInfo> following) {
		this.following = following;
	}
	
	public boolean isFollowingUser(String targetUserIdentifier) {
		for (RelatedUserInfo relatedUserInfo : following)
			if (relatedUserInfo.getUserIdentifier().equals(targetUserIdentifier))
				return true;
		return false;
	}

	/**
	 * FOLLOW adds an entry only if the identifier is absent, UN_FOLLOW removes one matching entry,
	 * and any other status is ignored. For example, with following [A, B], UN_FOLLOW B leaves [A],
	 * and FOLLOW A leaves the list unchanged.
	 */
	public void updateFollowingUser(String targetUserIdentifier, String targetUserNickname, UserRelationsTypeInfo newStatus) {
		if (newStatus == UserRelationsTypeInfo.FOLLOW && !isFollowingUser(targetUserIdentifier)) {
			// add to following list
			SocialUserInfo socialUserInfo = new SocialUserInfo();
			socialUserInfo.setUserIdentifier(targetUserIdentifier);
			socialUserInfo.setUserNickname(targetUserNickname);
			following.add(socialUserInfo);
		} else if (newStatus == UserRelationsTypeInfo.UN_FOLLOW && isFollowingUser(targetUserIdentifier)) {
			// remove from following list
			RelatedUserInfo socialUserInfoToRemove = null;
			// The loop keeps the last match, so only one entry is removed even if duplicates
			// exist.
			for (RelatedUserInfo relatedUserInfo : following)
				if (relatedUserInfo.getUserIdentifier().equals(targetUserIdentifier))
					socialUserInfoToRemove = relatedUserInfo;
			if (socialUserInfoToRemove != null)
				following.remove(socialUserInfoToRemove);
		}
	}

	public HashSet<String> getFollowingIdentifiersSet() {
		HashSet<String> followingIdentifiers = Sets.newHashSet();
		for (RelatedUserInfo relatedUserInfo : following)
			followingIdentifiers.add(relatedUserInfo.getUserIdentifier());
		return followingIdentifiers;
	}

	public void setExtraData(UserExtraDataInfo extraData) {
		if (extraData != null) {
			if (extraData.getFollowers() != null)
			setFollowers(Lists.newArrayList(Arrays.asList(extraData.getFollowers())));
			if (extraData.getFollowing() != null)
			setFollowing(Lists.newArrayList(Arrays.asList(extraData.getFollowing())));
			numPosts = extraData.getPostsCount();
		}
	}

	/**
	 * Increments the count and returns the new value, so 3 becomes 4.
	 */
	public int productAdded() {
		numPosts++;
		return numPosts;
	}

	public int getNumPosts() {
		return numPosts;
	}

	public void reset() {
		followers.clear();
		following.clear();
		numPosts = 0;
	}

}
