/*
 * Sends a user-info update request on a background thread and applies the outcome on the UI
 * thread. doInBackground posts the request and turns every outcome into a UserDataResponse.
 * onPostExecute then either stores the returned user info through the listener's context or hands
 * the result to the shared error handling. The detail value only decides whether a success dialog
 * is shown.
 */
package com.evretro.shoptipz.profile;

import android.app.Dialog;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.request.synch.UpdateUserInfoRequest;
import com.evretro.shoptipz.shared.response.Response;
import com.evretro.shoptipz.shared.response.UserDataResponse;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class ProfileUpdateTask extends AsyncTask<UpdateUserInfoRequest, Void, UserDataResponse> {

	private static final String TAG = "ProfileChangeRequest";
	private ProfileUpdateListener listener;
	private UpdateUserInfoRequest request;
	/**
	 * Which profile detail this update concerns. GSM_TOKEN updates finish without a success
	 * dialog, while null, which SettingsFragment passes, shows it.
	 */
	private SettingsFragment.ProfileDetail detail;

	public ProfileUpdateTask(ProfileUpdateListener listener,
			SettingsFragment.ProfileDetail detail) {
		this.listener = listener;
		this.detail = detail;
	}

	@Override
	protected UserDataResponse doInBackground(UpdateUserInfoRequest... params) {
		// Only params[0] is sent; any further requests are ignored.
		request = params[0];
		return postUpdateUserRequest(request);
	}

	@Override
	protected void onPostExecute(UserDataResponse response) {
		// A failure answered by the server logs the user out before the error is shown. A local
		// one (no connection, no readable reply) only shows the error.
		if (Common.isGoodServerResponse(response)) {
			// Saved credentials are replaced by the user info the server sent back, so later reads
			// of stored credentials see the updated values.
			RegistrationCommon.saveUserCredentials(listener.getContext(),
					response.getUserInfo(), null);
			if (detail != SettingsFragment.ProfileDetail.GSM_TOKEN)
				Common.showGreenInfoDialog(new Dialog(listener.getContext()),
						"Success", "Update applied !", "Ok");
			// In SettingsFragment this empties both password fields.
			listener.clearFields();
		} else {
			if (response.getResult() != Response.Result.FAILED && response.getResult() != Response.Result.FAILED_CAN_NOT_REACH_SERVER)
				NavigationDrawerActivity.applyLogoutActions(listener.getContext());
			Common.handleServerErrors(TAG, listener.getContext(), response != null ? response.getResult() : null);
		}
	}


	/**
	 * A non-SUCCESS HTTP result is wrapped as it is. A JSON or I/O error becomes FAILED, which
	 * onPostExecute treats as local and so does not log the user out.
	 */
	private UserDataResponse postUpdateUserRequest(UpdateUserInfoRequest req) {
		try {
			ServerResponse serverResponse = Common.httpPost(TAG, ServerConsts.UPDATE_USER_URL, req);

			if (serverResponse.getResult() == Response.Result.SUCCESS) {
				HttpEntity entity = serverResponse.getEntity();
				String json_string = EntityUtils.toString(entity);
				return Common.getGson().fromJson(json_string,
						UserDataResponse.class);
			} else {
				return new UserDataResponse(serverResponse.getResult(), null);
			}
		} catch (JsonSyntaxException e2) {
			Logger.e(TAG, "Unable to post (JSON): ", e2);
		} catch (ClientProtocolException e1) {
			Logger.e(TAG, "Unable to post (protocol): ", e1);
		} catch (IOException e1) {
			Logger.e(TAG, "Unable to post (IOException): ", e1);
		}
		// error
		return new UserDataResponse(Response.Result.FAILED, null);
	}
}
