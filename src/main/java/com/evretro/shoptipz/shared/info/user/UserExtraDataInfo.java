/*
 * Holds a user's post count and the arrays of followers and followed users, plus their counts. The
 * full constructor derives each count from its array's length. The setters change counts and
 * arrays separately, so after setters are used a count need not match its array. equals and
 * hashCode cover all five fields.
 */
package com.evretro.shoptipz.shared.info.user;

import java.io.Serializable;
import java.util.Arrays;

public class UserExtraDataInfo implements Serializable {

    /**
     * Given by the caller, not derived from any array.
     */
    private int postsCount;

    /**
     * Counts are stored in their own fields rather than read from the arrays on each call.
     */
    private int followersCount;
    private int followingCount;

    private SocialUserInfo[] followers;
    private SocialUserInfo[] following;

    public UserExtraDataInfo() {
    }

    /**
     * Both arrays must be non-null, since their lengths are read. Example: 3 followers and an
     * empty following array give followersCount 3 and followingCount 0.
     */
    public UserExtraDataInfo(int postsCount, SocialUserInfo[] followers, SocialUserInfo[] following) {
        this.postsCount = postsCount;
        this.followersCount = followers.length;
        this.followingCount = following.length;
        // The arrays are stored by reference, so later changes to their elements show here.
        this.followers = followers;
        this.following = following;
    }


    public int getPostsCount() {
        return postsCount;
    }

    public void setPostsCount(int postsCount) {
        this.postsCount = postsCount;
    }

    public int getFollowersCount() {
        return followersCount;
    }

    public void setFollowersCount(int followersCount) {
        this.followersCount = followersCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public SocialUserInfo[] getFollowers() {
        return followers;
    }

    public void setFollowers(SocialUserInfo[] followers) {
        this.followers = followers;
    }

    public SocialUserInfo[] getFollowing() {
        return following;
    }

    public void setFollowing(SocialUserInfo[] following) {
        this.following = following;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UserExtraDataInfo)) return false;

        UserExtraDataInfo that = (UserExtraDataInfo) o;

        if (getPostsCount() != that.getPostsCount()) return false;
        if (getFollowersCount() != that.getFollowersCount()) return false;
        if (getFollowingCount() != that.getFollowingCount()) return false;
        // Arrays.equals compares elements in order using their equals, so the same users in a
        // different order are unequal; two null arrays are equal.
        if (!Arrays.equals(getFollowers(), that.getFollowers()))
            return false;
        return Arrays.equals(getFollowing(), that.getFollowing());

    }

    @Override
    public int hashCode() {
        // Arrays.hashCode gives 0 for a null array, matching equals treating two nulls as equal.
        int result = getPostsCount();
        result = 31 * result + getFollowersCount();
        result = 31 * result + getFollowingCount();
        result = 31 * result + Arrays.hashCode(getFollowers());
        result = 31 * result + Arrays.hashCode(getFollowing());
        return result;
    }
}
