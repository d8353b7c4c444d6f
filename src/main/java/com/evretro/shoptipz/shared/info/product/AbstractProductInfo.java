/*
 * Holds the fields shared by product descriptions: the source site, an array of categories and an
 * intro text. Getters and setters read and write them directly, and toString formats them for
 * logs.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;
import java.util.Arrays;

public abstract class AbstractProductInfo implements Serializable {

    /**
     * Fixed set of source sites; the Amazon and eBay subclasses pass AMAZON and EBAY to their
     * super constructor.
     */
    public enum SiteInfo {
        AMAZON,
        EBAY,
        ETSY
    }

    protected SiteInfo siteInfo;
    /**
     * Kept by reference, not copied, so the caller that supplied the array shares it with this
     * object.
     */
    protected ProductCategoryInfo[] categoryInfos;
    protected String intro;

    public AbstractProductInfo() {}

    public AbstractProductInfo(SiteInfo siteInfo, ProductCategoryInfo[] categoryInfos, String intro) {
        this.siteInfo = siteInfo;
        this.categoryInfos = categoryInfos;
        this.intro = intro;
    }

    public SiteInfo getSiteInfo() {
        return siteInfo;
    }

    public void setSiteInfo(SiteInfo siteInfo) {
        this.siteInfo = siteInfo;
    }

    public ProductCategoryInfo[] getCategoryInfos() {
        return categoryInfos;
    }

    public void setCategoryInfos(ProductCategoryInfo[] categoryInfos) {
        this.categoryInfos = categoryInfos;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    @Override
    public String toString() {
        // The label is fixed text, so a subclass that does not override this still prints
        // AbstractProductInfo; Arrays.toString prints "null" for a null array.
        return "AbstractProductInfo{" +
                "siteInfo=" + siteInfo +
                ", categoryInfos=" + Arrays.toString(categoryInfos) +
                ", intro='" + intro + '\'' +
                '}';
    }
}
