/*
 * Callback contract for the product list task: it receives the fetched product list and supplies
 * the Context used for the dialog, error handling and re-enabling clicks.
 */
package com.evretro.shoptipz.productslist.requests;

import android.content.Context;

import com.evretro.shoptipz.shared.info.product.ProductDataInfo;

import java.util.List;

public interface ProductListListener {
	void updateProductsList(List<ProductDataInfo> productList);

	Context getContext();
}
