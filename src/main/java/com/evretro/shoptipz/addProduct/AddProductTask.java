/*
 * Sends one AddSiteProductsRequest to the server on a background thread and turns the reply into
 * UI feedback. A non-cancelable progress dialog is shown before the post and dismissed afterwards.
 * A reply with a first product and a SUCCESS result clears the list request cache and calls the
 * listener's productAdded; anything else, including a null reply, shows a red dialog chosen by the
 * result code. The listener supplies the context in the constructor, so it must already have one
 * when the task is created.
 */
package com.evretro.shoptipz.addProduct;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.productslist.ListRequestsCache;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.request.synch.AddSiteProductsRequest;
import com.evretro.shoptipz.shared.response.AddProductsResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class AddProductTask extends AsyncTask<AddSiteProductsRequest, Void, AddProductsResponse> {

    private static final String TAG = "GetUserImageTask";
    private final Context context;
    private AddProductListener listener;
    private ProgressDialog dialog;

    public AddProductTask(AddProductListener listener) {
        this.listener = listener;
        // The context is read once here; for the fragment this means the task must be built after
        // onAttach.
        this.context = listener.getContext();
        dialog = new ProgressDialog(context, R.style.MyTheme);

    }

    @Override
    protected void onPreExecute() {
        // Not cancelable, so the user cannot dismiss it while the post is still running.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected AddProductsResponse doInBackground(AddSiteProductsRequest... params) {
        // Only the first request is sent; any further parameters are ignored.
        return addProductRequest(params[0]);
    }

    @Override
    protected void onPostExecute(AddProductsResponse addProductsResponse) {
        if (dialog.isShowing())
            dialog.dismiss();
        // Success needs a non-null reply, at least one non-null product and a SUCCESS result; a
        // SUCCESS result with no products falls through to the generic failure message.
        if (successfulResult(addProductsResponse)) {
            ListRequestsCache.getInstance().clearMaps(); // invalidating products list cache
            listener.productAdded();
        } else if (addProductsResponse == null) {
            Common.showRedInfoDialog(new Dialog(listener.getContext()), "Error", "Server error, please try again later...", "Ok");
        } else if (addProductsResponse.getResult() == Response.Result.FAILED_EBAY ||
                addProductsResponse.getResult() == Response.Result.FAILED_SITE) {
            Common.showRedInfoDialog(new Dialog(listener.getContext()), "Failure", "please check the URL", "Ok");
        } else if (addProductsResponse.getResult() == Response.Result.FAILED_PROD_ADD_AE) {
            Common.showRedInfoDialog(new Dialog(listener.getContext()), "Failure", "This product already exists!", "Ok");
        } else if (addProductsResponse.getResult() == Response.Result.FAILED_UNKNOWN_SITE) {
            Common.showRedInfoDialog(new Dialog(listener.getContext()), "Failure", "Please add products only from Amazon.com (There is no support for UK, India and others yet)", "Ok");
        } else
            Common.showRedInfoDialog(new Dialog(listener.getContext()), "Failure", "Error while adding a product.", "Ok");
    }

    private boolean successfulResult(AddProductsResponse addProductsResponse) {
        return addProductsResponse != null &&
                addProductsResponse.getProductInfos() != null &&
                addProductsResponse.getProductInfos().length > 0 &&
                addProductsResponse.getProductInfos()[0] != null &&
                addProductsResponse.getResult() == Response.Result.SUCCESS;
    }

    private AddProductsResponse addProductRequest(AddSiteProductsRequest request) {
        String json;
        try {
            ServerResponse response = Common.httpPost(TAG, ServerConsts.ADD_SITE_PRODUCTS, request);
            // The body is parsed only when the post reports SUCCESS; otherwise the server's result
            // code is copied into a response with no products, so onPostExecute can pick the
            // matching message.
            if (response.getResult() == Response.Result.SUCCESS) {
                json = EntityUtils.toString(response.getEntity());
                return Common.getGson().fromJson(json, AddProductsResponse.class);
            } else {
                return new AddProductsResponse(response.getResult(), null);
            }
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Unable to post (JSON): ", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "Unable to post (protocol): ", e);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to post (IOException): ", e);
        }
        // Reached only after a caught exception has been logged; the null reply leads to the
        // server error dialog.
        return null;
    }
}
