/*
 * App-wide constants: fetch sizes, a price-bar margin and three price tables. prices, priceRanges
 * and colors are indexed together, so entry i of each describes the same bucket and all three must
 * keep the same length and order.
 */
package com.evretro.shoptipz.common;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.shared.info.product.PriceRangeInfo;

public class Constants {

	public static final Integer NUM_PRODUCTS_TO_FETCH = 30;
	public static final Integer NUM_COMMENTS_TO_FETCH = 100;
	
	public static final float PRICES_BAR_DP_MARGINS = 34;
	
	public static String[] prices = new String[]{"0-10 USD","10-20 USD","20-30 USD","30-40 USD","40+ USD"};
	/**
	 * Each upper bound stops just below the next lower bound, e.g. 19.999 then 20.0, so a price of
	 * 20 lands only in the third range; the last range is open-ended via Double.MAX_VALUE.
	 */
	public static PriceRangeInfo[] priceRanges = new PriceRangeInfo[]{
		new PriceRangeInfo(new Double(0.0), new Double(9.999)),
		new PriceRangeInfo(new Double(10.0), new Double(19.999)),
		new PriceRangeInfo(new Double(20.0), new Double(29.999)),
		new PriceRangeInfo(new Double(30.0), new Double(39.999)),
		new PriceRangeInfo(new Double(40.0), new Double(Double.MAX_VALUE)),
	};
	public static int[] colors = new int[]{
		R.color.price_light_blue,
		R.color.price_turkiz,
		R.color.price_red,
		R.color.price_sky_blue,
		R.color.price_blue,
	};

	public static int PRODUCT_ACTIVITY_RESULT_CODE = 10;
	
}
