/*
 * Fetches categories from the server off the UI thread while a non-cancellable progress dialog is
 * shown. doInBackground posts the SynchRequest and parses the JSON reply; onPostExecute closes the
 * dialog, hands the categories to the listener and caches them, with today's date, under the
 * property keys CategoriesFragment reads. A non-success server result is kept in the result field
 * and reported through Common.handleServerErrors. The context is captured at construction and
 * still used for caching after the screen has gone.
 */
package com.evretro.shoptipz.categories;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.request.synch.SynchRequest;
import com.evretro.shoptipz.shared.response.GetCategoriesResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class FetchCategoriesTask extends AsyncTask<SynchRequest, Void, GetCategoriesResponse> {
	
	private static final String TAG = "ProductsListRequest";
	
	private CategoriesListener listener;
	private Response.Result result;
	private ProgressDialog dialog;
	private Context context;
	
	public FetchCategoriesTask(CategoriesListener listener) {
		this.listener = listener;
		// Captured now because the dialog needs it and onPostExecute writes properties with it
		// even when listener.getActivity later returns null.
		context = listener.getActivity();
		dialog = new ProgressDialog(context, R.style.MyTheme);
	}
	
	@Override
	protected void onPreExecute() {
        dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected GetCategoriesResponse doInBackground(SynchRequest... requests) {
		// Only the first request is used; any further arguments are ignored.
		return fetchCategories(requests[0]);
	}

	@Override
	protected void onPostExecute(GetCategoriesResponse response) { 
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		// A null response covers a non-success result, a JSON parse error and an I/O error; in the
		// last two cases result is still null when passed on.
		if (response != null && response.getCategories() != null) {
			// A screen left meanwhile (rotated or closed) shows nothing, but the list is still cached.
			if (listener.getActivity() != null) {
				listener.updateCategories(Arrays.asList(response.getCategories()));
			}

			Common.writePropertyString(context, "categoriesJson", Common.getGson().toJson(response.getCategories()));
			// Records the day of this fetch next to the cached list.
			Common.writePropertyString(context, "categoriesJsonDate", Common.getTodayAsString());
		} else if (listener.getActivity() != null) {
            Common.handleServerErrors(TAG, listener.getActivity(), result);
		}
	}
	
	private GetCategoriesResponse fetchCategories(SynchRequest request) {
		GetCategoriesResponse res = null;
		String json = null;
        try
        {
            ServerResponse serverRes = Common.httpPost(TAG, ServerConsts.GET_CATEGORIES, request);
            // The entity is read only on SUCCESS; other results leave res null.
            if (serverRes.getResult() == Response.Result.SUCCESS)
            {
                HttpEntity entity = serverRes.getEntity();
                json = EntityUtils.toString(entity);
                res = Common.getGson().fromJson(json, GetCategoriesResponse.class);
            }
            else
            {
                // Kept for onPostExecute, which passes it to handleServerErrors.
                result = serverRes.getResult();
            }
        } catch (JsonSyntaxException e)
        {
            // json is already set here, since only fromJson throws this, so the log shows the raw
            // body that failed to parse.
            Logger.e(TAG, "Unable to parse JSON: " + json, e);
        } catch (ClientProtocolException e)
        {
            Logger.e(TAG, "Unable to post (protocol): ", e);
        } catch (IOException e)
        {
            Logger.e(TAG, "Unable to post (IOException): ", e);
        }

        // null on every failure path, which onPostExecute treats as an error.
        return res;
	}
}
