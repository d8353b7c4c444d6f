/*
 * Adds a status text and three counts to the related-user data; the identifier, image identifier,
 * image URL and nickname are handed to the superclass constructor. Only the followers count has a
 * setter, so following and posts keep their constructed values.
 */
package com.evretro.shoptipz.shared.info.user;

import java.io.Serializable;

/**
 * A related user with a status text and the counts of followers, following and posts.
 */
public class SocialUserInfo extends RelatedUserInfo implements Serializable {

    private String statusText;
    private int followers;
    private int following;
    private int posts;

    public SocialUserInfo() {
    }

    public SocialUserInfo(String userIdentifier, String userImageIdentifier, String userImageUrl, String userNickname,
                          String statusText, int followers, int following, int posts) {
        // The four user fields go to the superclass unchanged; the no-argument constructor leaves
        // the status text null and every count at 0.
        super(userIdentifier, userImageIdentifier, userImageUrl, userNickname);
        this.statusText = statusText;
        this.followers = followers;
        this.following = following;
        this.posts = posts;
    }

    public String getStatusText() {
        return statusText;
    }

    public int getFollowers() {
        return followers;
    }

    public void setFollowers(int followers) {
        this.followers = followers;
    }

    public int getFollowing() {
        return following;
    }

    public int getPosts() {
        return posts;
    }
}
