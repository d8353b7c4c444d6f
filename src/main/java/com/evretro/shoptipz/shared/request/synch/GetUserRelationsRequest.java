/*
 * Request carrying two arrays, relation type infos and relation context infos, next to the login
 * info handed to SynchRequest. Both arrays are stored and returned by reference, null included.
 * The context field's name begins with a capital letter, which shapes how the constructor and the
 * setter refer to it.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsContextInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;

import java.io.Serializable;

public class GetUserRelationsRequest extends SynchRequest implements Serializable {

    private UserRelationsTypeInfo[] userRelationsTypeInfos;
    private UserRelationsContextInfo[] UserRelationsContextInfos;

    public GetUserRelationsRequest() {
    }

    public GetUserRelationsRequest(LoginInfo loginInfo, UserRelationsTypeInfo[] userRelationsTypeInfos,
                                   UserRelationsContextInfo[] UserRelationsContextInfos) {
        super(loginInfo);
        this.userRelationsTypeInfos = userRelationsTypeInfos;
        // The parameter has the same name as the field, so this. is needed here to target the
        // field.
        this.UserRelationsContextInfos = UserRelationsContextInfos;
    }

    public UserRelationsTypeInfo[] getUserRelationsTypeInfos() {
        return userRelationsTypeInfos;
    }

    public void setUserRelationsTypeInfos(UserRelationsTypeInfo[] userRelationsTypeInfos) {
        this.userRelationsTypeInfos = userRelationsTypeInfos;
    }

    public UserRelationsContextInfo[] getUserRelationsContextInfos() {
        return UserRelationsContextInfos;
    }

    public void setUserRelationsContextInfos(UserRelationsContextInfo[] userRelationsContextInfos) {
        // The lowercase parameter differs from the capitalised field name, so this unqualified
        // assignment still writes the field.
        UserRelationsContextInfos = userRelationsContextInfos;
    }
}
