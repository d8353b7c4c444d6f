/*
 * Builds an AMAZON site product from a URL, one category wrapped in a one-element array, and an
 * intro.
 */
package com.evretro.shoptipz.shared.info.product;

public class AmazonProductInfo extends SiteProductInfo {
    public AmazonProductInfo() {}

    public AmazonProductInfo(String amazonUrl, ProductCategoryInfo categoryInfo, String intro) {
        super(SiteInfo.AMAZON, amazonUrl, new ProductCategoryInfo[] { categoryInfo }, intro);
    }
}
