/*
 * Exercises the FollowCache singleton without the app. Following is kept once per user and removed
 * on unfollow, and setExtraData swaps in the followers and following lists from the extra data.
 * reset comes first because the shared instance may still hold what earlier tests left.
 */
package com.evretro.shoptipz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserExtraDataInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;

import org.junit.Test;

/** FollowCache updates. (Vote counting: ProductTest's opinion test.) */
public class ProductRulesTest {

    @Test
    public void followCacheFollowsOnceUnfollowsAndTakesSignInData() {
        FollowCache cache = FollowCache.getInstance();
        cache.reset();
        cache.updateFollowingUser("a", "A", UserRelationsTypeInfo.FOLLOW);
        cache.updateFollowingUser("a", "A", UserRelationsTypeInfo.FOLLOW);
        assertEquals(1, cache.getFollowing().size());
        cache.updateFollowingUser("a", "A", UserRelationsTypeInfo.UN_FOLLOW);
        assertFalse(cache.isFollowingUser("a"));

        cache.updateFollowingUser("old", "Old", UserRelationsTypeInfo.FOLLOW);
        SocialUserInfo fan = new SocialUserInfo("fan", null, null, "Fan", null, 0, 0, 0);
        SocialUserInfo star = new SocialUserInfo("star", null, null, "Star", null, 0, 0, 0);
        // The extra data replaces the following list, so "old" is dropped and "star" becomes
        // followed.
        cache.setExtraData(new UserExtraDataInfo(3, new SocialUserInfo[] {fan}, new SocialUserInfo[] {star}));
        assertEquals(fan, cache.getFollowers().get(0));
        assertFalse(cache.isFollowingUser("old"));
        assertTrue(cache.isFollowingUser("star"));
        cache.updateFollowingUser("new", "New", UserRelationsTypeInfo.FOLLOW); // the lists stay editable
        // A null extra data leaves the lists as they were: "star" and "new" give two identifiers.
        // productAdded returns 4, one above the 3 given in the extra data.
        cache.setExtraData(null);
        assertEquals(2, cache.getFollowingIdentifiersSet().size());
        assertEquals(4, cache.productAdded());
    }
}
