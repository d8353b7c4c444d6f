/*
 * Logs a user in by posting a synch request to the user-data endpoint, optionally behind a
 * progress dialog. On a good response it saves the returned user info with the password taken from
 * the request, records EMAIL as the login type, stores the keep-me-logged-in flag, and starts the
 * navigation drawer when the context is a MainActivity. The result field carries the last known
 * result from the background thread to onPostExecute for error reporting.
 */
package com.evretro.shoptipz.registration;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.MainActivity;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.synch.SynchRequest;
import com.evretro.shoptipz.shared.response.Response;
import com.evretro.shoptipz.shared.response.UserDataResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class LoginTask extends AsyncTask<SynchRequest, Void, UserDataResponse> {
	private Context context;
	private boolean showWaitDialog;
	private ProgressDialog dialog;
	private SynchRequest request;
	/**
	 * Stays FAILED when posting throws, so the error handler still gets a value.
	 */
	private Response.Result result = Response.Result.FAILED;
	private boolean keepMeLoggedIn;

	public LoginTask(Context context, boolean keepMeLoggedIn,
			boolean showWaitDialog) {
		this.context = context;
		this.showWaitDialog = showWaitDialog;
		this.keepMeLoggedIn = keepMeLoggedIn;
		dialog = new ProgressDialog(context, R.style.MyTheme);
	}

	@Override
	protected void onPreExecute() {
		if (showWaitDialog)
			dialog.show();
	}

	@Override
	protected UserDataResponse doInBackground(final SynchRequest... params) {
		request = params[0];
		try {
			ServerResponse httpResponse = Common.httpPost(RegistrationCommon.TAG,
					ServerConsts.GET_USER_DATA_URL, request);
			// A null HTTP response is guarded here and turns into a null result rather than an
			// exception.
			if (httpResponse != null && httpResponse.getResult() == Response.Result.SUCCESS) {
				String json = EntityUtils.toString(httpResponse.getEntity());
				UserDataResponse response = Common.getGson().fromJson(json,
						UserDataResponse.class);
				// The parsed response's own result is kept, even though onPostExecute decides
				// success from the response itself.
				result = response.getResult();
				return response;
			}
			else result = (httpResponse == null) ? null : httpResponse.getResult();
		} catch (JsonSyntaxException e) {
			Logger.e(RegistrationCommon.TAG, "Unable to post (JSON): ", e);
		} catch (ClientProtocolException e) {
			Logger.e(RegistrationCommon.TAG, "Unable to post (protocol): ", e);
		} catch (IOException e) {
			Logger.e(RegistrationCommon.TAG, "Unable to post (IOException): ", e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(final UserDataResponse response) {
		if (showWaitDialog && dialog.isShowing())
			dialog.dismiss();
		if (Common.isGoodServerResponse(response)) {
			final UserInfo userInfo = response.getUserInfo();
            // The password comes from the request's login info. loadUserCredentials returns null
            // when no password is stored, so this keeps the saved login loadable.
            userInfo.setPassword(request.getLoginInfo().getPassword());
			RegistrationCommon.saveUserCredentials(context, userInfo, LoginInfo.LoginInfoType.EMAIL);
			RegistrationCommon.saveUserLoginType(context, LoginInfo.LoginInfoType.EMAIL);
			Common.writePropertyBoolean(context, "PREF_KEEP_ME_LOGGED_IN", keepMeLoggedIn);
			if (context instanceof MainActivity)
				((MainActivity) context).startNavigationDrawerActivity();
		} else
			Common.handleServerErrors(RegistrationCommon.TAG, context, result);
	}

}
