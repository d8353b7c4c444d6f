/*
 * Binds AbstractAddProductsRequest to ProductInfo elements without adding state, so both accessors
 * work on ProductInfo arrays.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.ProductInfo;

public class AddProductsRequest extends AbstractAddProductsRequest<ProductInfo> {

    public AddProductsRequest() {
    }

    public AddProductsRequest(LoginInfo loginInfo, ProductInfo[] productInfos) {
        super(loginInfo, productInfos);
    }
}
