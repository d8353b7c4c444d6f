/*
 * Request naming a target user identifier and a UserRelationsTypeInfo, next to the login info
 * handed to SynchRequest. Both values are stored and returned as given, with no checks, so either
 * may be null. The no-arg constructor leaves both fields unset.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;

import java.io.Serializable;

public class UpdateUsersRelationsRequest extends SynchRequest implements Serializable {

    private String targetUserIdentifier;
    private UserRelationsTypeInfo type;

    public UpdateUsersRelationsRequest() {
    }

    public UpdateUsersRelationsRequest(LoginInfo loginInfo, String targetUserIdentifier, UserRelationsTypeInfo type) {
        super(loginInfo);
        this.targetUserIdentifier = targetUserIdentifier;
        this.type = type;
    }

    public String getTargetUserIdentifier() {
        return targetUserIdentifier;
    }

    public void setTargetUserIdentifier(String targetUserIdentifier) {
        this.targetUserIdentifier = targetUserIdentifier;
    }

    public UserRelationsTypeInfo getType() {
        return type;
    }

    public void setType(UserRelationsTypeInfo type) {
        this.type = type;
    }
}
