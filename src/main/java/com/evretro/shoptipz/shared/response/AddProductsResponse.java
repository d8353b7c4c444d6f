/*
 * Returns a Result status together with an array of product records. The array reference is stored
 * and returned as given, so callers share it rather than getting a copy.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.product.ProductInfo;

import java.io.Serializable;

public class AddProductsResponse extends Response implements Serializable {

    private ProductInfo[] productInfos;

    public AddProductsResponse() {
    }

    public AddProductsResponse(Result result, ProductInfo[] productInfos) {
        super(result);
        this.productInfos = productInfos;
    }

    public ProductInfo[] getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(ProductInfo[] productInfos) {
        this.productInfos = productInfos;
    }

}
