/*
 * Shows the profile settings screen and sends name, email, password and picture changes to the
 * server. Credentials come from RegistrationCommon when the view is built, and again on each
 * resume and each save. Edits go out through ProfileUpdateTask after a confirmation dialog. A
 * picked picture goes from the chooser result through a cache copy, EXIF rotation, downscaling and
 * PNG re-encoding into internal storage, then to UpdateFileTask. The static picture and image
 * helpers take their context and listener as arguments instead of using fields, and onAttach must
 * run before onCreateView because both depend on the stored activity.
 */
package com.evretro.shoptipz.profile;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.common.storage.FileUtils;
import com.evretro.shoptipz.common.storage.IntStorage;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.product.OnImageReadyListener;
import com.evretro.shoptipz.product.UserIdToImageNameMap;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.LoginInfo.LoginInfoType;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;
import com.evretro.shoptipz.shared.request.synch.FilesRequest.Type;
import com.evretro.shoptipz.shared.request.synch.UpdateUserInfoRequest;
import com.evretro.shoptipz.shared.request.synch.UploadFileRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.output.ByteArrayOutputStream;
import org.apache.commons.lang3.StringUtils;

public class SettingsFragment extends Fragment implements OnImageReadyListener, ProfileUpdateListener, UpdateFileListener {
	/**
	 * Target bound for the longer side when decoding. Because the sample size is a power of two,
	 * the result can fall well under it: a 1600-pixel side becomes 400.
	 */
	private static final int IMAGE_MAX_DIM_SIZE = 500;
	
	protected static final String TAG = "SettingsFragment";
	
	/**
	 * In ProfileUpdateTask only GSM_TOKEN is checked, to skip the success dialog.
	 */
	public static enum ProfileDetail {
		NAME,
		EMAIL,
		PICTURE,
		PASSWORD,
		GSM_TOKEN;
	}

	/**
	 * Set in onAttach and used as the context for storage reads, dialogs and tasks; it is null
	 * before attachment.
	 */
	private Activity activity;


	/**
	 * Inflated in onCreateView. Every listener looks its fields up from here at click time, so it
	 * reads whatever the user typed after setup.
	 */
	private View rootView;
	/**
	 * Request code passed to startActivityForResult and checked in changePictureCallback; results
	 * with any other code are ignored there.
	 */
	public static final int SELECT_IMAGE_CODE = 10;

	
	public SettingsFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		// Relies on activity already being set by onAttach.
		UserInfo userInfo = RegistrationCommon.loadUserCredentials(activity);
		
		setCommonViews(userInfo);
		
