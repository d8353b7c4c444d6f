/*
 * Adds nothing to FilesRequest; its constructor forwards the login info and the file type
 * unchanged.
 */
package com.evretro.shoptipz.shared.request.synch;

import com.evretro.shoptipz.shared.info.LoginInfo;

import java.io.Serializable;

public class UploadFileRequest extends FilesRequest implements Serializable {

    public UploadFileRequest() {
    }

    public UploadFileRequest(LoginInfo loginInfo, Type fileType) {
        super(loginInfo, fileType);
    }
}
