/*
 * One level-one chat entry: author fields, an opinion, text, image references, an id, a date and a
 * like count. The constructors fill different subsets, and fileIdentifier, userIdentifier and
 * userImageUrl get values only from their setters. ChatTwoEntryInfo has the same fields and
 * methods without a shared supertype, so a field added here exists there only if added there too.
 */
package com.evretro.shoptipz.shared.info.product;

import com.evretro.shoptipz.shared.info.OpinionInfo;

import java.io.Serializable;
import java.util.Date;

public class ChatOneEntryInfo implements Serializable {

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
     * java.util.Date is mutable and the getter returns the stored object, so a caller that changes
     * it changes this entry.
     */
    private Date dateAdded;
    /**
     * Boxed, so it is null rather than zero after the empty or three-argument constructor.
     */
    private Integer likes;

    public ChatOneEntryInfo() {
    }


    /**
     * Sets only opinion, text and imageIdentifier; id, userNickname, attachedImageUrl, dateAdded,
     * likes and the three setter-only fields stay null.
     */
    public ChatOneEntryInfo(OpinionInfo opinion, String text, String imageIdentifier) {
        this.opinion = opinion;
        this.text = text;
        this.imageIdentifier = imageIdentifier;
    }

    /**
     * Fills everything except fileIdentifier, userIdentifier and userImageUrl, which stay null
     * until their setters run.
     */
    public ChatOneEntryInfo(Integer id, String userNickname, OpinionInfo opinion, String text, String imageIdentifier, String attachedImageUrl, Date dateAdded, Integer likes) {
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
