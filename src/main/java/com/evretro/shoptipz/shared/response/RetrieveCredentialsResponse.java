/*
 * Carries only the inherited Result status, with no payload of its own. The no-argument
 * constructor leaves that status null.
 */
package com.evretro.shoptipz.shared.response;

import java.io.Serializable;

public class RetrieveCredentialsResponse extends Response implements Serializable {

    public RetrieveCredentialsResponse() {
    }

    public RetrieveCredentialsResponse(Result result) {
        super(result);
    }

}
