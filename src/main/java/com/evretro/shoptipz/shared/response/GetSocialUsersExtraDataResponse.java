/*
 * Carries a Result status and a String-keyed map of extra social user records.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.user.SocialUserExtraInfo;

import java.io.Serializable;
import java.util.Map;

public class GetSocialUsersExtraDataResponse extends Response implements Serializable {

    Map<String, SocialUserExtraInfo> data;

    /**
     * The sole constructor takes only the status. The map stays null until setData stores one.
     */
    public GetSocialUsersExtraDataResponse(Result result) {
        super(result);
    }

    public Map<String, SocialUserExtraInfo> getData() {
        return data;
    }

    public void setData(Map<String, SocialUserExtraInfo> data) {
        this.data = data;
    }

}