		return rootView;
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}
	
	public void onResume() {
		super.onResume();
		initPosAndTitle();
		// Facebook users get only the picture controls. The email, info and save views are hidden,
		// and the save and forgot-password listeners are not bound on this path.
		if (isFacebookUser()) {
			rootView.findViewById(R.id.emailProfileSettings).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.globalInfolayout).setVisibility(View.INVISIBLE);
			rootView.findViewById(R.id.saveBtn).setVisibility(View.INVISIBLE);
		} else {
			// Runs on every resume, so the name and email fields are refilled from stored
			// credentials and any unsaved edits in them are overwritten.
			setEmailUserViews(RegistrationCommon.loadUserCredentials(activity));
		}
		Common.setTracker(activity, "Settings");
	}
	
	public void onPause() {
		super.onPause();
		initPosAndTitle();
	}
	
	private void initPosAndTitle() {
		((NavigationDrawerActivity) activity).onSectionAttached(NavigationDrawerActivity.getPositionFromResource(R.string.settings));
		activity.getActionBar().setTitle(" " + getResources().getString(R.string.settings));
	}

	private boolean isFacebookUser() {
		// Compares the stored login type string with the enum constant's name.
		return RegistrationCommon.readUserLoginType(activity).equals(LoginInfoType.FACEBOOK_ID.name());
	}
	
	private void setEmailUserViews(UserInfo userInfo) {
		
		RelativeLayout layout = (RelativeLayout) rootView.findViewById(R.id.nameLayout);
		String nickname = userInfo.getNickname();
		((TextView) layout.findViewById(R.id.title)).setText(R.string.Name);
		((EditText) layout.findViewById(R.id.editText1)).setText(nickname);
		
		RelativeLayout emailLayout = (RelativeLayout) rootView.findViewById(R.id.emailLayout);
		((EditText) emailLayout.findViewById(R.id.editText1)).setText(userInfo.getEmailAddress());

		// Listeners are set again on each resume; setOnClickListener replaces the previous one
		// rather than adding another.
		setSaveBtnListener();
		
		setForgotPasswordListener();
	}
	
	private void setCommonViews(UserInfo userInfo) {
		
		setUserImage(userInfo, R.id.profilePic);
		
		setPictureChangeListener();
	}
	
	private void setUserImage(UserInfo userInfo, int profileImageViewId) {
		ImageView profileImageView = (ImageView) rootView.findViewById(profileImageViewId);
		OnImageReadyListener listener = getOnImageReadyListener(userInfo, profileImageView, activity);
		setUserImageView(listener, userInfo.getIdentifier(), profileImageView, userInfo.getNickname());
	}
	
	/**
	 * The returned listener reloads the image from internal storage into the given view when told
	 * it is ready. It ignores a missing server image and reports REQUESTER_IMAGE as its type.
	 */
	public static OnImageReadyListener getOnImageReadyListener(final UserInfo userInfo, final ImageView imageView, final Context context) {
		return new OnImageReadyListener() {

			@Override
			public void onNoImageFound(Context context) {
				//if no image found on server just ignore
			}
			
			@Override
			public void onImageReady() {
				UserIdToImageNameMap.loadImageFromIntStorage(userInfo.getIdentifier(), context, imageView, userInfo.getNickname());
			}

			@Override
			public Context getContext() {
				return context;
			}

			@Override
			public Type getType() {
				return Type.REQUESTER_IMAGE;
			}
		};
	}

	private void setForgotPasswordListener()
	{
		TextView forgotPass = (TextView) rootView.findViewById(R.id.forgotPass);
		forgotPass.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	            
				RelativeLayout emailLayout = (RelativeLayout) rootView.findViewById(R.id.emailLayout);
				EditText emailTxt = (EditText) emailLayout.findViewById(R.id.editText1);
            	// Any non-empty text, even spaces, opens the dialog; the address format is not
            	// checked here.
            	if (emailTxt != null && emailTxt.getText().toString().length() > 0) {
            		Common.showForgotPassDialog(activity, emailTxt.getText().toString());
            	} else {
	            	Toast.makeText(activity, "Enter a valid Email above...", Toast.LENGTH_SHORT).show();
            	}
			}
		});
	}

	private void setSaveBtnListener() {
		
		View saveBtn = rootView.findViewById(R.id.saveBtn);
		
		saveBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Credentials are reloaded at click time, and this same object is later edited and
				// sent once the user confirms.
				final UserInfo userInfo = RegistrationCommon.loadUserCredentials(activity);
				
				//make sure that if some changed at email, that user supplied current password
				RelativeLayout emailLayout = (RelativeLayout) rootView.findViewById(R.id.emailLayout);
				String email = ((EditText) emailLayout.findViewById(R.id.editText1)).getText().toString();
				// The email field is prefilled with the stored address, so a save normally needs
				// the current password unless that field has been cleared.
				if (StringUtils.isNotBlank(email)) {
					String curPassword = ((EditText) rootView.findViewById(R.id.curPassword)).getText().toString();
					if (StringUtils.isBlank(curPassword)) {
						Common.showRedInfoDialog(new Dialog(getContext()), "Password needed", "Please supply your current password", "Ok");
						return;
					}
				}
				
				// Nothing is sent until OK is pressed in this confirmation view; Cancel only
				// closes it.
				View textEntryView = LayoutInflater.from(getActivity()).inflate(R.layout.confirmation, null);
	            ((TextView) textEntryView.findViewById(R.id.message)).setText("Are you sure you want to save the changes?");
	            final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).setView(textEntryView).create();
	            textEntryView.findViewById(R.id.ok).setOnClickListener(new OnClickListener() {
	                public void onClick(View view) {
	                	applySaveChanges(userInfo);
						alertDialog.dismiss();
	                }

					private void applySaveChanges(UserInfo userInfo) {
						// Login info is read fresh here. The current password is put into it only
						// when the email or password changes, inside
						// setUpdateUserInfoRequestParametersFields.
						LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(activity);
						
						View nameLayout = rootView.findViewById(R.id.nameLayout);
						View emailLayout = rootView.findViewById(R.id.emailLayout);
						
						String name = ((EditText) nameLayout.findViewById(R.id.editText1)).getText().toString();
						String email = ((EditText) emailLayout.findViewById(R.id.editText1)).getText().toString();
						
						String curPassword = ((EditText) rootView.findViewById(R.id.curPassword)).getText().toString();
						String newPassword = ((EditText) rootView.findViewById(R.id.newPassword)).getText().toString();
						
						setUpdateUserInfoRequestParametersFields(userInfo, loginInfo, name, email, curPassword, newPassword);
						
						Common.hideKeyboard(getActivity());
						
						// A null detail means ProfileUpdateTask shows its success dialog, and on
						// success it calls clearFields back on this fragment.
						new ProfileUpdateTask(SettingsFragment.this, null).execute(new UpdateUserInfoRequest(loginInfo, userInfo));
					}
	            });
	            textEntryView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
	                public void onClick(View view) {
	                    alertDialog.cancel();
	                }
	            });
	            alertDialog.show();
			}
		});
	}
	
	/**
	 * Blank inputs keep the stored values. For example, name "Ann" with email and new password
	 * left blank changes only the nickname and leaves the login password untouched. A non-blank
	 * email or new password attaches curPassword to loginInfo.
	 */
	private void setUpdateUserInfoRequestParametersFields(UserInfo userInfo, LoginInfo loginInfo, String name, String email, String curPassword, String newPassword) {
		
		if (StringUtils.isNotBlank(email) || StringUtils.isNotBlank(newPassword)) {
			loginInfo.setPassword(curPassword);
		}
		
		if (StringUtils.isNotBlank(name)) {
			userInfo.setNickname(name);
		}
		if (StringUtils.isNotBlank(email)) {
			userInfo.setEmailAddress(email);
		}
		if (StringUtils.isNotBlank(newPassword)) {
			userInfo.setPassword(newPassword);
		}
	}
	
	/**
	 * Called by ProfileUpdateTask after a successful update. Only the two password fields are
	 * emptied; name and email stay.
	 */
	@Override
	public void clearFields() {
		((EditText) rootView.findViewById(R.id.curPassword)).setText("");
		((EditText) rootView.findViewById(R.id.newPassword)).setText("");
	}
	
	private void setPictureChangeListener() {
		// One handler serves both the button and the profile picture, and each opens the chooser
		// with SELECT_IMAGE_CODE.
		OnClickListener onChoosePictClickListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dispatchTakePictureIntent(SELECT_IMAGE_CODE);
			}
		};
		Button changePicBtn = (Button) rootView.findViewById(R.id.changePicBtn);
		changePicBtn.setOnClickListener(onChoosePictClickListener);
		ImageView profilePic = (ImageView) rootView.findViewById(R.id.profilePic);
		profilePic.setOnClickListener(onChoosePictClickListener);
	}

	/**
	 * Re-reads credentials and redraws the profile picture, which loads from storage or starts a
	 * server fetch as setUserImageView decides.
	 */
	@Override
	public void onImageReady()
	{
    	UserInfo userInfo = RegistrationCommon.loadUserCredentials(activity);
		setUserImage(userInfo, R.id.profilePic);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void dispatchTakePictureIntent(int actionCode) {
		startActivityForResult(getChoosePictureIntent(), actionCode);
	}
	
	/**
	 * On both branches the action ends as ACTION_GET_CONTENT, because setAction replaces the one
	 * given to the constructor; API 19 and later only add CATEGORY_OPENABLE. The result is wrapped
	 * in a chooser titled "Select Source".
	 */
	public static Intent getChoosePictureIntent() {
		Intent choosePictureIntent = null;
		Logger.log(TAG, "Build.VERSION.SDK_INT: " + Build.VERSION.SDK_INT);
		if (Build.VERSION.SDK_INT < 19) {
			choosePictureIntent = new Intent();
			choosePictureIntent.setAction(Intent.ACTION_GET_CONTENT);
		} else {
			choosePictureIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
			choosePictureIntent.setAction(Intent.ACTION_GET_CONTENT);
			choosePictureIntent.addCategory(Intent.CATEGORY_OPENABLE);
		}
		
		choosePictureIntent.setType("image/*");
		return Intent.createChooser(choosePictureIntent, "Select Source");
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Delegates to the static callback with this fragment as the upload listener, so the
		// picture is treated as REQUESTER_IMAGE.
		ImageView profilePic = (ImageView) rootView.findViewById(R.id.profilePic);
		changePictureCallback(requestCode, resultCode, intent, activity, profilePic, this);
	}

	/**
	 * Only a successful result with SELECT_IMAGE_CODE is handled; any other result is ignored
	 * without a message. The query's columns are never read, and the cursor only decides between
	 * going on and the failure toast.
	 */
	public static void changePictureCallback(int requestCode, int resultCode,
			Intent intent, final Context context, ImageView profileImage, final UpdateFileListener listener) {
		if (resultCode == Activity.RESULT_OK && requestCode == SELECT_IMAGE_CODE)
		{
			Uri uri = intent.getData();

			String[] filePathColumn = {MediaStore.Images.Media.DATA, MediaStore.MediaColumns.DISPLAY_NAME};

			Cursor cursor = context.getContentResolver().query(uri, filePathColumn, null, null, null);
			if (cursor != null) {
			    cursor.moveToFirst();

			    InputStream fis = null;
			    try {
			        fis = context.getContentResolver().openInputStream(uri);
			        // Every pick overwrites the same cache file named "temporary", whose name
			        // later becomes the base of the stored file name.
			        File f=new File(context.getCacheDir(),"temporary");
			        OutputStream fos = new FileOutputStream(f);
			        CopyStream(fis, fos);
			        fos.close();
			        fis.close();
			        
                	handleUserImageSelected(f, context, profileImage, listener);
			        
			    } catch (FileNotFoundException e) {
			        e.printStackTrace();
			        Common.toast(context, "Sorry, operation failed...");
			    } catch (IOException e) {
			        e.printStackTrace();
			        Common.toast(context, "Sorry, operation failed...");
			    }

			    cursor.close();
			} else {
				Common.toast(context, "Sorry, operation failed...");
			}
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. Errors are printed and rethrown, so the
	 * caller does not go on with a partial copy.
	 */
	public static void CopyStream(InputStream is, OutputStream os) throws IOException
	{
	    final int buffer_size=1024;
	    try
	    {
	        byte[] bytes=new byte[buffer_size];
	        for(;;)
	        {
	          int count=is.read(bytes, 0, buffer_size);
	          if(count==-1)
	              break;
	          os.write(bytes, 0, count);
	        }
	    }
	    catch(Exception ex){ex.printStackTrace(); throw ex; }
	}

	/**
	 * A missing file does nothing. Profile pictures (REQUESTER_IMAGE) wait for a Yes in a
	 * confirmation dialog, and any other listener type uploads right away.
	 */
	private static void handleUserImageSelected(final File image, final Context context, final ImageView imageView, final UpdateFileListener listener) {
		if (image.exists()) {
            final Dialog dialog = new Dialog(context);
            OnClickListener onClickListener = new OnClickListener() {
				
				@Override
				public void onClick(View v) {
                	uploadFile(image, context, imageView, listener);
					dialog.cancel();
				}
			};
			if (listener.getType() == Type.REQUESTER_IMAGE) {
				Common.showConfirmationDialog(dialog, "Change profile picture", "Are you sure?", onClickListener, "Yes");
			} else {
				uploadFile(image, context, imageView, listener);
			}
		}
	}

	private static void uploadFile(File file, Context context, ImageView imageView, UpdateFileListener listener)
	{
		try {
			// Only the three rotation orientations set an angle; any other tag value, including
			// flips, leaves 0.
			int rotate = 0;
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}

			Logger.log(TAG, "Exif orientation: " + orientation);
			// The image is downscaled before rotation, so the matrix works on roughly
			// IMAGE_MAX_DIM_SIZE pixels a side or less. A null result from decodeFile throws at
			// getWidth and ends in the catch below with a toast.
			Bitmap bitmap = decodeFile(file);
			Matrix matrix = new Matrix();
			matrix.postRotate(rotate);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap
					.getWidth(), bitmap.getHeight(), matrix,
					true);
			
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument 0 has no effect; the bytes stay in memory
			// until IntStorage writes them.
			bitmap.compress(CompressFormat.PNG, 0, bos);
			String fileName = getTempFileName(file);
			File savedFile = IntStorage.saveTempProfileImage(context, fileName, bos);
			startUploadFileTask(savedFile, context, imageView, listener);
		} catch (Exception e) {
			e.printStackTrace();
			Common.toast(context, "Sorry, operation failed...");
		}
	}
	
	/**
	 * For example, the cache copy "temporary" becomes "TEMPtemporary" followed by Common.DOT_PNG;
	 * only the last extension is removed.
	 */
	private static String getTempFileName(File file) {
		return "TEMP" + (FilenameUtils.removeExtension(file.getName()) + Common.DOT_PNG);
	}
	
	/**
	 * The request carries the stored login info and the listener's type, and UpdateFileTask gets
	 * the saved file and the target view.
	 */
	private static void startUploadFileTask(File file, Context context, ImageView imageView, UpdateFileListener listener) {
		LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(context);
		UploadFileRequest req = new UploadFileRequest(loginInfo, listener.getType());
		new UpdateFileTask(listener, file, imageView).execute(req);
	}

	/**
	 * Reads the file twice: the first pass reads only the bounds, and the second decodes with a
	 * power-of-two sample size. Returns null when the file cannot be opened or read.
	 */
	private static Bitmap decodeFile(File f) {
	    Bitmap b = null;
	    BitmapFactory.Options o = new BitmapFactory.Options();
	    o.inJustDecodeBounds = true;

	    FileInputStream fis;
		try {
			fis = new FileInputStream(f);
			BitmapFactory.decodeStream(fis, null, o); 
		    fis.close();

		    // For example, with 1600x1200, 500/1600 = 0.3125. Its log over log 0.5 is about 1.68,
		    // ceil gives 2, so scale is 4 and the result is about 400x300. At 500 or below on both
		    // sides the scale stays 1.
		    int scale = 1;
		    if (o.outHeight > IMAGE_MAX_DIM_SIZE || o.outWidth > IMAGE_MAX_DIM_SIZE) {
		        scale = (int)Math.pow(2, (int) Math.ceil(Math.log(IMAGE_MAX_DIM_SIZE / 
		           (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
		    }

		    //Decode with inSampleSize
		    BitmapFactory.Options o2 = new BitmapFactory.Options();
		    o2.inSampleSize = scale;
		    fis = new FileInputStream(f);
		    b = BitmapFactory.decodeStream(fis, null, o2);
		    fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	    return b;
	}
	
	/**
	 * Below API 19 the path comes from the media DATA column; from API 19 on, FileUtils resolves
	 * the URI to a file.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		if (Build.VERSION.SDK_INT < 19) { 
			return realPathSDK18Minus(contentUri);
		} else {
			return FileUtils.getFile(activity, contentUri).getAbsolutePath();
		}
	}

	private String realPathSDK18Minus(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		// loadInBackground is called directly, so the query runs on the calling thread. Without a
		// cursor, the URI's own path is returned as a fallback.
		CursorLoader loader = new CursorLoader(activity, contentUri, proj, null, null, null);
		Cursor cursor = loader.loadInBackground();
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			Logger.log(TAG, "cursor.getString(column_index): " + cursor.getString(column_index));
			String path = cursor.getString(column_index);
			cursor.close();
			return path;
		} else {
			Logger.log(TAG, "contentUri: " + contentUri.getPath());
			return contentUri.getPath();
		}
	}
	
	@Override
	public void onNoImageFound(Context context) {
		//if no image found on server just ignore
	}
	
	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void profileImageReady(String profileImageName) {
		updateProfileImageInActionBar(activity);
	}
	
	@Override
	public Type getType() {
		return FilesRequest.Type.REQUESTER_IMAGE;
	}
	
	private static void updateProfileImageInActionBar(Activity activity) {
		// Other hosts are skipped, so this static path works with any activity.
		if (activity instanceof NavigationDrawerActivity) {
			((NavigationDrawerActivity) activity).setProfileImageInActionBarAndDrawer();
		}
	}
	
	/**
	 * @return true if failed and a new request started
	 */
	public static boolean setUserImageView(OnImageReadyListener onImageReady, String imageId, ImageView imageView, String title) {
		// A null imageId does nothing and returns false, and so does a local hit. Only a miss
		// starts the server fetch, handing it onImageReady, and returns true.
		boolean res = false;
		if (imageId != null) {
			Logger.log(TAG, "Loading from storage");
			boolean loaded = UserIdToImageNameMap.loadImageFromIntStorage(imageId,
					onImageReady.getContext(), imageView, title);
			if (!loaded) {
				// image not found, download from server
				Logger.log(TAG, "fetching from server");
				UserIdToImageNameMap.getUserImageFromServer(imageId,
						onImageReady, title);
				res = true;
			}
		}
		return res;
	}
}
