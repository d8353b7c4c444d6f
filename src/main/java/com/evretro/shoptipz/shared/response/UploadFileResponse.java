/*
 * Returns a Result status and a file identifier string. The identifier is set by the two-argument
 * constructor or by setFileIdentifier, and stays null with the no-argument constructor.
 */
package com.evretro.shoptipz.shared.response;

import java.io.Serializable;

public class UploadFileResponse extends Response implements Serializable {

    private String fileIdentifier;

    public UploadFileResponse() {
    }

    public UploadFileResponse(Result result, String fileIdentifier) {
        super(result);
        this.fileIdentifier = fileIdentifier;
    }

    public String getFileIdentifier() {
        return fileIdentifier;
    }

    public void setFileIdentifier(String fileIdentifier) {
        this.fileIdentifier = fileIdentifier;
    }
}
