/*
 * Holds one UserInfo set at construction; the no-argument constructor leaves it null, and no
 * setter can replace it.
 */
package com.evretro.shoptipz.shared.request.registartion;

import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.Request;

/**
 * Registers the user described by userInfo.
 */
public class RegistrationRequest extends Request {

    private UserInfo userInfo;

    public RegistrationRequest() {
    }

    public RegistrationRequest(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
