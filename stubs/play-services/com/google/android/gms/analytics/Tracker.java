// Stand-in for the Google Play services class com.google.android.gms.analytics.Tracker: nothing is sent anywhere,
// and send keeps nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	private String screenName;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
	}
}
