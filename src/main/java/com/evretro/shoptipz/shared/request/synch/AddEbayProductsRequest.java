/*
 * Variant of AddSiteProductsRequest that adds no state and only narrows the constructor's array
 * parameter to EbayProductInfo elements.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.EbayProductInfo;

public class AddEbayProductsRequest extends AddSiteProductsRequest<EbayProductInfo> {

    public AddEbayProductsRequest() {
    }

    public AddEbayProductsRequest(LoginInfo loginInfo, EbayProductInfo[] infos) {
        super(loginInfo, infos);
    }
}
