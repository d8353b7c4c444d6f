/*
 * Generic request that carries an array of product infos of type T, next to the login info handed
 * to SynchRequest. Subclasses fix T and may override the accessors with a wider array type.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo;

public abstract class AbstractAddProductsRequest<T extends AbstractProductInfo> extends SynchRequest {

    /**
     * Protected so that subclass accessors can read and write it directly. The constructor and the
     * setter keep the caller's array itself, not a copy.
     */
    protected T[] productInfos;

    public AbstractAddProductsRequest() {
    }

    public AbstractAddProductsRequest(LoginInfo loginInfo, T[] productInfos) {
        super(loginInfo);
        this.productInfos = productInfos;
    }

    public T[] getProductInfos() {
        return productInfos;
    }

    public void setProductInfos(T[] productInfos) {
        this.productInfos = productInfos;
    }

}
