/*
 * Builds and posts the product-data request shared by both list tasks. Each id becomes a
 * RequestedProductDataInfo that asks for every productData kind plus a chat pull sized by
 * Constants.NUM_COMMENTS_TO_FETCH, and the JSON reply is parsed into a GetProductsDataResponse.
 * Any failure, whether a non-success HTTP result or any caught exception, yields null and leaves
 * status reporting to the caller.
 */
package com.evretro.shoptipz.productslist.requests;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Constants;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.ChatPullParamsInfo;
import com.evretro.shoptipz.shared.info.product.RequestedProductDataInfo;
import com.evretro.shoptipz.shared.request.synch.GetProductsDataRequest;
import com.evretro.shoptipz.shared.response.GetProductsDataResponse;
import com.evretro.shoptipz.shared.response.Response;

import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class ProductsListRequestCommon {

	public static GetProductsDataResponse postProductsDataInfoRequest(final String TAG,
			LoginInfo li, Integer[] ids) {

		GetProductsDataRequest request = setProductdataInfoRequest(li, ids);

		return postProductsDataInfoRequest(TAG, request);
	}

	public static GetProductsDataResponse postProductsDataInfoRequest(final String TAG,
			GetProductsDataRequest request) {
		return fetchProductDataInfos(TAG, request);
	}

	private static GetProductsDataRequest setProductdataInfoRequest(LoginInfo li, Integer[] ids) {

		// allOf requests every data kind, and all entries share this one set instance.
		final Set<RequestedProductDataInfo.productData> product_datas =
				EnumSet.allOf(RequestedProductDataInfo.productData.class);
		// Null ids leave null slots at the same positions, so the array length always equals
		// ids.length.
		final RequestedProductDataInfo[] rpdis = new RequestedProductDataInfo[ids.length];

		for (int i = 0; i < rpdis.length; i++) {
			if (ids[i] != null) {
				rpdis[i] = new RequestedProductDataInfo();
				rpdis[i].setProductId(ids[i]);
				rpdis[i].setRequestedData(product_datas);
				rpdis[i].setChatPullParamsInfo(new ChatPullParamsInfo(true,
						Constants.NUM_COMMENTS_TO_FETCH, null, false, 0, null));
			}
		}

		return new GetProductsDataRequest(li, -1, rpdis);
	}

	public static GetProductsDataResponse fetchProductDataInfos(final String TAG,
			GetProductsDataRequest request) {
		String str = null;
		try {
			final ServerResponse response =
					Common.httpPost(TAG, ServerConsts.PRODUCTS_DATA_URL, request);

			// A non-success status is not recorded anywhere; the caller sees only null.
			if (response.getResult() == Response.Result.SUCCESS) {
				final HttpEntity entity = response.getEntity();
				// Decoded explicitly as UTF-8, whereas the other posts rely on EntityUtils'
				// default charset handling.
				str = EntityUtils.toString(entity, Common.UTF8.name());

				return Common.getGson().fromJson(str, GetProductsDataResponse.class);
			}
		}
		catch (final JsonSyntaxException ex) {
			Logger.e(TAG, "Unable to post (JSON): ", ex);
		}
		catch (final ClientProtocolException ex) {
			Logger.e(TAG, "Unable to post (protocol): ", ex);
		}
		catch (final IOException ex) {
			Logger.e(TAG, "Unable to post (IOException): ", ex);
		}
		catch (IllegalArgumentException e) {
			e.printStackTrace();
			Logger.log("Exception1 !!!", String.valueOf(e.getMessage()));
		}
		catch (Exception e) {
			e.printStackTrace();
			Logger.log("Exception2 !!!", String.valueOf(e.getMessage()));
		}
		return null;
	}
}
