package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;

/**
 * Asks for the file stored under identifier (a user's identifier for a user image).
 */
public class GetFilesRequest extends FilesRequest {

    private String identifier;

    public GetFilesRequest() {
    }

    public GetFilesRequest(LoginInfo loginInfo, Type type) {
        super(loginInfo, type);
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
