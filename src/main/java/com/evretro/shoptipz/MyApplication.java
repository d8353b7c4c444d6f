/*
 * Holds one Google Analytics Tracker for the whole app. It is built on the first getDefaultTracker
 * call, under the application object's lock, so simultaneous first calls still share a single
 * instance.
 */
package com.evretro.shoptipz;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyApplication extends Application {

	private static final String TRACKING_ID = "UA-00000000-1";
	private Tracker mTracker;

	/**
	 * The app's one analytics Tracker, made on first use.
	 */
	synchronized public Tracker getDefaultTracker() {
		if (mTracker == null) {
			mTracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
		}
		return mTracker;
	}
}
