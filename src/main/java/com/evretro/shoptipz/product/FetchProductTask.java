/*
 * Fetches a single product's data while a progress dialog blocks the screen. The dialog is built
 * in the constructor, shown before the background work, and dismissed afterwards. In the
 * background, the stored login info and the given ids are posted, and the first product of a good
 * response is kept. On the UI thread, that product reaches updateProductsList as a one-element
 * list, or the result code goes to Common.handleServerErrors.
 */
package com.evretro.shoptipz.product;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.common.collect.Lists;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.productslist.requests.ProductListListener;
import com.evretro.shoptipz.productslist.requests.ProductsListRequestCommon;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.response.GetProductsDataResponse;
import com.evretro.shoptipz.shared.response.Response;

public class FetchProductTask extends AsyncTask<Integer, Void, ProductDataInfo> {
        
        private static final String TAG = "MoreCommentsRequest";
        private ProductListListener listener;
        private ProgressDialog dialog;
        private Response.Result result;

        public FetchProductTask(ProductListListener productListListener) {
                this.listener = productListListener;
                // The dialog is built from the listener's context, so getContext must return a
                // context able to show a dialog.
                this.dialog = new ProgressDialog(productListListener.getContext(), R.style.MyTheme);
        }
        
        @Override
        protected void onPreExecute() {
                // Not cancelable, so the user waits until onPostExecute dismisses it.
                dialog.setCancelable(false);
                dialog.show();
        }
        
        @Override
        protected ProductDataInfo doInBackground(Integer... productsIds) {
                LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(listener.getContext());
                GetProductsDataResponse response = ProductsListRequestCommon.postProductsDataInfoRequest(TAG, loginInfo, productsIds);
                ProductDataInfo newProductDataInfo = null;
                if (response != null) {
                        // Left null when no response came back, so error handling then receives
                        // null.
                        result = response.getResult();
                        if (Common.isGoodServerResponse(response)) {
                                newProductDataInfo = response.getProductDataInfos()[0];
                        }
                }
                return newProductDataInfo;
        }
        
        @Override
        protected void onPostExecute(ProductDataInfo productDataInfo) {
                // Checking isShowing first avoids dismissing a dialog that is already closed.
                if (dialog.isShowing()) {
                        dialog.dismiss();
                }
                if (productDataInfo != null) {
                        listener.updateProductsList(Lists.newArrayList(productDataInfo));
                } else {
                        Common.handleServerErrors(TAG, listener.getContext(), result);
                }
        }
}
