/*
 * Downloads the file for one GetFilesRequest in the background and saves it to internal storage as
 * the identifier plus Common.DOT_PNG. The file name is recorded in UserIdToImageNameMap only when
 * the file decodes as a bitmap. Back on the UI thread, onImageReady fires if the saved file
 * decodes. If no file came back (a 404, no entity, a null identifier or a caught error), the
 * identifier is recorded with no file name and onNoImageFound fires. The listener may be null, in
 * which case the callbacks are skipped.
 */
package com.evretro.shoptipz.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.common.storage.IntStorage;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.shared.request.synch.GetFilesRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;

public class GetChatImageTask extends AsyncTask<GetFilesRequest, Void, File> {
    
    private static final String TAG = "GetUserImageTask";
    private Context context;
    private OnImageReadyListener listener;
    private GetFilesRequest request;
    private String userNickname;
    
    public GetChatImageTask(Context ctx, final OnImageReadyListener onComplete, String nickname) {
        this.context = ctx;
        this.listener = onComplete;
        this.userNickname = nickname;
    }
    
    @Override
    protected File doInBackground(GetFilesRequest... reqs) {
        // Kept in a field so onPostExecute can read the identifier when recording a missing image.
        this.request = reqs[0];
        return postGetFileRequest(request);
    }
    
    @Override
    protected void onPostExecute(File filesResponse) {
        if (filesResponse != null) {
            // Decoded only to confirm the file is a valid image; the bitmap itself is not kept.
            Bitmap mMyBitmap;
            try {
                FileInputStream stream = new FileInputStream(filesResponse);
                mMyBitmap = BitmapFactory.decodeStream(stream);
                IOUtils.closeQuietly(stream);
                if (mMyBitmap != null) {
                    if (listener != null) {
                        listener.onImageReady();
                    }
                }                       
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            // Stores null as the file name for this identifier, marking the user as having no
            // image.
            UserIdToImageNameMap.getInstance(context).put(context, request.getIdentifier(), null, userNickname);
            if (listener != null) {
                listener.onNoImageFound(context);
            }
        }
    }
    
    private File postGetFileRequest(GetFilesRequest request) {
        try {
            HttpResponse response = Common.httpPostResponse(TAG, ServerConsts.GET_FILES, request);
            // A 404 status is treated as the user having no image, not as an error.
            if (response.getStatusLine().getStatusCode() == 404) {
                Logger.log(TAG, "File not found! ");
                return null;
            } else if (response.getEntity() != null) {
                String identifier = request.getIdentifier();
                if (identifier != null) {
                    // For example, identifier "42" yields "42" followed by Common.DOT_PNG.
                    String fileName = identifier + Common.DOT_PNG;
                    File userImage = IntStorage.saveUserProfileImage(context, fileName, response.getEntity());
                    
                    FileInputStream stream = new FileInputStream(userImage);
                    Bitmap mMyBitmap = BitmapFactory.decodeStream(stream);
                    IOUtils.closeQuietly(stream);
                    // Both branches return the saved file, but only a decodable image is recorded
                    // in the map. An undecodable file then gets no callback, because
                    // onPostExecute's own decode fails too.
                    if (mMyBitmap != null) {
                        // all went well, and the user image is good
                        UserIdToImageNameMap.getInstance(context).put(context, identifier, fileName, userNickname);
                        return userImage;
                    } else {
                        Logger.log(TAG, "Illegal file...");
                        return userImage;
                    }
                }
            }
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Unable to post (JSON): ", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "Unable to post (protocol): ", e);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to post (IOException): ", e);
        }
        return null;
    }
}
