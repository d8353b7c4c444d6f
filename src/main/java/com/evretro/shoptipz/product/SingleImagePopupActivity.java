package com.evretro.shoptipz.product;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.profile.SettingsFragment;
import com.evretro.shoptipz.shared.request.synch.FilesRequest;

/**
 * A comment's image at full size, from internal storage or fetched from the server. A tap closes
 * it. Started by CommentsListAdapter with the extra imageIdentifier.
 */
public class SingleImagePopupActivity extends Activity {

	private static final String TAG = "SingleImagePopupActivity";
	/**
	 * The title comment images are stored under.
	 */
	static final String IMAGE_TITLE = "IMAGE FOR COMMENT";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_image_popup);
		final String imageIdentifier = getIntent().getStringExtra("imageIdentifier");
		final ImageView imageView = (ImageView) findViewById(R.id.image1);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		SettingsFragment.setUserImageView(new OnImageReadyListener() {
			@Override
			public void onImageReady() {
				UserIdToImageNameMap.loadImageFromIntStorage(imageIdentifier, SingleImagePopupActivity.this, imageView,
						IMAGE_TITLE);
			}

			@Override
			public void onNoImageFound(Context ctx) {
			}

			@Override
			public Context getContext() {
				return SingleImagePopupActivity.this;
			}

			@Override
			public FilesRequest.Type getType() {
				return FilesRequest.Type.IDENTIFIED_CHAT_ONE_IMAGE;
			}
		}, imageIdentifier, imageView, IMAGE_TITLE);
	}
}
