/*
 * Static helpers for registration and login. They validate form input into a UserInfo, persist
 * credentials and the login type as string properties, and rebuild UserInfo and LoginInfo from
 * those properties. A stored password is the marker for saved credentials: loadUserCredentials
 * returns null without one. deleteUserCredentials clears it, so later loads and loadLoginInfo
 * return null even though nickname and other keys remain.
 */
package com.evretro.shoptipz.registration;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.follow.FollowCache;
import com.evretro.shoptipz.shared.ApiVersion;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;

public class RegistrationCommon {
	final static String TAG = "RegistrationCommon";
	public static final boolean WITH_NICKNAME = true;
	public static final boolean WITHOUT_NICKNAME = false;

	/**
	 * Validates and returns registration info. Shows error messages if any field is invalid.
	 * Returns <code>null</code> if at least one field was invalid.
	 * @param context
	 * @param containerView
	 * @param withNickname indicates whether to include nickname
	 * @param isSignUp indicates whether the email must be a well-formed address
	 * @return the registration info, or <code>null</code>
	 */
	public static UserInfo getRegistrationInfo(Context context, View containerView, boolean withNickname, boolean isSignUp) {
		UserInfo userInfo = null;
		TextView emailEditView = (TextView) containerView.findViewById(R.id.email);
		CharSequence email = emailEditView.getText();
		String emailString = email.toString();
		// && binds tighter than ||: sign-up requires a well-formed address, other flows only a
		// non-empty one. For example "abc" passes login but fails sign-up.
		if (isSignUp && !isValidEmail(emailString) || !isSignUp && !validateText(emailString)) {
			showError(emailEditView, "Invalid email");
			return null;
		}
		TextView passEditView = (TextView) containerView.findViewById(R.id.password);
		CharSequence password = passEditView.getText();
		if (!validateText(password)) {
			showError(passEditView, "Invalid password");
			return null;
		}
		final String username;
		if (withNickname) {
			TextView usernameEditView = (TextView) containerView.findViewById(R.id.username);
			CharSequence usernameText = usernameEditView.getText();
			if (validateText(usernameText)) {
				username = usernameText.toString();
			} else {
				showError(usernameEditView, "Invalid Nickname");
				return null;
			}
		} else {
			// Without a nickname field, a fixed placeholder fills the username.
			username = "dummy";
		}

		final String passwordStr = password.toString();
		final String emailAddress = email.toString();
		final String regid = Common.getRegistrationId(context);
		// Builds a BASIC user holding nickname, password, email and the registration ID from
		// Common; the other fields stay null.
		userInfo = new UserInfo(UserInfo.UserTypeInfo.BASIC, null, null, null, null, username, null, null, passwordStr, emailAddress, regid, null, null, null);
		return userInfo;
	}

