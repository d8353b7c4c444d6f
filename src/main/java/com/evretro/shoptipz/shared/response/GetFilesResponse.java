/*
 * Holds a Result status and a lazily created list of open file streams. The list is built by the
 * varargs constructor or grown one stream at a time through addFileInputStream.
 */
package com.evretro.shoptipz.shared.response;

import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetFilesResponse extends Response implements Serializable {

    /** Open streams are local to this side and are not serialized with the response. */
    private transient List<FileInputStream> fileInputStreams;

    public GetFilesResponse() {
    }

    public GetFilesResponse(Result result, FileInputStream... fileInputStreams) {
        super(result);
        int len = fileInputStreams.length;
        // With zero streams the list stays null. Null arguments are skipped, so (a, null, b) keeps
        // two entries.
        if (len > 0) {
            this.fileInputStreams = new ArrayList<>(len);
            for (FileInputStream fileInputStream : fileInputStreams) {
                if (fileInputStream != null) {
                    this.fileInputStreams.add(fileInputStream);
                }
            }
        }
    }

    public List<FileInputStream> getFileInputStreams() {
        return fileInputStreams;
    }

    public void addFileInputStream(FileInputStream fileInputStream) {
        // Unlike the constructor, this adds a null argument as is.
        if (fileInputStreams == null) fileInputStreams = new ArrayList<>();
        fileInputStreams.add(fileInputStream);
    }
}
