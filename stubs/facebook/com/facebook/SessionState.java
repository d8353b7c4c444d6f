// Stand-in for the Facebook Android SDK 3 class com.facebook.SessionState: the two states the app checks.
package com.facebook;

public enum SessionState {
	OPENED,
	CLOSED;

	public boolean isOpened() {
		return this == OPENED;
	}

	public boolean isClosed() {
		return this == CLOSED;
	}
}
