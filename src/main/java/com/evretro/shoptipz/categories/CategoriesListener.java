/*
 * Callback contract FetchCategoriesTask uses to reach its screen: a context, and a receiver for
 * fetched categories.
 */
package com.evretro.shoptipz.categories;

import android.content.Context;

import com.evretro.shoptipz.shared.info.product.ProductCategoryInfo;

import java.util.List;

public interface CategoriesListener {
	public Context getActivity();
	
	public void updateCategories(List<ProductCategoryInfo> productInfoList);
}
