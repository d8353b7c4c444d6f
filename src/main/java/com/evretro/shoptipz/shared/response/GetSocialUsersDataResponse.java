/*
 * Carries a Result status and a String-keyed map of social user records.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.user.SocialUserInfo;

import java.io.Serializable;
import java.util.Map;

public class GetSocialUsersDataResponse extends Response implements Serializable {

    Map<String, SocialUserInfo> data;

    /**
     * The only constructor requires a Result. The map starts null until setData is called.
     */
    public GetSocialUsersDataResponse(Result result) {
        super(result);
    }

    public Map<String, SocialUserInfo> getData() {
        return data;
    }

    public void setData(Map<String, SocialUserInfo> data) {
        this.data = data;
    }
}
