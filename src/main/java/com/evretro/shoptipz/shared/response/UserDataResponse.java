/*
 * Carries a Result, given to the Response constructor, and one UserInfo; the no-argument
 * constructor leaves the user null.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.user.UserInfo;

import java.io.Serializable;

public class UserDataResponse extends Response implements Serializable {

    private UserInfo userInfo;

    public UserDataResponse() {
    }

    public UserDataResponse(Result result, UserInfo userInfo) {
        super(result);
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
