/*
 * Holds the query parameters for fetching product ids: a bucket size, id and time bounds, ordering
 * and favourites flags, price, search, category, user and site filters. The full constructor
 * replaces null order and favourites flags with the class defaults and copies the user identifier
 * set. All other values are stored as passed. equals and hashCode cover every field, including the
 * deprecated searchString, plus the superclass state. Two requests with identical parameters
 * therefore compare equal and hash alike.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.product.AbstractProductInfo;
import com.evretro.shoptipz.shared.info.product.PriceRangeInfo;
import com.evretro.shoptipz.shared.info.product.SearchParamsInfo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GetProductIdsSynchRequest extends SynchRequest {

    /**
     * These defaults are applied only by the full constructor when it receives a null flag. A null
     * ordering therefore becomes oldest first, and a null favourites flag means no favourites
     * filter.
     */
    public static final boolean IS_FAV_ONLY_DEF = false;
    public static final boolean IS_OLDEST_FIRST_DEF = true;

    /**
     * A primitive field, so it is 0 after the no-arg constructor. equals compares it with ==.
     */
    private int bucketSize;
    private Long minProductId; //oldest product id to get
    private Long maxTimeFrame; //maximum timestamp of product to be on the current page
    private Long maxProductId; //biggest product id to get
    private Boolean isOldestFirst; //if true, older products are displayed first
    private Boolean isFavoritesOnly; //if true only favorites are returned
    private Set<PriceRangeInfo> priceRangesOnly; //if set non empty, only products within this price range are returned

    /**
     * No constructor parameter sets this field; only the setter can. It still takes part in equals
     * and hashCode.
     */
    @Deprecated
    private String searchString;
    private SearchParamsInfo searchParams;
    private Integer categoryCode;

    private Set<String> userIdentifiers; //user ids on which the products should be selected from
    private AbstractProductInfo.SiteInfo siteInfo; //return only product of this site (e.g. amazon, ebay)
    private AbstractProductInfo.SiteInfo[] siteInfos; //return only product of one of those sites (e.g. amazon, ebay)
    private String siteProductId;

    /**
     * Leaves isOldestFirst and isFavoritesOnly null, unlike the full constructor. For example, a
     * request built here has isOldestFirst null, while one built with a null argument gets TRUE,
     * so equals reports them unequal.
     */
    public GetProductIdsSynchRequest() {
    }

    public GetProductIdsSynchRequest(LoginInfo loginInfo, int bucketSize, Long minProductId, Long maxTimeFrame,
                                     Long maxProductId, Boolean isOldestFirst, Boolean isFavoritesOnly, Set<PriceRangeInfo> priceRangesOnly,
                                     SearchParamsInfo searchParams, Integer categoryCode, Set<String> userIdentifiers, AbstractProductInfo.SiteInfo siteInfo,
                                     AbstractProductInfo.SiteInfo[] siteInfos, String siteProductId) {
        super(loginInfo);
        this.bucketSize = bucketSize;
        this.minProductId = minProductId;
        this.maxTimeFrame = maxTimeFrame;
        this.maxProductId = maxProductId;
        // Only null is replaced. An explicit FALSE passed in is kept as FALSE.
        this.isOldestFirst = isOldestFirst == null ? IS_OLDEST_FIRST_DEF : isOldestFirst;
        this.isFavoritesOnly = isFavoritesOnly == null ? IS_FAV_ONLY_DEF : isFavoritesOnly;
        this.priceRangesOnly = priceRangesOnly;
        this.searchParams = searchParams;
        this.categoryCode = categoryCode;
        // Copying into a new HashSet means later changes to the caller's set do not alter this
        // request. priceRangesOnly and siteInfos, by contrast, are kept by reference.
        this.userIdentifiers = (userIdentifiers == null ? null : new HashSet<String>(userIdentifiers));
        this.siteInfo = siteInfo;
        this.siteInfos = siteInfos;
        this.siteProductId = siteProductId;
    }

    public int getBucketSize() {
        return bucketSize;
    }

    public void setBucketSize(int bucketSize) {
        this.bucketSize = bucketSize;
    }

    public Long getMinProductId() {
        return minProductId;
    }

    public void setMinProductId(Long minProductId) {
        this.minProductId = minProductId;
    }

    public Long getMaxTimeFrame() {
        return maxTimeFrame;
    }

    public void setMaxTimeFrame(Long maxTimeFrame) {
        this.maxTimeFrame = maxTimeFrame;
    }

    public Long getMaxProductId() {
        return maxProductId;
    }

    public void setMaxProductId(Long maxProductId) {
        this.maxProductId = maxProductId;
    }

    public Boolean getIsOldestFirst() {
        return isOldestFirst;
    }

    /**
     * Neither this setter nor setIsFavoritesOnly applies the defaults, so null can still be stored
     * through them.
     */
    public void setIsOldestFirst(Boolean isOldestFirst) {
        this.isOldestFirst = isOldestFirst;
    }

    public Boolean getIsFavoritesOnly() {
        return isFavoritesOnly;
    }

    public void setIsFavoritesOnly(Boolean isFavoritesOnly) {
        this.isFavoritesOnly = isFavoritesOnly;
    }

    public Set<PriceRangeInfo> getPriceRangesOnly() {
        return priceRangesOnly;
    }

    public void setPriceRangesOnly(Set<PriceRangeInfo> priceRangesOnly) {
        this.priceRangesOnly = priceRangesOnly;
    }

    @Deprecated
    public String getSearchString() {
        return searchString;
    }

    @Deprecated
    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public SearchParamsInfo getSearchParams() {
        return searchParams;
    }

    public void setSearchParams(SearchParamsInfo searchParams) {
        this.searchParams = searchParams;
    }

    public Integer getCategoryCode() {
        return categoryCode;
    }

    public void setCategoryCode(Integer categoryCode) {
        this.categoryCode = categoryCode;
    }

    /**
     * Returns the internal set itself, so changes made through it do affect this request.
     */
    public Set<String> getUserIdentifiers() {
        return userIdentifiers;
    }

    public void setUserIdentifiers(Set<String> userIds) {
        this.userIdentifiers = (userIds == null ? null : new HashSet<String>(userIds));
    }

    public AbstractProductInfo.SiteInfo getSiteInfo() {
        return siteInfo;
    }

    public void setSiteInfo(AbstractProductInfo.SiteInfo siteInfo) {
        this.siteInfo = siteInfo;
    }

    public AbstractProductInfo.SiteInfo[] getSiteInfos() {
        return siteInfos;
    }

    public void setSiteInfos(AbstractProductInfo.SiteInfo[] siteInfos) {
        this.siteInfos = siteInfos;
    }

    public String getSiteProductId() {
        return siteProductId;
    }

    public void setSiteProductId(String siteProductId) {
        this.siteProductId = siteProductId;
    }

    /**
     * Starts from false and sets it true only on the identity shortcut or when every check passes.
     * getClass() equality means instances of different classes, subclasses included, never compare
     * equal. super.equals is checked before any field.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if(this == o) {
            result = true;
        } else if (o != null && getClass() == o.getClass() && super.equals(o)) {
            GetProductIdsSynchRequest that = (GetProductIdsSynchRequest) o;
            // Each nullable field is compared null-safely, so two nulls match. siteInfo is
            // compared by reference with ==, and siteInfos element by element with Arrays.equals,
            // which also treats two null arrays as equal.
            if (getBucketSize() == that.getBucketSize() &&
                    (getMinProductId() != null ? getMinProductId().equals(that.getMinProductId()) : that.getMinProductId() == null) &&
                    (getMaxTimeFrame() != null ? getMaxTimeFrame().equals(that.getMaxTimeFrame()) : that.getMaxTimeFrame() == null) &&
                    (getMaxProductId() != null ? getMaxProductId().equals(that.getMaxProductId()) : that.getMaxProductId() == null) &&
                    (getIsOldestFirst() != null ? getIsOldestFirst().equals(that.getIsOldestFirst()) : that.getIsOldestFirst() == null) &&
                    (getIsFavoritesOnly() != null ? getIsFavoritesOnly().equals(that.getIsFavoritesOnly()) : that.getIsFavoritesOnly() == null) &&
                    (getPriceRangesOnly() != null ? getPriceRangesOnly().equals(that.getPriceRangesOnly()) : that.getPriceRangesOnly() == null) &&
                    (getSearchString() != null ? getSearchString().equals(that.getSearchString()) : that.getSearchString() == null) &&
                    (getSearchParams() != null ? getSearchParams().equals(that.getSearchParams()) : that.getSearchParams() == null) &&
                    (getCategoryCode() != null ? getCategoryCode().equals(that.getCategoryCode()) : that.getCategoryCode() == null) &&
                    (getUserIdentifiers() != null ? getUserIdentifiers().equals(that.getUserIdentifiers()) : that.getUserIdentifiers() == null) &&
                    getSiteInfo() == that.getSiteInfo() && Arrays.equals(getSiteInfos(), that.getSiteInfos())) {
                // The double negation yields true when both ids are null or both are equal. For
                // example, "a" against "a" gives !(!true), which is true, and null against "a"
                // gives !(true), which is false.
                result = !(getSiteProductId() != null ? !getSiteProductId().equals(that.getSiteProductId()) : that.getSiteProductId() != null);
            }
        }

        return result;
    }

    /**
     * Folds the superclass hash and then each field in a fixed order with multiplier 31, counting
     * null as 0. For example, a super hash h and bucketSize 10 give 31*h + 10 after the first
     * step.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + getBucketSize();
        result = 31 * result + (getMinProductId() != null ? getMinProductId().hashCode() : 0);
        result = 31 * result + (getMaxTimeFrame() != null ? getMaxTimeFrame().hashCode() : 0);
        result = 31 * result + (getMaxProductId() != null ? getMaxProductId().hashCode() : 0);
        result = 31 * result + (getIsOldestFirst() != null ? getIsOldestFirst().hashCode() : 0);
        result = 31 * result + (getIsFavoritesOnly() != null ? getIsFavoritesOnly().hashCode() : 0);
        // Set hash codes sum their element hashes, so the result does not depend on iteration
        // order. This matches the order-free Set equality used in equals.
        result = 31 * result + (getPriceRangesOnly() != null ? getPriceRangesOnly().hashCode() : 0);
        result = 31 * result + (getSearchString() != null ? getSearchString().hashCode() : 0);
        result = 31 * result + (getSearchParams() != null ? getSearchParams().hashCode() : 0);
        result = 31 * result + (getCategoryCode() != null ? getCategoryCode().hashCode() : 0);
        result = 31 * result + (getUserIdentifiers() != null ? getUserIdentifiers().hashCode() : 0);
        result = 31 * result + (getSiteInfo() != null ? getSiteInfo().hashCode() : 0);
        // Arrays.hashCode returns 0 for a null array and hashes the elements otherwise, which
        // matches the Arrays.equals check.
        result = 31 * result + Arrays.hashCode(getSiteInfos());
        result = 31 * result + (getSiteProductId() != null ? getSiteProductId().hashCode() : 0);
        return result;
    }
}
