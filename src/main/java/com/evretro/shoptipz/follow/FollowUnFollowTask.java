/*
 * Sends one follow or unfollow request to the server off the UI thread and applies the result.
 * doInBackground keeps the request in a field for onPostExecute. On SUCCESS, onPostExecute updates
 * FollowCache with the request's type and then tells the listener true or false. A self-follow
 * only shows a toast, and any other outcome gives the listener null.
 */
package com.evretro.shoptipz.follow;

import android.os.AsyncTask;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;
import com.evretro.shoptipz.shared.request.synch.UpdateUsersRelationsRequest;
import com.evretro.shoptipz.shared.response.Response;
import com.evretro.shoptipz.shared.response.UpdateUsersRelationsResponse;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

public class FollowUnFollowTask extends
		AsyncTask<UpdateUsersRelationsRequest, Void, UpdateUsersRelationsResponse> {
	
	private static final String TAG = "FollowUnFollowTask";
	private FollowUnFollowListener listener;
	private UpdateUsersRelationsRequest request;
	private String nickname;

	public FollowUnFollowTask(FollowUnFollowListener listener, String nickname) {
		this.listener = listener;
		this.nickname = nickname;
	}

	// Best used for short background operations. Running threads for longer
	// periods of time is strongly discouraged.
	@Override
	protected UpdateUsersRelationsResponse doInBackground(UpdateUsersRelationsRequest... params) {
		UpdateUsersRelationsResponse response;
		request = params[0];
		// Targeting one's own identifier skips the network and returns a local response with the
		// FAILED_PROD_ADD_AE result, which onPostExecute turns into a toast.
		if (followMySelfRequest()) {
			response = new UpdateUsersRelationsResponse(Response.Result.FAILED_PROD_ADD_AE);
		} else {
			RestTemplate restTemplate = new RestTemplate();
			// The String converter lets postForObject return the raw body, which Gson then parses.
			restTemplate.getMessageConverters().add(
					new StringHttpMessageConverter());
			try {
				String jsonResult = restTemplate.postForObject(ServerConsts.FOLLOW_UNFOLLOW, params[0], String.class);
				response = Common.getGson().fromJson(jsonResult, UpdateUsersRelationsResponse.class);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
		}
		return response;
	}

	/**
	 * Compares the identifier in the stored credentials with the request's target.
	 */
	private boolean followMySelfRequest() {
		String myIdentifier = RegistrationCommon.loadUserCredentials(listener.getContext()).getIdentifier();
		return myIdentifier.equals(request.getTargetUserIdentifier());
	}

	// This may only be invoked after doInBackground(Object...) has completed.
	@Override
	protected void onPostExecute(UpdateUsersRelationsResponse response) {
		if (response != null && response.getResult() == Response.Result.FAILED_PROD_ADD_AE) {
			Common.toast(listener.getContext(), "I'm not following you... ;-)");
		} else if (response != null && response.getResult() == Response.Result.SUCCESS) {
			// update cache
			FollowCache.getInstance().updateFollowingUser(request.getTargetUserIdentifier(), this.nickname, request.getType());
			
			// notify views
			boolean isFollow = (request.getType() == UserRelationsTypeInfo.FOLLOW);
			listener.followUpdated(isFollow); // notify the UI
		} else {
			// failed the follow update
			listener.followUpdated(null); // notify the UI
		}		
	}
}
