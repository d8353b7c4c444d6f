/*
 * Sends one feedback request off the UI thread and reports the outcome on it. doInBackground posts
 * the request through postFeedbackRequest. onPostExecute then either shows a success dialog and
 * goes back, or passes the result code to the shared error handler.
 */
package com.evretro.shoptipz.contactus;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.request.synch.AddUserFeedbackRequest;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class PostFeedbackTask extends
		AsyncTask<AddUserFeedbackRequest, Void, Response> {

	private Activity activity;
	private static final String TAG = "AddUserFeedbackRequest";

	public PostFeedbackTask(Activity activity) {
		this.activity = activity;
	}

	private AddUserFeedbackRequest request;

	@Override
	protected Response doInBackground(AddUserFeedbackRequest... params) {
		request = params[0];
		return postFeedbackRequest(request);
	}

	// This may only be invoked after doInBackground(Object...) has completed.
	@Override
	protected void onPostExecute(Response response) {
		// On success the dialog is shown first, then onBackPressed leaves the contact screen.
		if (Common.isGoodServerResponse(response)) {
			Common.showGreenInfoDialog(new Dialog(activity),
					"Success", "Thanks for the feedback! :)", "Ok");			
			activity.onBackPressed();
		} else {
			// A null response, which comes from a caught exception, reaches the handler as a null
			// result.
			Common.handleServerErrors(TAG, activity, response != null ? response.getResult() : null);
		}
	}

	/**
	 * Returns the parsed server body when the transport result is SUCCESS, and a Response wrapping
	 * the failing result code otherwise. It returns null when the HTTP call or the JSON parsing
	 * throws one of the caught exceptions.
	 */
	private Response postFeedbackRequest(AddUserFeedbackRequest request) {
		Response response = null;
		try { 
			ServerResponse result = Common.httpPost(TAG, ServerConsts.ADD_USER_FEEDBACK, request);

			if (result.getResult() == Response.Result.SUCCESS) {
				String jsonString = EntityUtils.toString(result.getEntity());
				response = Common.getGson()
						.fromJson(jsonString, Response.class);
			} else {
				response = new Response(result.getResult());
			}
		} catch (JsonSyntaxException e) {
			Logger.e(TAG, "Unable to post (JSON): ", e);
		} catch (ClientProtocolException e) {
			Logger.e(TAG, "Unable to post (protocol): ", e);
			} catch (IOException e) {
			Logger.e(TAG, "Unable to post (IOException): ", e);
		}
		return response;
	}
}