	private static boolean isValidEmail(String email) {
		// TextUtils.isEmpty covers both null and "", so the pattern is only tried on real text.
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	private static void showError(TextView editView, String estring) {
		editView.requestFocus();
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(estring);
		// The span covers the whole message, so the entire error text shows in red.
		ssbuilder.setSpan(fgcspan, 0, estring.length(), 0);
		editView.setError(ssbuilder);
	}

	private static boolean validateText(CharSequence text) {
		return (text != null && text.length() > 0);
	}

	public static void saveUserCredentials(Context context, final UserInfo userInfo, LoginInfo.LoginInfoType loginType) {
		// A null type falls back to the stored name. Enum.valueOf throws if no type was stored or
		// the name is unknown.
		if (loginType == null)
			loginType = LoginInfo.LoginInfoType.valueOf(LoginInfo.LoginInfoType.class, RegistrationCommon.readUserLoginType(context));
		// Facebook logins are keyed by Facebook id, every other type by email address.
		String identifier = (loginType == LoginInfo.LoginInfoType.FACEBOOK_ID) ? userInfo.getFacebookId() : userInfo.getEmailAddress();
		Common.writePropertyString(context, "PREF_IDENTIFIER", identifier);
		Common.writePropertyString(context, "PREF_PASSWORD", userInfo.getPassword());
		Common.writePropertyString(context, "PREF_NICK_NAME", userInfo.getNickname());
		Common.writePropertyString(context, "PREF_FACEBOOK_UID", userInfo.getFacebookId());
		Common.writePropertyString(context, "PREF_USER_IMAGE_IDENTIFIER", userInfo.getIdentifier());
		FollowCache.getInstance().setExtraData(userInfo.getExtraDataInfo());
	}

	public static void deleteUserCredentials(Context context) {
		// Only identifier and password are cleared; removing the password alone is enough for
		// loadUserCredentials to return null.
		Common.writePropertyString(context, "PREF_IDENTIFIER", null);
		Common.writePropertyString(context, "PREF_PASSWORD", null);
		Common.writePropertyBoolean(context, "PREF_KEEP_ME_LOGGED_IN", false);
	}

	public static UserInfo loadUserCredentials(Context context) {
		final UserInfo userInfo;
		String password = Common.readPropertyString(context, "PREF_PASSWORD");
		// Credentials count as saved only when a password is stored.
		if (password != null) {
			String identifier = Common.readPropertyString(context, "PREF_IDENTIFIER");
			String facebookUid = Common.readPropertyString(context, "PREF_FACEBOOK_UID");
			String imageIdentifier = Common.readPropertyString(context, "PREF_USER_IMAGE_IDENTIFIER");
			String nickname = Common.readPropertyString(context, "PREF_NICK_NAME");
	        final String regid = Common.getRegistrationId(context);
			// The stored identifier goes into the slot getRegistrationInfo fills with the email
			// address, so for Facebook logins it holds the Facebook id.
			userInfo = new UserInfo(UserInfo.UserTypeInfo.BASIC, null, null, null, null, nickname, null, null, password, identifier, regid, null, facebookUid, null);
			userInfo.setIdentifier(imageIdentifier);
		} else {
			userInfo = null;
		}
		return userInfo;
	}

	/**
	 * Save user autorization type.
	 * @param context
	 * @param type
	 */
	public static void saveUserLoginType(Context context, LoginInfo.LoginInfoType type) {
		// Stored by enum name so saveUserCredentials can turn it back into the enum with valueOf.
		Common.writePropertyString(context, "PREF_LOGIN_TYPE", type.name());
	}

	/**
	 * Read user autorization type.
	 * @param context
	 * @return the stored login type name, or <i>null</i>
	 */
	public static String readUserLoginType(Context context) {
		return Common.readPropertyString(context, "PREF_LOGIN_TYPE");
	}

	/**
	 * Construct and return new login info from user info.
	 * @param context
	 * @return loginInfo <i>null</i> if user info or login type not found in preferences.
	 */
	public static LoginInfo loadLoginInfo(Context context) {
		UserInfo userInfo = RegistrationCommon.loadUserCredentials(context);
		if (userInfo != null) {
			String loginType = RegistrationCommon.readUserLoginType(context);
			if (loginType != null) {
				final LoginInfo loginInfo;
				// Any stored type other than FACEBOOK_ID, GUEST included, yields EMAIL login info.
				// Both branches pass the stored identifier held in the email field.
				if (loginType.equals(LoginInfo.LoginInfoType.FACEBOOK_ID.name())) {
					loginInfo = new LoginInfo(LoginInfo.LoginInfoType.FACEBOOK_ID,
							userInfo.getEmailAddress(), userInfo.getPassword(), ApiVersion.LATEST.toString());
				} else {
					loginInfo = new LoginInfo(LoginInfo.LoginInfoType.EMAIL,
							userInfo.getEmailAddress(), userInfo.getPassword(), ApiVersion.LATEST.toString());
				}
				return loginInfo;
			}
		}
		// Null when no password or no login type is stored.
		return null;
	}
}
