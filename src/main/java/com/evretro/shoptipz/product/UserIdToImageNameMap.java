/*
 * Maps user and comment identifiers to image file names in internal storage, and user identifiers
 * to image URLs. The whole object is saved to preferences as Gson JSON under one key after each
 * change and restored on first getInstance. The static helpers read a stored image into a view or
 * ask the server for it through GetChatImageTask.
 */
package com.evretro.shoptipz.product;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.common.storage.IntStorage;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.request.synch.GetFilesRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Remembers, in preferences, which internal-storage file holds each user's or comment's image
 * (a null name: the server has none) and each user's image URL.
 */
public class UserIdToImageNameMap {

	private static final String TAG = "UserIdToImageNameMap";
	private static final String PREF_KEY = "UserIdToImageNameMap";
	private static UserIdToImageNameMap instance;

	/**
	 * transient makes Gson skip it, so the saved JSON holds only the two maps; getInstance sets it
	 * again after loading.
	 */
	private transient Context context;
	private Map<String, String> imageNames = new HashMap<String, String>();
	private Map<String, String> imageUrls = new HashMap<String, String>();

	public static synchronized UserIdToImageNameMap getInstance(Context context) {
		if (instance == null) {
			// The saved JSON is restored on the first call; a missing key gives null and a new
			// empty map.
			instance = Common.readObjectFromString(context, PREF_KEY, UserIdToImageNameMap.class);
			if (instance == null) {
				instance = new UserIdToImageNameMap();
			}
			// The application context is kept so the singleton holds no activity alive.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	public synchronized void put(Context context, String id, String fileName, String nickname) {
		Logger.log(TAG, "put " + id + " (" + nickname + "): " + fileName);
		imageNames.put(id, fileName);
		// The whole object is written again on each put, so the saved copy always matches memory.
		Common.writeObjectFromString(context, PREF_KEY, this);
	}

	public synchronized String get(String id, String nickname) {
		// The nickname argument plays no part in the lookup; a missing id and an id stored with a
		// null name both give null.
		return imageNames.get(id);
	}

	public synchronized boolean contains(String id) {
		return imageNames.containsKey(id);
	}

	public synchronized void userIdentifierToImageUrlPut(String id, String imageUrl, String nickname) {
		// Map.put returns the previous URL, so the save runs only for a new id or a changed URL;
		// e.g. putting the same URL twice saves once.
		if (!imageUrl.equals(imageUrls.put(id, imageUrl))) {
			Common.writeObjectFromString(context, PREF_KEY, this);
		}
	}

	public synchronized boolean userIdentifierToImageUrlContains(String id) {
		return imageUrls.containsKey(id);
	}

	public synchronized String userIdentifierToImageUrlGet(String id, String nickname) {
		return imageUrls.get(id);
	}

	/**
	 * Deletes every stored image file and forgets all names and URLs.
	 */
	public synchronized void clear(Context context) {
		for (String fileName : imageNames.values()) {
			IntStorage.deleteFile(context, fileName);
		}
		imageNames.clear();
		imageUrls.clear();
		// A null write removes the key, so getInstance in a later process starts from an empty
		// map.
		Common.writePropertyString(context, PREF_KEY, null);
	}

	/**
	 * @return true when the stored image file of the id decoded into the view
	 */
	public static boolean loadImageFromIntStorage(String id, Context context, ImageView imageView, String title) {
		// The title is passed as the nickname, which get ignores.
		File file = IntStorage.getFile(context, getInstance(context).get(id, title));
		if (file == null || !file.exists()) {
			return false;
		}
		// decodeFile returns null for content it cannot decode, and this then reports false.
		Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
		if (bitmap == null) {
			return false;
		}
		imageView.setImageBitmap(bitmap);
		return true;
	}

	public static void getUserImageFromServer(String id, OnImageReadyListener listener, String title) {
		Context context = listener.getContext();
		GetFilesRequest request = new GetFilesRequest(RegistrationCommon.loadLoginInfo(context), listener.getType());
		request.setIdentifier(id);
		// The listener supplies the context and file type; the task runs in the background and
		// reports to the listener.
		new GetChatImageTask(context, listener, title).execute(request);
	}
}
