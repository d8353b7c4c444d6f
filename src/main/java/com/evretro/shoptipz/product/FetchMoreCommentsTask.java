/*
 * Fetches product data for one request off the UI thread. On the UI thread it hands the first
 * ProductDataInfo of a good response to the listener, or otherwise passes the last result code to
 * Common.handleServerErrors with the listener's context.
 */
package com.evretro.shoptipz.product;

import android.os.AsyncTask;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.productslist.requests.ProductsListRequestCommon;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.request.synch.GetProductsDataRequest;
import com.evretro.shoptipz.shared.response.GetProductsDataResponse;
import com.evretro.shoptipz.shared.response.Response;

public class FetchMoreCommentsTask extends AsyncTask<GetProductsDataRequest, Void, ProductDataInfo> {
        
        private static final String TAG = "FetchMoreCommentsTask";
        private ProductDataInfoReadyListener listener;
        private GetProductsDataRequest request;
        /**
         * Stays null when no response arrived, so handleServerErrors then receives null.
         */
        private Response.Result result;

        public FetchMoreCommentsTask(ProductDataInfoReadyListener productDataInfoReadyListener) {
                this.listener = productDataInfoReadyListener;
        }
        
        @Override
        protected ProductDataInfo doInBackground(GetProductsDataRequest... reqs) {
                // Only the first request passed to execute is used.
                this.request = reqs[0];
                GetProductsDataResponse response = ProductsListRequestCommon.fetchProductDataInfos(TAG, request);
                if (response != null) {
                        result = response.getResult();
                        if (Common.isGoodServerResponse(response)) {
                                // Only the first element is used; a good response must carry at
                                // least one entry, or indexing throws.
                                return response.getProductDataInfos()[0];
                        }
                }
                return null;
        }
        
        @Override
        protected void onPostExecute(ProductDataInfo productDataInfo) {
                if (productDataInfo != null) {
                        listener.productDataInfoReady(productDataInfo);
                } else {
                        Common.handleServerErrors(TAG, listener.getContext(), result);
                }
        }
}
