package com.evretro.shoptipz;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.facebook.AppEventsLogger;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.evretro.shoptipz.addProduct.AddProductFragment;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.profile.ProfileUpdateListener;
import com.evretro.shoptipz.profile.ProfileUpdateTask;
import com.evretro.shoptipz.profile.SettingsFragment;
import com.evretro.shoptipz.registration.RegisterFragment;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.registration.RegistrationTask;
import com.evretro.shoptipz.registration.SignInFragment;
import com.evretro.shoptipz.registration.SignUpFragment;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.registartion.RegistrationRequest;
import com.evretro.shoptipz.shared.request.synch.UpdateUserInfoRequest;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Main activity
 */
public class MainActivity extends Activity implements ProfileUpdateListener {

	private static final String TAG = "MainActivity";
	/**
	 * Facebook session changes are acted on only while this activity is in the foreground.
	 */
	private boolean isResumed;
	private UiLifecycleHelper uiHelper;


	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	public static final String EXTRA_MESSAGE = "message";
	GoogleCloudMessaging gcm;
	String regid;
	String SENDER_ID = "YOUR_GCM_SENDER_ID";
	AtomicInteger msgId = new AtomicInteger();
	Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The callback field is set when the object is constructed, so it exists before onCreate.
		// Every lifecycle method below must also forward to uiHelper.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);

		//GCM for push notifications start
		context = getApplicationContext();

		// Check device for Play Services APK.
		if (checkPlayServices()) {
			gcm = GoogleCloudMessaging.getInstance(this);
			regid = Common.getRegistrationId(context);
			// An empty stored id means the device has not registered yet. Otherwise the stored id
			// is re-sent so the server keeps it current.
			if (regid.isEmpty()) {
				registerInBackground();
			} else {
				sendRegistrationIdToBackend();
			}
		} else {
			Logger.log(TAG, "No valid Google Play Services APK found.");
		}
		//GCM for push notifications end

		MyApplication application = (MyApplication) getApplication();
		mTracker = application.getDefaultTracker();

