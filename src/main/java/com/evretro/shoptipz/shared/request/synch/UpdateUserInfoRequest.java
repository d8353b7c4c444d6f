/*
 * A signed-in request carrying one UserInfo set in the constructor, next to the LoginInfo passed
 * to SynchRequest. With no setter, the user data can't be replaced later.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;

/**
 * Carries the user's new account data.
 */
public class UpdateUserInfoRequest extends SynchRequest {

    private UserInfo userInfo;

    public UpdateUserInfoRequest() {
    }

    public UpdateUserInfoRequest(LoginInfo loginInfo, UserInfo userInfo) {
        super(loginInfo);
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
