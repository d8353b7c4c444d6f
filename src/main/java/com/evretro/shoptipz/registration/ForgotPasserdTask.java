/*
 * Posts a credential-retrieval request to the forgot-password endpoint in the background, then on
 * the UI thread either shows a success dialog telling the user to check their mailbox or passes
 * the recorded result to the common error handler. The result field starts as FAILED. It is
 * overwritten by a non-success HTTP result inside postRetrieveCredentialsRequest, or by the parsed
 * response's result in doInBackground. Any exception therefore leaves it at FAILED for
 * onPostExecute to report.
 */
package com.evretro.shoptipz.registration;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.request.RetrieveCredentialsRequest;
import com.evretro.shoptipz.shared.response.Response;
import com.evretro.shoptipz.shared.response.RetrieveCredentialsResponse;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class ForgotPasserdTask extends
        AsyncTask<RetrieveCredentialsRequest, Void, RetrieveCredentialsResponse> {
    private static final String TAG = "ForgotPasserdRequest";
    private Context context;
    private RetrieveCredentialsRequest request;
    /**
     * Default used for error reporting when posting throws before any result is known.
     */
    private Response.Result result = Response.Result.FAILED;

    public ForgotPasserdTask(Context context) {
        this.context = context;
    }

    @Override
    protected RetrieveCredentialsResponse doInBackground(final RetrieveCredentialsRequest... params) {
        request = params[0];
        RetrieveCredentialsResponse response = postRetrieveCredentialsRequest(request);
        // Only a parsed response updates the result; on null the value set during posting, or
        // FAILED, stays.
        if (response != null)
            result = response.getResult();
        return response;
    }

    @Override
    protected void onPostExecute(RetrieveCredentialsResponse response) {
        // On failure the stored result is reported, not the response, which may be null.
        if (Common.isGoodServerResponse(response)) {
            Dialog dialog = new Dialog(context);
            Common.showGreenInfoDialog(dialog, "Success", "Check your mailbox :)", "Ok");
        } else
            Common.handleServerErrors(TAG, context, result);
    }

    protected RetrieveCredentialsResponse postRetrieveCredentialsRequest(
            RetrieveCredentialsRequest forgotPasserdRequest) {
        try {
            ServerResponse httpResponse =
                    Common.httpPost(TAG, ServerConsts.FORGOT_PASSWORD_URL, forgotPasserdRequest);
            // On a non-success HTTP result the result is recorded here and the method falls
            // through to return null.
            if (httpResponse.getResult() == Response.Result.SUCCESS) {
                String json = EntityUtils.toString(httpResponse.getEntity());
                return Common.getGson().fromJson(json, RetrieveCredentialsResponse.class);
            } else
                result = httpResponse.getResult();
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Unable to post (JSON): ", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "Unable to post (protocol): ", e);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to post (IOException): ", e);
        }
        // Reached on a non-success HTTP result or any caught exception.
        return null;
    }

}
