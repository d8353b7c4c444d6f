/*
 * Fetches a social user's data from the server off the main thread while a non-cancelable spinner
 * dialog is shown, then hands the result to the listener. The steps run in order: the constructor
 * builds the dialog from the listener's context and onPreExecute shows it. doInBackground then
 * posts the request and parses the reply. Finally onPostExecute dismisses the dialog and either
 * delivers the user or reports the stored result as an error.
 */
package com.evretro.shoptipz.productslist;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.request.synch.GetSocialUsersDataRequest;
import com.evretro.shoptipz.shared.response.GetSocialUsersExtraDataResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;

import org.apache.http.util.EntityUtils;

public class GetSocialUsersExtraDataTask extends AsyncTask<GetSocialUsersDataRequest, Void, SocialUserInfo> {

    private static final String TAG = "GetSocialUsersExtraDataTask";
    private GetSocialUsersDataListener listener;
    /**
     * Written in the background step and read in onPostExecute. It stays null when no response
     * could be obtained, and that null is what the error handler then receives.
     */
    private Response.Result result;
    private ProgressDialog dialog;

    public GetSocialUsersExtraDataTask(GetSocialUsersDataListener listener) {
        this.listener = listener;
        this.dialog = new ProgressDialog(listener.getContext(), R.style.MyTheme);
    }

    @Override
    protected void onPreExecute() {
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    protected SocialUserInfo doInBackground(GetSocialUsersDataRequest... params) {
        // Only the first request is used; any further arguments are ignored.
        GetSocialUsersDataRequest request = params[0];
        GetSocialUsersExtraDataResponse response = getSocialUsersData(request);
        SocialUserInfo socialUserInfo;
        if (response != null) {
            result = response.getResult();
            if(Common.isGoodServerResponse(response)) {
                // The user is taken as the first of the response data map's values; the cast
                // assumes that value is a SocialUserInfo.
                Object[] objects = response.getData().values().toArray();
                if (objects.length == 0) { // no data returned: use an empty user info
                    socialUserInfo = new SocialUserInfo();
                } else {
                    socialUserInfo = (SocialUserInfo) objects[0];
                }
                return socialUserInfo;
            }
        }
        return null;
    }

    private GetSocialUsersExtraDataResponse getSocialUsersData(GetSocialUsersDataRequest request) {
        try {
            ServerResponse rawResponse = Common.httpPost(TAG, ServerConsts.GET_SOCIAL_USERS_DATA, request);
            // Only a raw SUCCESS is parsed as JSON. Any other raw result, or any exception caught
            // below, yields null, which leaves the task's result unset.
            if (rawResponse.getResult() == Response.Result.SUCCESS) {
                String rawJson = EntityUtils.toString(rawResponse.getEntity(), Common.UTF8.name());
                return Common.getGson().fromJson(rawJson, GetSocialUsersExtraDataResponse.class);
            }
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Unable to post (JSON): ", e);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to post (IOException): ", e);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.log("Exception1 !!!", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("Exception2 !!!", e.getMessage());
        }

        return null;
    }

    @Override
    protected void onPostExecute(SocialUserInfo socialUserInfo) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        // A null here covers both a failed request and a server reply judged not good.
        if (socialUserInfo != null) {
            listener.socialUsersDataReady(socialUserInfo);

        } else {
            Common.handleServerErrors(TAG, listener.getContext(), result);
        }
    }
}
