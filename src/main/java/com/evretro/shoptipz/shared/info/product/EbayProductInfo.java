/*
 * Builds an EBAY site product from a URL, one category wrapped in a one-element array, and an
 * intro text.
 */
package com.evretro.shoptipz.shared.info.product;

public class EbayProductInfo extends SiteProductInfo {
    public EbayProductInfo() {}

    public EbayProductInfo(String ebayUrl, ProductCategoryInfo categoryInfo, String intro) {
        super(SiteInfo.EBAY, ebayUrl, new ProductCategoryInfo[] { categoryInfo }, intro);

        this.ebayUrl = ebayUrl;
    }
}
