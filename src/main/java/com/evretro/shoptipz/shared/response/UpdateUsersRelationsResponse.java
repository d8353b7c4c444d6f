/*
 * Reports only a Result status; the sole constructor requires that status.
 */
package com.evretro.shoptipz.shared.response;

import java.io.Serializable;

public class UpdateUsersRelationsResponse extends Response implements Serializable {

    public UpdateUsersRelationsResponse(Result result) {
        super(result);
    }
}
