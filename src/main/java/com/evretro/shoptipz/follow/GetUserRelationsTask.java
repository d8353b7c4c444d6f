package com.evretro.shoptipz.follow;

import android.os.AsyncTask;

import com.google.common.collect.Lists;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsContextInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.GetUserRelationsRequest;
import com.evretro.shoptipz.shared.response.GetUserRelationsResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Fetches followers and following and replaces the global cache lists.
 */
public class GetUserRelationsTask extends AsyncTask<GetUserRelationsRequest, Void, GetUserRelationsResponse> {

	private static final String TAG = "GetUserRelationsTask";
	private GetUserRelationsListener listener;

	public GetUserRelationsTask(GetUserRelationsListener listener) {
		this.listener = listener;
	}

	// Best used for short background operations. Running threads for longer
	// periods of time is strongly discouraged.
	@Override
	protected GetUserRelationsResponse doInBackground(GetUserRelationsRequest... params) {
		RestTemplate restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(
				new StringHttpMessageConverter());

		GetUserRelationsResponse response;
        try {
			String jsonResult = restTemplate.postForObject(ServerConsts.GET_USER_RELATIONS, params[0], String.class);
			response = Common.getGson().fromJson(jsonResult, GetUserRelationsResponse.class);
		} catch (Exception e) {
            e.printStackTrace();
			response = null;
		}

		return response;
	}

	// This may only be invoked after doInBackground(Object...) has completed.
	@Override
	protected void onPostExecute(GetUserRelationsResponse response) {
		if (response != null && response.getResult() == Response.Result.SUCCESS) {
			// Take out the lists of followers and following and set them into the global cache
			List<SocialUserInfo> followers = null;
			List<SocialUserInfo> following = null;
			// Only the FOLLOW relation type is read. The TARGET set becomes followers and the
			// SOURCE set becomes following.
			Map<UserRelationsContextInfo, Set<SocialUserInfo>> followRelations = response
					.getRelationTypesMap().get(UserRelationsTypeInfo.FOLLOW);
			// A user with no relations may get no FOLLOW entry at all: both sides are then missing.
			if (followRelations == null) followRelations = Collections.emptyMap();
			Set<SocialUserInfo> set = followRelations.get(UserRelationsContextInfo.TARGET);
			// A missing set leaves that cache list unchanged and passes null for that side.
			if (set != null) {
				// Copied into an ArrayList because the cache adds and removes. The order follows
				// the set's iteration.
				followers = Lists.newArrayList(set);
				FollowCache.getInstance().setFollowers(followers);
			}
			set = followRelations.get(UserRelationsContextInfo.SOURCE);
			if (set != null) {
				following = Lists.newArrayList(set);
				FollowCache.getInstance().setFollowing(following);
			}
			listener.updatedFollowCache(followers, following);
		} else {
			// failed retrieval
			listener.updatedFollowCache(null, null);
		}		
	}
}
