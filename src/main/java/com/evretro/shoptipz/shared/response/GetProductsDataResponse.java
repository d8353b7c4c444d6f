/*
 * Pairs a Result status with an array of product data records. The no-argument constructor leaves
 * both null for the setters to fill, and the array is kept and returned without copying.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.product.ProductDataInfo;

import java.io.Serializable;

public class GetProductsDataResponse extends Response implements Serializable {

    private ProductDataInfo[] productDataInfos;

    public GetProductsDataResponse() {
    }

    public GetProductsDataResponse(Result result, ProductDataInfo[] productDataInfos) {
        super(result);
        this.productDataInfos = productDataInfos;
    }

    public ProductDataInfo[] getProductDataInfos() {
        return productDataInfos;
    }

    public void setProductDataInfos(ProductDataInfo[] productDataInfos) {
        this.productDataInfos = productDataInfos;
    }
}
