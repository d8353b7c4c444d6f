/*
 * Request carrying a set of user identifiers next to the login info handed to SynchRequest. The
 * set is stored as passed, without a copy, so later changes by the caller show through.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;

import java.util.Set;

public class GetSocialUsersDataRequest extends SynchRequest {

    private Set<String> userIdentifiers;

    public GetSocialUsersDataRequest() {
    }

    public GetSocialUsersDataRequest(LoginInfo loginInfo, Set<String> userIdentifiers) {
        super(loginInfo);
        this.userIdentifiers = userIdentifiers;
    }

    public Set<String> getUserIdentifiers() {
        return userIdentifiers;
    }

    public void setUserIdentifiers(Set<String> userIdentifiers) {
        this.userIdentifiers = userIdentifiers;
    }
}
