/*
 * A product as listed on an external site: site, categories and intro go to the
 * AbstractProductInfo constructor, and this class adds the site URL. The deprecated ebayUrl is
 * never set by the constructor, so it stays null unless setEbayUrl is called.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;

public class SiteProductInfo extends AbstractProductInfo implements Serializable {
    @Deprecated
    protected String ebayUrl;

    private String siteUrl;


    public SiteProductInfo() {
    }

    public SiteProductInfo(SiteInfo site, String siteUrl
            , ProductCategoryInfo[] categoryInfos, String intro) {
        super(site, categoryInfos, intro);

        this.siteUrl = siteUrl;
    }


    public String getSiteUrl() {
        return siteUrl;
    }

    public void setSiteUrl(String siteUrl) {
        this.siteUrl = siteUrl;
    }

    @Deprecated
    public String getEbayUrl() {
        return ebayUrl;
    }

    @Deprecated
    public void setEbayUrl(String ebayUrl) {
        this.ebayUrl = ebayUrl;
    }

    @Override
    public String toString() {
        // Includes the superclass's toString inside the quotes, so inherited fields appear nested
        // in this output.
        return "SiteProductInfo{" +
                "ebayUrl='" + ebayUrl + '\'' +
                ", siteUrl='" + siteUrl + '\'' +
                ", super.toString() ='" + super.toString() + '\'' +
                '}';
    }
}
