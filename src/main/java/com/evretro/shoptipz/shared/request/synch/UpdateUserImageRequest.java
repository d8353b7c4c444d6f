/*
 * Deprecated request that adds no state; it only forwards the login info to SynchRequest.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;

import java.io.Serializable;

@Deprecated
public class UpdateUserImageRequest extends SynchRequest implements Serializable {

    public UpdateUserImageRequest() {
    }

    public UpdateUserImageRequest(LoginInfo loginInfo) {
        super(loginInfo);
    }
}
