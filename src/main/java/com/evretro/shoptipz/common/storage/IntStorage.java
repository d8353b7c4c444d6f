/*
 * Reads and writes files in the app's private files directory, addressed by bare filenames.
 * Profile images arrive as raw bytes or as an HTTP entity; a temp image's name is also stored
 * under TEMP_USER_IMAGE_FILENAME. approveTempUserImage later renames a temp file to userId plus
 * Common.DOT_PNG and registers it in UserIdToImageNameMap. Writes use MODE_PRIVATE, which replaces
 * any existing content.
 */
package com.evretro.shoptipz.common.storage;

import android.app.Dialog;
import android.content.Context;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.product.UserIdToImageNameMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.http.HttpEntity;

public class IntStorage {

	private static final String TAG = "IntStorage";

	public static File saveTempProfileImage(Context context, String filename, ByteArrayOutputStream outputStream)
			throws IOException
	{
		// Built before writing; it names the same location openFileOutput writes to inside
		// getFilesDir, so the caller gets a handle to the saved file.
		File file = new File(context.getFilesDir(), filename);
		FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			fos.write(outputStream.toByteArray());
		} finally {
			fos.close();
		}

		// Store the temporary filename in the properties for future retrieval
		Common.writePropertyString(context, "TEMP_USER_IMAGE_FILENAME", filename);

		return file;
	}

	public static File saveUserProfileImage(Context context, String filename, HttpEntity entity)
			throws IOException
	{
		File file = new File(context.getFilesDir(), filename);
		FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		try {
			// The entity streams its content straight into the file.
			entity.writeTo(fos);
		} finally {
			fos.close();
		}
		return file;
	}


	public static File getFile(Context context, String filename)
	{
		// new File(parent, null) would throw NullPointerException, so a null name returns null
		// instead.
		if (filename == null)
		{
			return null;
		}
		return new File(context.getFilesDir(), filename);
	}

	public static boolean saveFile(Context context, String filename, String data)
	{
		// Becomes true only after the write and close both finish; any IOException, including one
		// from close, prints a stack trace and returns false.
		boolean success = false;
		try
		{
			FileOutputStream outputStream = context.openFileOutput(filename, Context.MODE_PRIVATE);
			// Uses the platform default charset to encode the text.
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
			try {
				outputStreamWriter.write(data);
				outputStreamWriter.flush();
			} finally {
				outputStreamWriter.close();
			}
			success = true;
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return success;
	}

	public static void deleteFile(Context context, String filename)
	{
		// A null name or a missing file does nothing.
		if (filename != null)
		{
			File imageFile = new File(context.getFilesDir(), filename);
			if (imageFile.exists())
			{
				imageFile.delete();
			}
		}
	}


	/*
	 * Approve temp image for a final name (the given identifier) in the internal storage.
	 */
	public static boolean approveTempUserImage(String LTAG, Context context, File tempImageFile, boolean silent, String userId, String nickname)
	{
		// Returns false at once when there is no user id yet.
		boolean success = false;

		if (userId == null)
		{
			return success; // No user for approval yet
		} else
		{
			// Overwrite the old image

			Logger.log(LTAG, "context: " + context);
			Logger.log(LTAG, "identifier: " + userId);
			// The final name is the user id with Common.DOT_PNG appended, which also becomes the
			// map entry below.
			final String filename = userId + Common.DOT_PNG;
			Logger.log(LTAG, "filename: " + filename);
			Logger.log(LTAG, "tempImageFile path: " + tempImageFile.getAbsolutePath());
			final File path = new File(context.getFilesDir() + File.separator + filename);
			Logger.log(LTAG, "path: " + path.getAbsolutePath());

			// Any old image is removed first, since renameTo's behaviour with an existing target
			// depends on the platform.
			if (path.exists())
			{
				path.delete();
			}
			// Moves the temp file rather than copying it, so on success it is gone from its old
			// path.
			success = tempImageFile.renameTo(path);
			if (!success)
			{
				Logger.log(LTAG, "Failed to update image");
				// silent suppresses both dialogs; otherwise context must be able to show a Dialog.
				if (!silent)
				{
					Dialog dialog = new Dialog(context);
					Common.showRedInfoDialog(dialog, "Failure", "Failed to upload image", "Ok");
				}
			} else
			{
				// The map is updated only after the rename succeeds.
				UserIdToImageNameMap.getInstance(context).put(context, userId, filename, nickname);
				Logger.log(LTAG, "Image updated successfully");
				if (!silent)
				{
					Dialog dialog = new Dialog(context);
					Common.showGreenInfoDialog(dialog, "Success", "Image updated !", "Ok");
				}
			}
		}
		return success;
	}

}
