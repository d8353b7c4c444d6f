/*
 * Uploads an image file to the server in the background behind a spinner that cannot be cancelled,
 * then, on a good response, approves the temporary file in IntStorage under an identifier and
 * nickname chosen by the listener's type. It then decodes the stored image into the optional
 * ImageView and notifies the listener. doInBackground posts the request as multipart together with
 * the temp file and parses the JSON reply. onPostExecute runs on the UI thread afterwards and
 * dismisses the dialog before anything else. Server errors are reported only when an ImageView was
 * given.
 */
package com.evretro.shoptipz.profile;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.google.gson.JsonSyntaxException;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.common.storage.IntStorage;
import com.evretro.shoptipz.product.UserIdToImageNameMap;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;
import com.evretro.shoptipz.shared.request.synch.UploadFileRequest;
import com.evretro.shoptipz.shared.response.Response;
import com.evretro.shoptipz.shared.response.UploadFileResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.IOUtils;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class UpdateFileTask extends AsyncTask<UploadFileRequest, Void, UploadFileResponse> {
    private static final String TAG = "UpdateImageRequest";
    private UpdateFileListener listener;
    private ProgressDialog dialog;
    private UploadFileRequest request;
    private File tempImageFile;
    private ImageView imageView;

    public UpdateFileTask(UpdateFileListener updateUserImageListener, File outputFile,
            ImageView imageView) {
        this.listener = updateUserImageListener;
        this.tempImageFile = outputFile;
        this.imageView = imageView;
        // The dialog is built from the listener's context here, so the listener must be non-null
        // when the task is constructed.
        dialog = new ProgressDialog(listener.getContext(), R.style.MyTheme);
    }

    @Override
    protected void onPreExecute() {
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
    }

    @Override
    protected UploadFileResponse doInBackground(final UploadFileRequest... params) {
        // Only the first request is used; execute must be given at least one, or params[0] throws.
        request = params[0];
        return postUpdateImageRequest(request);
    }

    @Override
    protected void onPostExecute(UploadFileResponse response) {
        if (dialog.isShowing())
            dialog.dismiss();
        if (Common.isGoodServerResponse(response)) {
            UserInfo userInfo = RegistrationCommon.loadUserCredentials(listener.getContext());
            String identifier, nickname;
            // Chooses the storage keys. A requester image uses the saved user's identifier and
            // nickname, a chat-one image uses the server-returned file identifier with a fixed
            // nickname, and any other type returns without approving or notifying.
            if (listener.getType() == FilesRequest.Type.REQUESTER_IMAGE) {
                identifier = userInfo.getIdentifier();
                nickname = userInfo.getNickname();
            } else if (listener.getType() == FilesRequest.Type.IDENTIFIED_CHAT_ONE_IMAGE) {
                identifier = response.getFileIdentifier();
                nickname = "UPLOADING_IMAGE_COMMENT";
            } else
                return;
            boolean success =
                    IntStorage.approveTempUserImage(TAG, listener.getContext(), tempImageFile,
                            isSilent(), identifier, nickname);
            if (success) {
                // The approved file's name is looked up with the same identifier and nickname pair
                // that was passed to approval.
                String filename =
                        UserIdToImageNameMap.getInstance(listener.getContext()).get(identifier,
                                nickname);
                try {
                    File file = IntStorage.getFile(listener.getContext(), filename);
                    FileInputStream stream = new FileInputStream(file);
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    // The stream is closed right after decoding. If decodeStream returns null, the
                    // view is left unchanged but the listener is still notified.
                    IOUtils.closeQuietly(stream);
                    if (bitmap != null && imageView != null) {
                        imageView.setImageBitmap(bitmap);
                    }
                    listener.profileImageReady(identifier);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.log(TAG, "Could not upload file !!!");
            // The error dialog appears only when an ImageView was supplied; a null response, from
            // a network or parse failure, passes a null result.
            if (imageView != null)
                Common.handleServerErrors(TAG, listener.getContext(),
                        response != null ? response.getResult() : null);
        }
    }

    private boolean isSilent() {
        // Silent when there is no view to update or the upload is a chat image.
        return (imageView == null || listener.getType() == FilesRequest.Type.IDENTIFIED_CHAT_ONE_IMAGE);
    }

    private UploadFileResponse postUpdateImageRequest(UploadFileRequest updateImageRequest) {
        try {
            ServerResponse httpResponse =
                    Common.httpPostImageMultipart(TAG, ServerConsts.UPLOAD_FILE,
                            updateImageRequest, tempImageFile);
            // A non-success HTTP result is wrapped in a new response built from that result and
            // null, so the caller still sees why it failed.
            if (httpResponse.getResult() == Response.Result.SUCCESS) {
                String json = EntityUtils.toString(httpResponse.getEntity());
                return Common.getGson().fromJson(json, UploadFileResponse.class);
            } else
                return new UploadFileResponse(httpResponse.getResult(), null);
        } catch (JsonSyntaxException e) {
            Logger.e(TAG, "Unable to post (JSON): ", e);
        } catch (ClientProtocolException e) {
            Logger.e(TAG, "Unable to post (protocol): ", e);
        } catch (IOException e) {
            Logger.e(TAG, "Unable to post (IOException): ", e);
        }
        // Every caught exception is logged and yields null, which onPostExecute treats as a failed
        // upload.
        return null;
    }
}
