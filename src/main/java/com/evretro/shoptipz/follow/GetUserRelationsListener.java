/*
 * Callback that gives a Context and receives the followers and following lists after a relations
 * fetch; a null list means missing or failed.
 */
package com.evretro.shoptipz.follow;

import android.content.Context;

import com.evretro.shoptipz.shared.info.user.SocialUserInfo;

import java.util.List;

public interface GetUserRelationsListener {
	 public Context getContext();
	 
	 public void updatedFollowCache(List<SocialUserInfo> followers, List<SocialUserInfo> following);
}
