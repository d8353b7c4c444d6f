/*
 * Variant of AddSiteProductsRequest that adds no state and only narrows the constructor's array
 * parameter to AmazonProductInfo elements.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.AmazonProductInfo;

public class AddAmazonProductsRequest extends AddSiteProductsRequest<AmazonProductInfo> {

    public AddAmazonProductsRequest() {
    }

    public AddAmazonProductsRequest(LoginInfo loginInfo, AmazonProductInfo[] infos) {
        super(loginInfo, infos);
    }
}
