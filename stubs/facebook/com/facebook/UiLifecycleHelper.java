// Stand-in for the Facebook Android SDK 3 class com.facebook.UiLifecycleHelper: from onResume to onPause its
// callback hears the session state changes a LoginButton click makes (only the foreground activity's button can be
// clicked; a helper left resumed by an earlier Robolectric test is replaced by the next one resumed).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UiLifecycleHelper {
	static UiLifecycleHelper resumed;

	final Session.StatusCallback callback;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.callback = callback;
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
		resumed = this;
	}

	public void onPause() {
		if (resumed == this) {
			resumed = null;
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
