/*
 * Runs a two-step product list load off the UI thread: it posts the request for product ids, then
 * posts those ids to fetch full product data, and hands the resulting list to the listener. The
 * `result` field carries the last server status from the background work to onPostExecute, which
 * passes it to error handling when no array came back. A non-cancelable progress dialog is shown
 * only for loads not started by paging. Results for requests that are not favorites-only are
 * cached under the request, and clicking is re-enabled in a finally block whenever the listener
 * still has a context.
 */
package com.evretro.shoptipz.productslist.requests;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.google.common.collect.Lists;
import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.productslist.ListRequestsCache;
import com.evretro.shoptipz.productslist.ProductsListFragment;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.product.ProductDataInfo;
import com.evretro.shoptipz.shared.request.synch.GetProductIdsSynchRequest;
import com.evretro.shoptipz.shared.response.GetProductIdsResponse;
import com.evretro.shoptipz.shared.response.GetProductsDataResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class FetchProductsListTask
		extends
			AsyncTask<GetProductIdsSynchRequest, Void, ProductDataInfo[]> {

	private static final String TAG = "ProductsListRequest";

	private ProductListListener listener;
	private ProgressDialog dialog;
	private GetProductIdsSynchRequest request;
	/**
	 * Last server status seen; set from the ids post or response, cleared before the data call,
	 * and read by onPostExecute only when the array is null.
	 */
	private Response.Result result;
	/**
	 * True for paging loads, which run without the progress dialog.
	 */
	private final boolean fromPaging;

	public FetchProductsListTask(ProductListListener listener, boolean fromPaging) {
		this.listener = listener;
		this.fromPaging = fromPaging;
		// The dialog is built here from the listener's context, so the listener must already have
		// a usable context when the task is created.
		dialog = new ProgressDialog(listener.getContext(), R.style.MyTheme);
	}

	@Override
	protected void onPreExecute() {
		// onPostExecute dismisses only a showing dialog, so paging runs that skip show() need no
		// extra handling there.
		if (!fromPaging) {
			dialog.setCancelable(false);
			dialog.setProgressStyle(android.R.style.Widget_ProgressBar_Small);
			dialog.show();
		}
	}

	@Override
	protected ProductDataInfo[] doInBackground(GetProductIdsSynchRequest... params) {
		ProductDataInfo[] productDataInfos = null;
		try {
			// Kept in a field because onPostExecute uses it as the cache key and reads its
			// favorites-only flag.
			request = params[0];
			{
				// fetch the list of product-ids
				final GetProductIdsResponse getProductIdsResponse = postProductsIdsRequest(request);
				if (getProductIdsResponse == null) {
					return productDataInfos;
				}
				// Stored before the status check so that a bad status reaches handleServerErrors.
				result = getProductIdsResponse.getResult();
				if (!Common.isGoodServerResponse(getProductIdsResponse)) {
					return productDataInfos;
				}
				final Integer[] ids = getProductIdsResponse.getIds();
				if (ids == null) {
					return productDataInfos;
				}
				// fetch all data about products for the list defined above.
				result = null;
				// result was cleared just before this call, so if this post returns null, the
				// reported status is null rather than the ids call's good status.
				final GetProductsDataResponse getProdDataInfoResponse =
						ProductsListRequestCommon.postProductsDataInfoRequest(TAG, request
								.getLoginInfo(), ids);
				if (getProdDataInfoResponse == null) {
					return productDataInfos;
				}
				result = getProdDataInfoResponse.getResult();
				if (!Common.isGoodServerResponse(getProdDataInfoResponse)) {
					return productDataInfos;
				}
				// at this stage return results
				return getProdDataInfoResponse.getProductDataInfos();
			}
		}
		finally {
			// The listener may have lost its context by now; re-enabling is skipped in that case.
			if (listener.getContext() != null) {
				ProductsListFragment.enableClicking(listener.getContext(), true);
			}
		}
	}

	@Override
	protected void onPostExecute(ProductDataInfo[] productDataArr) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (productDataArr != null) {
			// Copies the array into a new mutable list before caching and display.
			final List<ProductDataInfo> productList = Lists.newArrayList(productDataArr);
			// Favorites-only results are never cached.
			if (!request.getIsFavoritesOnly()) {
				ListRequestsCache.getInstance().put(request, productList);
			}
			listener.updateProductsList(productList);
		}
		else {
			// result holds whatever status was last recorded and may be null, for example after a
			// parse or IO failure.
			Common.handleServerErrors(TAG, listener.getContext(), result);
		}
	}

	private GetProductIdsResponse postProductsIdsRequest(GetProductIdsSynchRequest request) {
		String str = null;
		try {
			final ServerResponse response =
					Common.httpPost(TAG, ServerConsts.PRODUCTS_IDS_URL, request);
			// A non-success status is stored in result, and the method returns null, which ends
			// doInBackground.
			if (response.getResult() == Response.Result.SUCCESS) {
				final HttpEntity entity = response.getEntity();
				str = EntityUtils.toString(entity);
				return Common.getGson().fromJson(str, GetProductIdsResponse.class);
			}
			else {
				result = response.getResult();
			}
		}
		catch (final JsonSyntaxException ex) {
			Logger.e(TAG, "Unable to parse JSON: " + str, ex);
		}
		catch (final ClientProtocolException ex) {
			Logger.e(TAG, "Unable to post (protocol): ", ex);
		}
		catch (final IOException ex) {
			Logger.e(TAG, "Unable to post (IOException): ", ex);
		}
		catch (IllegalArgumentException ex) {
			Logger.e(TAG, "exception", ex);
		}
		// Every failure path returns null; only the non-success branch also sets result.
		return null;
	}

}
