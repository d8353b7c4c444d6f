/*
 * Wraps a Result status and an array of FileS3Info records, taken as varargs so callers can pass
 * any number of records or an existing array.
 */
package com.evretro.shoptipz.shared.response;

import com.evretro.shoptipz.shared.info.FileS3Info;

import java.io.Serializable;

public class GetFilesS3Response extends Response implements Serializable {

    FileS3Info[] fInfos;

    public GetFilesS3Response() {
    }

    /**
     * Calling with no records stores an empty array, not null.
     */
    public GetFilesS3Response(Result result, FileS3Info... fInfos) {
        super(result);
        this.fInfos = fInfos;
    }

    public FileS3Info[] getfInfos() {
        return fInfos;
    }

    public void setfInfos(FileS3Info[] fInfos) {
        this.fInfos = fInfos;
    }
}
