/*
 * Sends a registration request to the server on a background thread while a progress dialog is
 * shown. On the UI thread it then either reports the failure or saves the new user's credentials,
 * login type and keep-logged-in choice, and opens the navigation drawer screen. doInBackground
 * hands the request to postRegistrationRequest, which parses the reply as JSON only when the HTTP
 * result is SUCCESS. The result field carries a non-success server result from the background step
 * to onPostExecute, so the error handler gets it when no response was parsed.
 */
package com.evretro.shoptipz.registration;

import android.app.ProgressDialog;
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
import com.evretro.shoptipz.shared.request.registartion.RegistrationRequest;
import com.evretro.shoptipz.shared.response.RegisterUserResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class RegistrationTask extends AsyncTask<RegistrationRequest, Void, RegisterUserResponse> {

    private static final String TAG = "RegistrationRequest";

    private MainActivity activity;
    private ProgressDialog dialog;
    private LoginInfo.LoginInfoType type;
    private boolean keepMeLoggedIn;
    private RegistrationRequest request;
    /**
     * Written on the background thread, from the parsed response or from a non-success HTTP
     * result. It stays null when an exception was caught.
     */
    private Response.Result result;

    public RegistrationTask(MainActivity activity, LoginInfo.LoginInfoType type, boolean keepMeLoggedIn) {
        this.activity = activity;
        this.type = type;
        this.keepMeLoggedIn = keepMeLoggedIn;
        dialog = new ProgressDialog(activity, R.style.MyTheme);
    }

    @Override
    protected void onPreExecute() {
        dialog.show();
    }

    @Override
    protected RegisterUserResponse doInBackground(RegistrationRequest... params) {
        // Only the first request is used, and calling execute with no request would throw here.
        request = params[0];
        RegisterUserResponse response = postRegistrationRequest(request);

        if (response != null) {
            result = response.getResult();
        }
        return response;
    }

    @Override
    protected void onPostExecute(RegisterUserResponse response) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // A response fails when it is null, or when the general check rejects it and it is not a
        // Facebook registration whose result passes the Facebook-specific check.
        if (response == null || (!Common.isGoodServerResponse(response) && !(type == LoginInfo.LoginInfoType.FACEBOOK_ID && Common.isGoodServerFbResponse(response.getResult())))) {
            Common.handleServerErrors(TAG, activity, result);
        } else {
            UserInfo userInfo = response.getUserInfo();

            if (userInfo == null) {
                Common.handleServerErrors(TAG, activity, Response.Result.FAILED);
            } else {

                String password;
                // For GUEST the password comes from the server reply; for other types it is copied
                // from the submitted request, and either way it is set on the reply's user info
                // before saving.
                if (type == LoginInfo.LoginInfoType.GUEST) {
                    password = response.getUserInfo().getPassword();
                } else {
                    password = request.getUserInfo().getPassword();
                }

                userInfo.setPassword(password);

                // Credentials, login type and the keep-logged-in flag are all written before
                // navigation starts.
                RegistrationCommon.saveUserCredentials(activity, userInfo, type);
                RegistrationCommon.saveUserLoginType(activity, type);
                Common.writePropertyBoolean(activity, "PREF_KEEP_ME_LOGGED_IN", keepMeLoggedIn);
                activity.startNavigationDrawerActivity();
            }
        }
    }

    protected RegisterUserResponse postRegistrationRequest(RegistrationRequest request) {
        try {
            ServerResponse response = Common.httpPost(TAG, ServerConsts.REGISTER_URL, request);

            // A body is read and parsed only for SUCCESS; any other result is stored in the field
            // and null is returned.
            if (response.getResult() == Response.Result.SUCCESS) {
                String reply = EntityUtils.toString(response.getEntity());
                return Common.getGson().fromJson(reply, RegisterUserResponse.class);
            }

            result = response.getResult();
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Unable to post (JSON): ", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "Unable to post (protocol): ", e);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to post (IOException): ", e);
        }

        return null;
    }
}
