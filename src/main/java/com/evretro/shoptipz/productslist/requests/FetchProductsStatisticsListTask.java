/*
 * Builds a product list from server statistics: it posts a statistics request, picks product ids
 * from the returned statistics according to the request type, then fetches full data for those ids
 * through ProductsListRequestCommon and gives the list to the fragment. As in the ids-based task,
 * the `result` field carries the last server status to onPostExecute for error reporting when the
 * array is null. An empty id selection produces an empty array rather than null, so the fragment
 * gets an empty list and no error is reported. Every non-null array is cached under the request.
 */
package com.evretro.shoptipz.productslist.requests;

import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.productslist.ListRequestsCache;
import com.evretro.shoptipz.productslist.ProductsListFragment;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.StatisticsInfo;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.request.synch.GetStatisticsRequest;
import com.evretro.shoptipz.shared.response.GetProductsDataResponse;
import com.evretro.shoptipz.shared.response.GetStatisticsResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class FetchProductsStatisticsListTask extends
        AsyncTask<GetStatisticsRequest, Void, ProductDataInfo[]> {

    private static final String TAG = "ProductsStatisticsListRequest";

    private ProductsListFragment fragment;
    private GetStatisticsRequest request;
    /**
     * Last server status seen, reported by onPostExecute when no array was produced.
     */
    private Response.Result result;

    public FetchProductsStatisticsListTask(ProductsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected ProductDataInfo[] doInBackground(GetStatisticsRequest... params) {
        ProductDataInfo[] productDataInfos = null;
        try {
            // Kept for getIdsByType and as the cache key in onPostExecute.
            request = params[0];
            // fetch the statistics holding the product-ids
            final GetStatisticsResponse getProductsStatisticsResponse = postProductsStatisticsRequest(request);
            if (getProductsStatisticsResponse == null) {
                return productDataInfos;
            }
            // The status is recorded but not checked here; only a missing statisticsInfo stops the
            // flow.
            result = getProductsStatisticsResponse.getResult();
            final StatisticsInfo statisticsInfo = getProductsStatisticsResponse
                    .getStatisticsInfo();
            if (statisticsInfo == null) {
                return productDataInfos;
            }

            final Integer[] ids = getIdsByType(statisticsInfo);
            // No supported type, no ids, or a null first id all count as nothing to show: an empty
            // array is returned, which onPostExecute caches and displays instead of reporting an
            // error.
            if (ids == null || ids.length == 0 || ids[0] == null) {
                productDataInfos = new ProductDataInfo[0];
                return productDataInfos;
            }
            // fetch all data about products for the list defined above.
            result = null;
            // result was just cleared, so it stays null if this post returns no response object.
            final GetProductsDataResponse getProListResponse = ProductsListRequestCommon
                    .postProductsDataInfoRequest(TAG, request.getLoginInfo(), ids);
            if (!Common.isGoodServerResponse(getProListResponse)) {
                // result is updated only when a response object exists.
                if (getProListResponse != null) result = getProListResponse.getResult();
                return productDataInfos;
            }
            result = getProListResponse.getResult();
            productDataInfos = getProListResponse.getProductDataInfos();
        }
        finally {
            // The fragment may be detached by now; re-enabling is skipped when it has no activity.
            if (fragment.getActivity() != null) {
                ProductsListFragment.enableClicking(fragment.getActivity(), true);
            }
        }

        return productDataInfos;
    }

    @Override
    protected void onPostExecute(ProductDataInfo[] productDataArr) {
        if (productDataArr != null) {
            // Arrays.asList gives a fixed-size list backed by the array.
            final List<ProductDataInfo> productList = Arrays.asList(productDataArr);
            // Cached unconditionally, including empty results.
            ListRequestsCache.getInstance().put(request, productList);
            fragment.updateProductsList(productList);
        } else {
            Common.handleServerErrors(TAG, fragment.getActivity(), result);
        }
    }

    /**
     * Only USERS_TOP_10 maps to ids, taking at most ten; any other type returns null, which
     * doInBackground treats as an empty selection.
     */
    private Integer[] getIdsByType(StatisticsInfo statisticsInfo) {
        switch (request.getType()) {
            case USERS_TOP_10:
                return extractTopProds(statisticsInfo, 10);
        }
        return null;
    }

    /**
     * Takes up to maxCount ids: first from the week list, then the month list, then the all-times list.
     * Duplicates across the lists are kept.
     */
    private static Integer[] extractTopProds(StatisticsInfo statisticsInfo, int maxCount) {
        // get the top products from week, month, all times
        Integer[] lastWeekBest = statisticsInfo.getLastWeekBest();
        Integer[] lastMonthBest = statisticsInfo.getLastMonthBest();
        Integer[] allTimesBest = statisticsInfo.getAllTimesBest();

        // now add them together
        int weekLen = getArrLen(lastWeekBest);
        // Null arrays count as length 0, so they are never indexed below.
        int monLen = getArrLen(lastMonthBest);
        int atLen = getArrLen(allTimesBest);

        // Example: week 4, month 5, all-times 8, maxCount = 10 gives all 4 week ids, all 5 month ids and
        // the first all-times id.
        int totWanted = Math.min(weekLen + monLen + atLen, maxCount);
        // totWanted never exceeds the summed lengths, so the all-times index j - weekLen - monLen
        // stays below atLen.
        Integer[] res = new Integer[totWanted];
        for (int j = 0; j < res.length; j++) {
            // Example: week null, month 3, all-times 20, maxCount 10 gives weekLen 0, so j 0 to 2
            // take month ids 0 to 2 and j 3 to 9 take all-times ids 0 to 6.
            if (weekLen > j) {
                res[j] = lastWeekBest[j];
            } else if (monLen > j - weekLen) {
                res[j] = lastMonthBest[j - weekLen];
            } else {
                res[j] = allTimesBest[j - weekLen - monLen];
            }
        }

        return res;
    }

    private static int getArrLen(Integer[] arr) {
        // Treats a missing list as empty.
        return arr == null ? 0 : arr.length;
    }

    /**
     * On a non-success HTTP result it stores the status in result; on a JSON, protocol or IO
     * failure it only logs. Both cases return null, and other runtime exceptions propagate out of
     * doInBackground.
     */
    public GetStatisticsResponse postProductsStatisticsRequest(
            GetStatisticsRequest request) {
        String str = null;

        try {
            final ServerResponse response = Common.httpPost(TAG,
                    ServerConsts.STATISTICS_URL, request);

            if (response.getResult() == Response.Result.SUCCESS) {
                final HttpEntity entity = response.getEntity();
                str = EntityUtils.toString(entity);

                return Common
                        .getGson().fromJson(str, GetStatisticsResponse.class);
            } else {
                result = response.getResult();
            }

        } catch (final JsonSyntaxException ex) {
            Logger.e(TAG, "Unable to post (JSON): ", ex);
        } catch (final ClientProtocolException ex) {
            Logger.e(TAG, "Unable to post (protocol): ", ex);
        } catch (final IOException ex) {
            Logger.e(TAG, "Unable to post (IOException): ", ex);
        }
        return null;
    }
}
