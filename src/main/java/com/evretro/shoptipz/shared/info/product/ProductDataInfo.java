/*
 * Bundles a product with its vote data, the current user's opinion and favorite flag, and the chat
 * data into one serializable value. It is filled either by the five-argument constructor or by
 * setters after the empty constructor, and each getter returns the stored object itself.
 */
package com.evretro.shoptipz.shared.info.product;

import com.evretro.shoptipz.shared.info.OpinionInfo;

import java.io.Serializable;

public class ProductDataInfo implements Serializable {
    private ProductInfo product;
    private ProductVotesDataInfo productVotesData;

    private OpinionInfo userOpinion;
    /**
     * The constructor takes a primitive boolean and so always stores true or false; only the
     * no-arg constructor or setIsUserFavorite(null) leaves it null, and unboxing that null throws
     * NullPointerException.
     */
    private Boolean isUserFavorite;

    /**
     * Same ChatDataInfo type that AddProductDataReportInfo wraps, so chat data moves between the
     * two without conversion.
     */
    private ChatDataInfo chatInfo;

    public ProductDataInfo() {}

    public ProductDataInfo(ProductInfo product, ProductVotesDataInfo productVotesData, OpinionInfo userOpinion, boolean isUserFavorite, ChatDataInfo chatDataInfo) {
        this.product = product;
        this.productVotesData = productVotesData;
        this.userOpinion = userOpinion;
        this.isUserFavorite = isUserFavorite;
        this.chatInfo = chatDataInfo;
    }

    public ProductInfo getProduct() {
        return product;
    }

    public void setProduct(ProductInfo product) {
        this.product = product;
    }

    public ProductVotesDataInfo getProductVotesData() {
        return productVotesData;
    }

    public void setProductVotesData(ProductVotesDataInfo productVotesData) {
        this.productVotesData = productVotesData;
    }

    public OpinionInfo getUserOpinion() {
        return userOpinion;
    }

    public void setUserOpinion(OpinionInfo userOpinion) {
        this.userOpinion = userOpinion;
    }

    public Boolean getIsUserFavorite() {
        return isUserFavorite;
    }

    public void setIsUserFavorite(Boolean isUserFavorite) {
        this.isUserFavorite = isUserFavorite;
    }

    public ChatDataInfo getChatInfo() {
        return chatInfo;
    }

    public void setChatInfo(ChatDataInfo chatInfo) {
        this.chatInfo = chatInfo;
    }
}
