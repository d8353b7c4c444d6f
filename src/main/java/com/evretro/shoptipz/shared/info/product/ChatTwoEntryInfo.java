/*
 * One level-two chat entry, field for field the same as ChatOneEntryInfo but without a shared
 * supertype. ChatTwoDataInfo holds arrays of it, and AddedProductDataInfo maps Integers to arrays
 * of it. fileIdentifier, userIdentifier and userImageUrl are filled only through their setters,
 * since neither constructor takes them.
 */
package com.evretro.shoptipz.shared.info.product;

import com.evretro.shoptipz.shared.info.OpinionInfo;

import java.io.Serializable;
import java.util.Date;

public class ChatTwoEntryInfo implements Serializable {

    private String fileIdentifier;

    private String userIdentifier;
    private String userImageUrl;

    private OpinionInfo opinion;
    private String text;
    private String imageIdentifier;

    private Integer id;
    private String userNickname;
    private String attachedImageUrl;
    /**
     * The getter hands out this same mutable Date, so a caller that changes it alters the entry.
     */
    private Date dateAdded;
    /**
     * Boxed, so it stays null rather than zero unless the eight-argument constructor or the setter
     * sets it.
     */
    private Integer likes;


    public ChatTwoEntryInfo() {
    }


    /**
     * Sets only opinion, text and imageIdentifier; id, userNickname, attachedImageUrl, dateAdded,
     * likes and the setter-only fields remain null.
     */
    public ChatTwoEntryInfo(OpinionInfo opinion, String text, String imageIdentifier) {
        this.opinion = opinion;
        this.text = text;
        this.imageIdentifier = imageIdentifier;
    }

    /**
     * Sets the eight listed values; fileIdentifier, userIdentifier and userImageUrl still stay
     * null until their setters run.
     */
    public ChatTwoEntryInfo(Integer id, String userNickname, OpinionInfo opinion, String text, String imageIdentifier, String attachedImageUrl, Date dateAdded, Integer likes) {
        this.id = id;
        this.userNickname = userNickname;
        this.opinion = opinion;
        this.text = text;
        this.imageIdentifier = imageIdentifier;
        this.attachedImageUrl = attachedImageUrl;
        this.dateAdded = dateAdded;
        this.likes = likes;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getFileIdentifier() {
        return fileIdentifier;
    }

    public void setFileIdentifier(String fileIdentifier) {
        this.fileIdentifier = fileIdentifier;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public OpinionInfo getOpinion() {
        return opinion;
    }

    public void setOpinion(OpinionInfo opinion) {
        this.opinion = opinion;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageIdentifier() {
        return imageIdentifier;
    }

    public void setImageIdentifier(String imageIdentifier) {
        this.imageIdentifier = imageIdentifier;
    }

    public String getAttachedImageUrl() {
        return attachedImageUrl;
    }

    public void setAttachedImageUrl(String attachedImageUrl) {
        this.attachedImageUrl = attachedImageUrl;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public Integer getLikes() {
        return likes;
    }

    public void setLikes(Integer likes) {
        this.likes = likes;
    }
}
