/*
 * Carries one product's per-user data: an opinion, a favorite flag, an array of level-one chat
 * entries and a map from Integer to arrays of level-two entries. It is a serializable bean, built
 * empty and then filled through setters, or filled in one step by the five-argument constructor.
 */
package com.evretro.shoptipz.shared.info.product;

import com.evretro.shoptipz.shared.info.OpinionInfo;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

public class AddedProductDataInfo implements Serializable {

    private Integer productId;
    private OpinionInfo opinionInfo;
    /**
     * Boxed Boolean: the no-arg constructor leaves it null, and unboxing that null into a boolean
     * throws NullPointerException.
     */
    private Boolean isFavorite;
    private ChatOneEntryInfo[] chatOneEntryInfos;
    /**
     * Keys are plain Integers; nothing here links them to productId or to the ids inside
     * chatOneEntryInfos.
     */
    private Map<Integer, ChatTwoEntryInfo[]> chatTwoEntryInfos;

    public AddedProductDataInfo() {
    }

    public AddedProductDataInfo(Integer productId, OpinionInfo opinionInfo, Boolean isFavorite, ChatOneEntryInfo[] chatOneEntryInfos, Map<Integer, ChatTwoEntryInfo[]> chatTwoEntryInfos) {
        this.productId = productId;
        this.opinionInfo = opinionInfo;
        this.isFavorite = isFavorite;
        this.chatOneEntryInfos = chatOneEntryInfos;
        this.chatTwoEntryInfos = chatTwoEntryInfos;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public OpinionInfo getOpinionInfo() {
        return opinionInfo;
    }

    public void setOpinionInfo(OpinionInfo opinionInfo) {
        this.opinionInfo = opinionInfo;
    }

    public Boolean getIsFavorite() {
        return isFavorite;
    }

    public void setIsFavorite(Boolean isFavorite) {
        this.isFavorite = isFavorite;
    }

    public ChatOneEntryInfo[] getChatOneEntryInfos() {
        return chatOneEntryInfos;
    }

    public void setChatOneEntryInfos(ChatOneEntryInfo[] chatOneEntryInfos) {
        this.chatOneEntryInfos = chatOneEntryInfos;
    }

    public Map<Integer, ChatTwoEntryInfo[]> getChatTwoEntryInfos() {
        return chatTwoEntryInfos;
    }

    public void setChatTwoEntryInfos(Map<Integer, ChatTwoEntryInfo[]> chatTwoEntryInfos) {
        this.chatTwoEntryInfos = chatTwoEntryInfos;
    }

    @Override
    public String toString() {
        // Arrays.toString expands the top-level array by content, but the map's own toString
        // prints each array value by type and hash, not by its elements.
        return "AddedProductDataInfo{" +
                "productId=" + productId +
                ", opinionInfo=" + opinionInfo +
                ", isFavorite=" + isFavorite +
                ", chatOneEntryInfos=" + Arrays.toString(chatOneEntryInfos) +
                ", chatTwoEntryInfos=" + chatTwoEntryInfos +
                '}';
    }
}
