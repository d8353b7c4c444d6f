/*
 * Carries the outcome of adding product data: the inherited Result status plus an array of
 * AddProductDataReportInfo entries. The no-argument constructor leaves both null, so callers fill
 * them through the setters.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.product.AddProductDataReportInfo;

import java.io.Serializable;

public class AddProductsDataResponse extends Response implements Serializable {

    private AddProductDataReportInfo[] addProductDataReportInfos;

    public AddProductsDataResponse() {
    }

    public AddProductsDataResponse(Result result, AddProductDataReportInfo[] addProductDataReportInfos) {
        super(result);
        this.addProductDataReportInfos = addProductDataReportInfos;
    }

    public AddProductDataReportInfo[] getAddProductDataReportInfos() {
        return addProductDataReportInfos;
    }

    public void setAddProductDataReportInfos(AddProductDataReportInfo[] addProductDataReportInfos) {
        this.addProductDataReportInfos = addProductDataReportInfos;
    }

}
