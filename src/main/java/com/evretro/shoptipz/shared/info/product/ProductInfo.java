/*
 * Holds one product's data: its id, when it was added (as epoch milliseconds), who added it, image
 * URL, header, description, base and delivery prices, a site-specific product id and two URLs.
 * Site, categories and intro are kept in fields of AbstractProductInfo and are set from here
 * through super. The shorter constructor delegates to the full one with a null adder. The full
 * constructor converts the Date to milliseconds and wraps the single category in a one-element
 * array. Both the full constructor and setPriceDelivery turn a null delivery price into 0.
 */
package com.evretro.shoptipz.shared.info.product;

import com.evretro.shoptipz.shared.info.user.SocialUserInfo;

import java.util.Arrays;
import java.util.Date;

public class ProductInfo extends AbstractProductInfo {
    private Integer id;
    /**
     * Milliseconds since the epoch, taken from Date.getTime in the constructor and null when no
     * date was given; setDateAdded stores raw milliseconds as passed.
     */
    private Long dateAdded;
    private SocialUserInfo adderInfo;

    private String imageUrl;
    private String header;
    private String description;

    private Double priceBase;
    private Double priceDelivery;

    private String siteProductId; // Site-specific identifier for the product

    private String urlNormal;
    private String urlRover;

    public ProductInfo() {
    }

    /**
     * Same as the full constructor with adderInfo passed as null.
     */
    public ProductInfo(Integer id, SiteInfo site, ProductCategoryInfo categoryInfo, Date dateAdded, String imageUrl,
                       String header, String intro, String description, Double priceBase, Double priceDelivery,
                       String siteProductId, String urlNormal, String urlRover) {
        this(id, site, categoryInfo, dateAdded, null, imageUrl,
                header, intro, description, priceBase, priceDelivery,
                siteProductId, urlNormal, urlRover);
    }

    public ProductInfo(Integer id, SiteInfo siteInfo, ProductCategoryInfo categoryInfo, Date dateAdded, SocialUserInfo adderInfo, String imageUrl,
                       String header, String intro, String description, Double priceBase, Double priceDelivery,
                       String siteProductId, String urlNormal, String urlRover) {
        this.id = id;
        super.siteInfo = siteInfo;
        // Only one category can be given here, so categoryInfos always has length 1 after this
        // constructor; if categoryInfo is null the array is still created and holds a single null.
        super.categoryInfos = new ProductCategoryInfo[]{categoryInfo};
        // A null Date stays null instead of being converted, so getDateAdded can return null.
        this.dateAdded = dateAdded == null ? null : dateAdded.getTime();

        this.adderInfo = adderInfo;

        this.imageUrl = imageUrl;
        this.header = header;
        super.intro = intro;
        this.description = description;

        this.priceBase = priceBase;
        // A missing delivery price is stored as 0.0, e.g. passing null gives getPriceDelivery() ==
        // 0.0. An instance made with the no-arg constructor still starts with null until
        // setPriceDelivery is called.
        this.priceDelivery = priceDelivery == null ? 0d : priceDelivery;

        this.siteProductId = siteProductId;

        this.urlNormal = urlNormal;
        this.urlRover = urlRover;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public SocialUserInfo getAdderInfo() {
        return adderInfo;
    }

    public void setAdderInfo(SocialUserInfo adderInfo) {
        this.adderInfo = adderInfo;
    }


    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Double getPriceBase() {
        return priceBase;
    }

    public void setPriceBase(Double priceBase) {
        this.priceBase = priceBase;
    }

    public Double getPriceDelivery() {
        return priceDelivery;
    }

    public void setPriceDelivery(Double priceDelivery) {
        // Keeps the constructor's rule that delivery price never becomes null through this setter.
        this.priceDelivery = priceDelivery == null ? 0d : priceDelivery;
    }

    public String getSiteProductId() {
        return siteProductId;
    }

    public void setSiteProductId(String siteProductId) {
        this.siteProductId = siteProductId;
    }

    public String getUrlNormal() {
        return urlNormal;
    }

    public void setUrlNormal(String urlNormal) {
        this.urlNormal = urlNormal;
    }

    public String getUrlRover() {
        return urlRover;
    }

    public void setUrlRover(String urlRover) {
        this.urlRover = urlRover;
    }

    @Override
    public String toString() {
        // Uses Arrays.toString on categoryInfos so the elements are printed rather than the
        // array's identity; siteInfo and intro from the superclass are not included.
        return "ProductInfo{" +
                "id=" + id +
                ", categoryInfos=" + Arrays.toString(categoryInfos) +
                ", dateAdded=" + dateAdded +
                ", adderInfo=" + adderInfo +
                ", imageUrl='" + imageUrl + '\'' +
                ", header='" + header + '\'' +
                ", description='" + description + '\'' +
                ", priceBase=" + priceBase +
                ", priceDelivery=" + priceDelivery +
                ", siteProductId='" + siteProductId + '\'' +
                ", urlNormal='" + urlNormal + '\'' +
                ", urlRover='" + urlRover + '\'' +
                '}';
    }


}
