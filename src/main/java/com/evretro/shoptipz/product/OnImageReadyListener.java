/*
 * Callbacks for an image load: success and no image found, plus the context and file type used.
 */
package com.evretro.shoptipz.product;

import android.content.Context;

import com.evretro.shoptipz.shared.request.synch.FilesRequest;

public interface OnImageReadyListener {
        public void onImageReady();
        public void onNoImageFound(Context ctx);
        public Context getContext();
        public FilesRequest.Type getType();
}
