/*
 * Shows a product's image, title and intro from the intent extras, with a button that opens the
 * shop link through ProductsCommon. The image loads through the shared large-cache Picasso,
 * falling back to the noproduct drawable on error.
 */
package com.evretro.shoptipz.product;

import PicassoBigCache.PicassoBigCache;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.productslist.ProductsCommon;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo;
import com.evretro.shoptipz.shared.util.Strings;

/**
 * A product's image, title and intro, with a button to its shop. Started by ProductsCommon with
 * the extras image, url, title, intro and siteInfoName.
 */
public class ProductPopupActivity extends Activity {

	private static final String TAG = "ProductPopupActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_popup);
		Intent intent = getIntent();
		// Final so the click listener can use it after onCreate returns.
		final String url = intent.getStringExtra("url");

		ImageView image = (ImageView) findViewById(R.id.productImage);
		// Spaces are stripped from the image URL before loading; a load error shows the noproduct
		// drawable.
		PicassoBigCache.INSTANCE.getPicassoBigCache(this).load(Common.getSpaceLessString(intent.getStringExtra("image")))
				.error(R.drawable.noproduct).into(image);
		TextView title = (TextView) findViewById(R.id.productDescriptionTitle);
		// The text is URL-decoded only when it looks encoded (see Common.decodeUTF8), and then
		// passed through Strings.avoidSpecialChars.
		title.setText(Strings.avoidSpecialChars(Common.decodeUTF8(intent.getStringExtra("title"))));
		TextView intro = (TextView) findViewById(R.id.productIntro);
		intro.setText(Strings.avoidSpecialChars(Common.decodeUTF8(intent.getStringExtra("intro"))));

		Button shopButton = (Button) findViewById(R.id.shopButton);
		String siteInfoName = intent.getStringExtra("siteInfoName");
		shopButton.setText(ProductsCommon.getTextByAffiliate(
				siteInfoName == null ? null : AbstractProductInfo.SiteInfo.valueOf(siteInfoName)));
		shopButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductsCommon.openRoverLink(ProductPopupActivity.this, url);
			}
		});
	}
}
