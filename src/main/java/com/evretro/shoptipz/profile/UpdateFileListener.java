/*
 * Callback for a file upload: supplies context and file type, and receives the finished file
 * identifier.
 */
package com.evretro.shoptipz.profile;

import android.content.Context;

import com.evretro.shoptipz.shared.request.synch.FilesRequest;

public interface UpdateFileListener {

	Context getContext();

	void profileImageReady(String fileIdentifier);

	FilesRequest.Type getType();

}
