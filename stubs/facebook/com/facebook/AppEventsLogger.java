// Stand-in for the Facebook Android SDK 3 class com.facebook.AppEventsLogger: app events are not logged here.
package com.facebook;

import android.content.Context;

public class AppEventsLogger {
	public static void deactivateApp(Context context) {
	}
}
