/*
 * Site product request whose T only limits what the constructor accepts; storage and both
 * accessors work on SiteProductInfo arrays, so subclasses share one field type.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.SiteProductInfo;

public class AddSiteProductsRequest<T extends SiteProductInfo> extends AbstractAddProductsRequest<SiteProductInfo> {

    public AddSiteProductsRequest() {
    }

    /**
     * By Java array covariance the stored array keeps its runtime type T[], so any element written
     * into it must be a T.
     */
    public AddSiteProductsRequest(LoginInfo loginInfo, T[] infos) {
        super(loginInfo, infos);
    }

    @Override
    public SiteProductInfo[] getProductInfos() {
        return productInfos;
    }

    @Override
    public void setProductInfos(SiteProductInfo[] productInfos) {
        this.productInfos = productInfos;
    }
}
