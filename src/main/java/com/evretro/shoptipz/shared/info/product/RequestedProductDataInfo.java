/*
 * Names one product by id, the set of data parts requested for it, and the parameters for pulling
 * its chat; a plain serializable holder with no checks between the fields.
 */
package com.evretro.shoptipz.shared.info.product;

import java.io.Serializable;
import java.util.Set;

public class RequestedProductDataInfo implements Serializable {
    /**
     * Each constant names one kind of product data that may be put in requestedData.
     */
    public static enum productData {
        INFO,
        USER_OPINION,
        IS_USER_FAVORITE,
        VOTES,
        CHAT
    }

    private Integer productId;
    private Set<productData> requestedData;
    private ChatPullParamsInfo chatPullParamsInfo;


    public RequestedProductDataInfo() {
    }

    public RequestedProductDataInfo(Integer productId, Set<productData> requestedData,
                                    ChatPullParamsInfo chatPullParamsInfo) {
        this.productId = productId;
        // The set is stored by reference, so later changes the caller makes to it show through
        // getRequestedData.
        this.requestedData = requestedData;
        this.chatPullParamsInfo = chatPullParamsInfo;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Set<productData> getRequestedData() {
        return requestedData;
    }

    public void setRequestedData(Set<productData> requestedData) {
        this.requestedData = requestedData;
    }

    public ChatPullParamsInfo getChatPullParamsInfo() {
        return chatPullParamsInfo;
    }

    public void setChatPullParamsInfo(ChatPullParamsInfo chatPullParamsInfo) {
        this.chatPullParamsInfo = chatPullParamsInfo;
    }
}
