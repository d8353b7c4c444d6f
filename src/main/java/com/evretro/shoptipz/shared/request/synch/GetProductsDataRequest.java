/*
 * Request that keeps an array of RequestedProductDataInfo entries next to the login info handed to
 * SynchRequest. That array is its only field, and it is stored and returned by reference. The
 * integer taken by the full constructor is not kept, so no accessor can read it back.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.RequestedProductDataInfo;

public class GetProductsDataRequest extends SynchRequest {

    private RequestedProductDataInfo[] requestedProductDataInfos;

    public GetProductsDataRequest() {
    }

    // bucketSize is accepted but not stored
    public GetProductsDataRequest(LoginInfo loginInfo, int bucketSize,
            RequestedProductDataInfo[] requestedProductDataInfos) {
        super(loginInfo);
        this.requestedProductDataInfos = requestedProductDataInfos;
    }

    public RequestedProductDataInfo[] getRequestedProductDataInfos() {
        return requestedProductDataInfos;
    }

    public void setRequestedProductDataInfos(RequestedProductDataInfo[] requestedProductDataInfos) {
        this.requestedProductDataInfos = requestedProductDataInfos;
    }

}
