/*
 * Receives a product's data once a fetch succeeds, and supplies the context used for error
 * reporting.
 */
package com.evretro.shoptipz.product;

import android.content.Context;

import com.evretro.shoptipz.shared.info.product.ProductDataInfo;

public interface ProductDataInfoReadyListener {

        void productDataInfoReady(ProductDataInfo productDataInfo);

        Context getContext();
}
