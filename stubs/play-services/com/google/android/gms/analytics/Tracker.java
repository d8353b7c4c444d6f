// Stand-in for the Google Play services class com.google.android.gms.analytics.Tracker: nothing is sent anywhere;
// it keeps the last screen it was sent.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	private String screenName;
	private String lastScreen;

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		lastScreen = screenName;
	}

	public String getLastScreen() {
		return lastScreen;
	}
}
