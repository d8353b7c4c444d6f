/*
 * Pairs the Result handed to Response with one UserInfo; both are fixed at construction and can
 * only be read afterwards.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.user.UserInfo;

import java.io.Serializable;

public class RegisterUserResponse extends Response implements Serializable {

    private UserInfo userInfo;

    public RegisterUserResponse() {
    }

    public RegisterUserResponse(Result result, UserInfo userInfo) {
        super(result);
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
