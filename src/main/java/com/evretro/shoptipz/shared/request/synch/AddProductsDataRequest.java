/*
 * Request that carries an array of AddedProductDataInfo entries next to the login info handed to
 * SynchRequest. The constructor and the setter store the caller's array by reference, including
 * null. Any change the caller makes to that array after construction is therefore seen through the
 * getter.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.AddedProductDataInfo;

public class AddProductsDataRequest extends SynchRequest {

    private AddedProductDataInfo[] addedProductDataInfos;

    public AddProductsDataRequest() {
    }

    public AddProductsDataRequest(LoginInfo loginInfo, AddedProductDataInfo[] addedProductDataInfos) {
        super(loginInfo);
        this.addedProductDataInfos = addedProductDataInfos;
    }

    public AddedProductDataInfo[] getAddedProductDataInfos() {
        return addedProductDataInfos;
    }

    public void setAddedProductDataInfos(AddedProductDataInfo[] addedProductDataInfos) {
        this.addedProductDataInfos = addedProductDataInfos;
    }
}
