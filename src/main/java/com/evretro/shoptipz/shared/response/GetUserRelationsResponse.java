/*
 * Delivers a Result status and a two-level map of related social users. The outer key is a
 * relation type, the inner key a relation context, and each inner value is a set of users.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.user.SocialUserInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsContextInfo;
import com.evretro.shoptipz.shared.info.user.UserRelationsTypeInfo;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

public class GetUserRelationsResponse extends Response implements Serializable {

    /**
     * Starts null under both constructors and is filled only through setRelationTypesMap. The map
     * is stored as given, so later changes by the caller show through.
     */
    private Map<UserRelationsTypeInfo, Map<UserRelationsContextInfo, Set<SocialUserInfo>>> relationTypesMap;

    public GetUserRelationsResponse() {
    }

    public GetUserRelationsResponse(Result result) {
        super(result);
    }

    public void setRelationTypesMap(Map<UserRelationsTypeInfo, Map<UserRelationsContextInfo, Set<SocialUserInfo>>> relationTypesMap) {
        this.relationTypesMap = relationTypesMap;
    }

    public Map<UserRelationsTypeInfo, Map<UserRelationsContextInfo, Set<SocialUserInfo>>> getRelationTypesMap() {
        return relationTypesMap;
    }
}
