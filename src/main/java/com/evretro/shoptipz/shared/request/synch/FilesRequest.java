package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;

/**
 * A request about one stored file, naming which kind of file it is.
 */
public class FilesRequest extends SynchRequest {

    public enum Type {
        REQUESTER_IMAGE, IDENTIFIED_USER_IMAGE, IDENTIFIED_CHAT_ONE_IMAGE
    }

    private Type type;

    public FilesRequest() {
    }

    public FilesRequest(LoginInfo loginInfo, Type type) {
        super(loginInfo);
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
