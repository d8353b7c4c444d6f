/*
 * Request carrying an int limit and an array of excluded identifiers, both stored as given, next
 * to the login info handed to SynchRequest. The limit is 0 after the no-arg constructor.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;

import java.io.Serializable;

public class GetRecommendedUsersRequest extends SynchRequest implements Serializable {

    private int limit;
    private String[] excludedIdentifiers;

    public GetRecommendedUsersRequest() {
    }

    /**
     * Through varargs, calling with no identifiers stores an empty array, while an explicit null
     * array is stored as null.
     */
    public GetRecommendedUsersRequest(LoginInfo loginInfo, int limit, String... excludedIdentifiers) {
        super(loginInfo);
        this.limit = limit;
        this.excludedIdentifiers = excludedIdentifiers;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public String[] getExcludedIdentifiers() {
        return excludedIdentifiers;
    }

    public void setExcludedIdentifiers(String[] excludedIdentifiers) {
        this.excludedIdentifiers = excludedIdentifiers;
    }
}
