package com.evretro.shoptipz.follow;

import android.content.Context;

/**
 * Callback for FollowUnFollowTask. getContext is also called on the background thread to load the
 * user's credentials.
 */
public interface FollowUnFollowListener {
	public Context getContext();
	
	// true = follow, false = unfollow; null = error
	public void followUpdated(Boolean isFollow); 
}