		startApplication();
	}

	/**
	 * Start application operations
	 */
	private void startApplication() {
		Common.ifFirstLaunchActions(this);
		// The welcome screen is set up first. A remembered login then replaces it by jumping to
		// the drawer and finishing.
		switchToWelcomeScreen();
		UserInfo userCredentials = RegistrationCommon.loadUserCredentials(this);
		boolean keepLoggedIn = Common.readPropertyBoolean(this, "PREF_KEEP_ME_LOGGED_IN", false);

		if (keepLoggedIn && userCredentials != null) {
			startNavigationDrawerActivity();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		uiHelper.onResume();
		isResumed = true;
		Common.setTracker(this, TAG);
		// Repeated on every resume. A non-recoverable result finishes the activity, and a
		// recoverable one shows the resolution dialog.
		checkPlayServices();
	}

	@Override
	public void onPause() {
		super.onPause();
		uiHelper.onPause();
		isResumed = false;
		AppEventsLogger.deactivateApp(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		uiHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		uiHelper.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		uiHelper.onSaveInstanceState(outState);
	}

	/**
	 * Facebook callback session change operation
	 * @param session
	 * @param state
	 * @param exception
	 */
	private void onSessionStateChange(final Session session, SessionState state, Exception exception) {
		if (isResumed) {
			// check the session state
			if (state.equals(SessionState.OPENED)) {
				// if the session is open, request the user and register with it
				if (session != null && session.isOpened()) {
					final MainActivity activity = this;
					Request request = Request.newMeRequest(session, new Request.GraphUserCallback() {
						@Override
						public void onCompleted(final GraphUser user, Response response) {
							// Only for the still active session
							if (session == Session.getActiveSession()) {
								if (user != null) {

									UserInfo.UserTypeInfo userTypeInfo = UserInfo.UserTypeInfo.BASIC;
									String photoPath = null;

									Common.writePropertyString(activity, "PREF_FACEBOOK_UID", user.getId());
									RegistrationCommon.saveUserLoginType(activity, LoginInfo.LoginInfoType.FACEBOOK_ID);
									// Without a Facebook username, the nickname falls back to
									// first and last name joined by a space.
									String nickName = user.getUsername() != null ? user.getUsername() :
										user.getFirstName() + " " + user.getLastName();
									String emailAddress = null;
									String regId = Common.getRegistrationId(context);
									UserInfo userInfo = new UserInfo(userTypeInfo, null, null, null, null, nickName, user.getFirstName(),
											user.getLastName(), session.getAccessToken(), emailAddress, regId, null, user.getId(),
											photoPath);
									RegistrationRequest request = new RegistrationRequest(userInfo);

									new RegistrationTask(activity, LoginInfo.LoginInfoType.FACEBOOK_ID, true).execute(request);
								}
							}
						}
					});
					Request.executeBatchAsync(request);
				}
			} else if (state.isClosed()) {
				// A closed session is reported to the user as a lost internet connection.
				Common.handleServerErrors(TAG, this,
						com.evretro.shoptipz.shared.response.Response.Result.FAILED_INTERNET_CONNECTION_DOWN);
			}
		}
	}

	/**
	 * Facebook login callback
	 */
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * Switches to the sign in screen
	 * @param v
	 */
	public void onGoToSignInWithLogo(View v) {
		switchToSignIn();
	}

	/**
	 * Switches to NavigationDrawerActivity
	 * @param v
	 */
	public void onSignInWithLogo(View v) {
		startNavigationDrawerActivity();
	}

	/**
	 * Switches to NavigationDrawerActivity
	 */
	public void startNavigationDrawerActivity() {
		Intent newIntget = new Intent(this, NavigationDrawerActivity.class);
		setGoToAddProductIntent(newIntget);
		startActivity(newIntget);
		// Finishing keeps Back from returning to the login screens.
		finish();
	}

	/**
	 * When started by shared plain text, passes the first URL found in it
	 * on to the new intent, so the add product fragment can use it
	 * @param newIntget
	 */
	private void setGoToAddProductIntent(Intent newIntget) {
		// Get intent, action and MIME type
		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Only a plain-text ACTION_SEND is handled, and only the first URL found is forwarded
		// under "ADD_PRODUCT_INTENT_STRING".
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if ("text/plain".equals(type)) {
				String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
				if (sharedText != null) {
					List<String> extractedUrls = Common.extractUrls(sharedText);
					if (extractedUrls.size() >= 1) {
						newIntget.putExtra(AddProductFragment.ADD_PRODUCT_INTENT_STRING, extractedUrls.get(0)); // Handle text being sent
					}
				}
			}
		}
	}

	/**
	 * Switches to sign up screen
	 */
	public void switchToSignUp() {
		switchToFragment(Registeration.SIGN_UP);
	}

	/**
	 * Switches to welcome screen
	 */
	public void switchToWelcomeScreen() {
		switchToFragment(Registeration.WELCOME_SCREEN);
	}

	/**
	 * Switches to signIn screen
	 */
	public void switchToSignIn() {
		switchToFragment(Registeration.SIGN_IN);
	}

	/**
	 * Hide and show fragment parts according to which should be displayed
	 * @param fragment
	 */
	private void switchToFragment(Registeration fragment) {
		FragmentManager fm = getFragmentManager();
		// All three fragments are looked up in this layout and each case shows exactly one of
		// them.
		RegisterFragment registerFragment = (RegisterFragment) fm.findFragmentById(R.id.register_fragment);
		SignInFragment signInFragment = (SignInFragment) fm.findFragmentById(R.id.sign_in_fragment);
		SignUpFragment signUpFragment = (SignUpFragment) fm.findFragmentById(R.id.sign_up_fragment);
		FragmentTransaction transaction = fm.beginTransaction();

		switch (fragment) {
		case SIGN_IN: {
			transaction.hide(registerFragment);
			transaction.hide(signUpFragment);
			transaction.show(signInFragment);
			break;
		}
		case SIGN_UP: {
			transaction.hide(registerFragment);
			transaction.hide(signInFragment);
			transaction.show(signUpFragment);
			break;
		}
		case WELCOME_SCREEN: {
			transaction.hide(signInFragment);
			transaction.hide(signUpFragment);
			transaction.show(registerFragment);
			break;
		}
		}
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		FragmentManager fm = getFragmentManager();
		RegisterFragment registerFragment = (RegisterFragment) fm.findFragmentById(R.id.register_fragment);

		// Back from sign in or sign up returns to the welcome screen. From the welcome screen it
		// leaves the activity.
		if (registerFragment.isHidden()) {
			switchToWelcomeScreen();
		} else {
			super.onBackPressed();
		}
	}

	enum Registeration {
		SIGN_IN,
		SIGN_UP,
		WELCOME_SCREEN
	}

	//GCM for push notifications start
	/**
	 * Check the device to make sure it has the Google Play Services APK. If
	 * it doesn't, display a dialog that allows users to download the APK from
	 * the Google Play Store or enable it in the device's system settings.
	 */
	private boolean checkPlayServices() {
		// Returns false whenever services are unavailable, whether the dialog was shown or the
		// activity finished.
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Logger.log(TAG, "This device is not supported for Google Play Services.");
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Sends the registration ID to the server and stores it.
	 */
	private void registerInBackground() {
		new AsyncTask<Void,Void,String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// If registration fails, regid keeps its earlier value, which onPostExecute
					// then sends and stores.
					regid = gcm.register(SENDER_ID);
					Logger.log(TAG, "regid: " + regid);
					msg = "Device registered, registration ID=" + regid;

				} catch (IOException ex) {
					ex.printStackTrace();
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				// Runs on the main thread, where starting ProfileUpdateTask is allowed.
				sendRegistrationIdToBackend();

				// Persist the regID - no need to register again.
				Common.storeRegistrationId(context, regid);
			}
		}.execute(null, null, null);
	}

	/**
	 * Sends the stored user info, including the registration ID, to the server
	 * if the user is logged in.
	 */
	private void sendRegistrationIdToBackend() {
		// The token is sent only for a user with stored login info.
		LoginInfo loginInfo = RegistrationCommon.loadLoginInfo(this);
		if (loginInfo != null) {
			UserInfo userInfo = RegistrationCommon.loadUserCredentials(this);

			UpdateUserInfoRequest request = new UpdateUserInfoRequest(loginInfo, userInfo);
			new ProfileUpdateTask(this, SettingsFragment.ProfileDetail.GSM_TOKEN).execute(request);
		}
	}

	@Override
	public Context getContext() {
		// Returns the activity itself, not the application context kept in the context field.
		return this;
	}
	//GCM for push notifications end


	private Tracker mTracker;

	@Override
	public void clearFields() {
	}
}
