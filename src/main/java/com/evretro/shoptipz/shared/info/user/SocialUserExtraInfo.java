/*
 * A SocialUserInfo with an attached UserExtraDataInfo. The first constructor copies a
 * SocialUserInfo field by field through its getters into the second, which passes the eight social
 * fields to the superclass and keeps the extra data.
 */
package com.evretro.shoptipz.shared.info.user;

import java.io.Serializable;

public class SocialUserExtraInfo extends SocialUserInfo implements Serializable {

    private UserExtraDataInfo extraDataInfo;

    public SocialUserExtraInfo(SocialUserInfo sInfo, UserExtraDataInfo extraDataInfo) {
        // sInfo must not be null, since its getters are called directly; only the fields exposed
        // by these eight getters are carried over.
        this(sInfo.getUserIdentifier(), sInfo.getUserImageIdentifier(),
                sInfo.getUserImageUrl(), sInfo.getUserNickname(), sInfo.getStatusText(),
                sInfo.getFollowers(), sInfo.getFollowing(), sInfo.getPosts(), extraDataInfo);
    }

    public SocialUserExtraInfo(String userIdentifier, String userImageIdentifier,
                               String userImageUrl, String userNickname, String statusText, int followers, int following, int posts, UserExtraDataInfo extraDataInfo) {
        super(userIdentifier, userImageIdentifier, userImageUrl, userNickname, statusText, followers, following, posts);
        this.extraDataInfo = extraDataInfo;
    }

    public UserExtraDataInfo getExtraDataInfo() {
        return extraDataInfo;
    }

    public void setExtraDataInfo(UserExtraDataInfo extraDataInfo) {
        this.extraDataInfo = extraDataInfo;
    }
}
