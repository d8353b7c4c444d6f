// Stand-in for the Facebook Android SDK 3 class com.facebook.Session: a sign-in session for the account that the
// system properties facebook.user.id, facebook.user.first_name and facebook.user.last_name name.
package com.facebook;

import android.content.Context;

public class Session {
	private static Session activeSession;

	final String userId;
	final String firstName;
	final String lastName;
	private String accessToken;
	private boolean opened;

	private Session(String userId, String firstName, String lastName) {
		this.userId = userId;
		this.firstName = firstName;
		this.lastName = lastName;
		if (userId != null) {
			accessToken = "token-" + userId;
			opened = true;
		}
	}

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	/** The stand-in keeps no token on disk: the configured account is the cache. */
	public static Session openActiveSessionFromCache(Context context) {
		activeSession = fromProperties();
		return activeSession;
	}

	/** What a LoginButton click does: opens the configured account and tells the resumed UiLifecycleHelper. */
	public static void login() {
		activeSession = fromProperties();
		SessionState state = activeSession.isOpened() ? SessionState.OPENED : SessionState.CLOSED;
		Exception exception = activeSession.isOpened() ? null : new Exception("No Facebook account set (facebook.user.id)");
		if (UiLifecycleHelper.resumed != null) {
			UiLifecycleHelper.resumed.callback.call(activeSession, state, exception);
		}
	}

	private static Session fromProperties() {
		return new Session(System.getProperty("facebook.user.id"), System.getProperty("facebook.user.first_name"),
				System.getProperty("facebook.user.last_name"));
	}

	public boolean isOpened() {
		return opened;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void closeAndClearTokenInformation() {
		opened = false;
		accessToken = null;
	}
}
