/*
 * Runs in the background to download the Facebook profile picture for the user ID passed as the
 * first parameter. It decodes the picture, re-encodes it as PNG into a temporary file, and builds
 * an upload request from the stored login info. On success, onPostExecute runs on the UI thread
 * and hands the file and request to UpdateFileTask. doInBackground must therefore fill
 * tempImageFile, updateUserImageListener and request before it returns SUCCESS.
 */
package com.evretro.shoptipz;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.storage.IntStorage;
import com.evretro.shoptipz.profile.UpdateFileListener;
import com.evretro.shoptipz.profile.UpdateFileTask;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;
import com.evretro.shoptipz.shared.request.synch.UploadFileRequest;
import com.evretro.shoptipz.shared.response.Response;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * Fetches Facebook user profile image, saves it to a temporary file and uploads it to
 * the server.
 *
 */
public class FetchFacebookProfileImageTask extends AsyncTask<String, Void, Response.Result> {

	private Context context;
	private File tempImageFile;
	private String userID;
	private UpdateFileListener updateUserImageListener;
	private UploadFileRequest request;

	public FetchFacebookProfileImageTask(Context context) {
		this.context = context;
	}

	@Override
	protected Response.Result doInBackground(String... params) {
		// Only the first parameter is read; an empty params array would throw
		// ArrayIndexOutOfBoundsException, which the IOException catch below does not handle.
		this.userID = params[0];
		try {
			URL imageURL = new URL("https://graph.facebook.com/" + userID + "/picture?type=large");
			tempImageFile = getFbImageFile(imageURL);

			final LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(context);

			updateUserImageListener = new UpdateFileListener() {

				@Override
				public void profileImageReady(String pFilePath) {}

				@Override
				public FilesRequest.Type getType() { return FilesRequest.Type.REQUESTER_IMAGE; }

				@Override
				public Context getContext() { return context; }
			};

			request = new UploadFileRequest(loginInfo, updateUserImageListener.getType());
		} catch (IOException e) {
			e.printStackTrace();
			// Any IOException from the download, decoding or saving ends the task with FAILED, so
			// onPostExecute starts no upload.
			return Response.Result.FAILED;
		}
		return Response.Result.SUCCESS;
	}

	/**
	 * Requests Facebook user profile image and saves it as a temporary PNG file
	 * @param imageURL address of the image
	 * @return the saved file
	 * @throws IOException
	 */
	private File getFbImageFile(URL imageURL) throws IOException {
		InputStream stream = imageURL.openConnection().getInputStream();
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(stream);
		} finally {
			stream.close();
		}
		// decodeStream returns null when the bytes cannot be decoded as an image; that case is
		// turned into an IOException so the task reports FAILED.
		if (bitmap == null) {
			throw new IOException("Not an image: " + imageURL);
		}
	    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	    // PNG is lossless, so compress ignores the quality argument of 0.
	    bitmap.compress(Bitmap.CompressFormat.PNG, 0, bytes);
	
	    String filename = "TEMP" + "facebook_image" + Common.DOT_PNG;
	    
	    return IntStorage.saveTempProfileImage(context, filename, bytes);
	}

	@Override
	protected void onPostExecute(Response.Result result) {
		if (result == Response.Result.SUCCESS) {
			new UpdateFileTask(updateUserImageListener, tempImageFile, null).execute(request);
		}
	}

}
