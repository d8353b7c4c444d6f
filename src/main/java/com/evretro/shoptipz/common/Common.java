/*
 * Static helpers shared across the app: preference reads and writes in one private file, JSON
 * through one shared Gson, HTTP POSTs to the server that turn connection failures and status codes
 * into a ServerResponse, dialogs built on one confirmation layout, guest checks, and text, time
 * and stored-image utilities. Objects stored in preferences go through the same Gson as requests,
 * so dates use one format both ways. Every dialog helper goes through setUpDialog before show.
 * Guest checks read the login type that RegistrationCommon stores.
 */
package com.evretro.shoptipz.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evretro.shoptipz.MyApplication;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.product.UserIdToImageNameMap;
import com.evretro.shoptipz.common.storage.IntStorage;
import com.evretro.shoptipz.registration.ForgotPasserdTask;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.server.ServerConsts;
import com.evretro.shoptipz.server.ServerResponse;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.Request;
import com.evretro.shoptipz.shared.request.RetrieveCredentialsRequest;
import com.evretro.shoptipz.shared.response.Response;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class Common {

	private static final String TAG = "Common";
	private static final String PREFS_NAME = "shoptipz";
	private static final String PROPERTY_REG_ID = "PROPERTY_REG_ID";

	public static final String DOT_PNG = ".png";
	public static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * Dates are written and read with milliseconds and a numeric zone offset such as +0200, so
	 * every stored object and every request must agree on this one pattern.
	 */
	private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create();

	public static Gson getGson() {
		return gson;
	}

	// Preferences: all in one file.

	private static SharedPreferences prefs(Context context) {
		// MODE_PRIVATE keeps the file to this app; every read and write helper below uses this
		// single file, so all keys share one namespace.
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String readPropertyString(Context context, String key) {
		// Null when the key was never written or was removed through a null write.
		return prefs(context).getString(key, null);
	}

	/**
	 * A null value removes the key.
	 */
	public static void writePropertyString(Context context, String key, String value) {
		if (value == null) {
			// apply() updates the in-memory preferences at once and writes to disk in the
			// background, so a read straight after already sees the change.
			prefs(context).edit().remove(key).apply();
		} else {
			prefs(context).edit().putString(key, value).apply();
		}
	}

	public static boolean readPropertyBoolean(Context context, String key, boolean defaultValue) {
		return prefs(context).getBoolean(key, defaultValue);
	}

	public static void writePropertyBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).apply();
	}

	public static int readPropertyInt(Context context, String key, int defaultValue) {
		return prefs(context).getInt(key, defaultValue);
	}

	public static void writePropertyInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	public static <T> T readObjectFromString(Context context, String key, Class<T> type) {
		String json = readPropertyString(context, key);
		// An absent key gives null without calling Gson; otherwise the JSON is parsed into the
		// given type.
		return json == null ? null : gson.fromJson(json, type);
	}

	public static void writeObjectFromString(Context context, String key, Object object) {
		// readObjectFromString with the same key and a matching type reverses this.
		writePropertyString(context, key, gson.toJson(object));
	}

	/**
	 * @return the stored GCM registration id, or "" when the device has not registered yet
	 */
	public static String getRegistrationId(Context context) {
		String regId = readPropertyString(context, PROPERTY_REG_ID);
		return regId == null ? "" : regId;
	}

	public static void storeRegistrationId(Context context, String regId) {
		// A null id goes through writePropertyString and removes the key, after which
		// getRegistrationId gives "" again.
		writePropertyString(context, PROPERTY_REG_ID, regId);
	}

	// Server communication

	/**
	 * Posts the request as JSON. HTTP 200 gives SUCCESS with the reply's entity; an unreachable
	 * server gives FAILED_CAN_NOT_REACH_SERVER; any other status FAILED.
	 */
	public static ServerResponse httpPost(String TAG, String url, Request request) throws IOException {
		return post(TAG, url, new StringEntity(gson.toJson(request), ContentType.APPLICATION_JSON));
	}

	public static HttpResponse httpPostResponse(String TAG, String url, Request request) throws IOException {
		// Unlike httpPost, this hands back the raw response and lets connection failures propagate
		// as exceptions instead of turning them into a result.
		return execute(TAG, url, new StringEntity(gson.toJson(request), ContentType.APPLICATION_JSON));
	}

	/**
	 * Posts a multipart body: the request's JSON as the text part "request" and the file as the
	 * part "file".
	 */
	public static ServerResponse httpPostImageMultipart(String TAG, String url, Request request, File file) throws IOException {
		// The image part is labelled image/png whatever the file holds, and it carries the file's
		// own name as its filename.
		HttpEntity entity = MultipartEntityBuilder.create()
				.addTextBody("request", gson.toJson(request), ContentType.APPLICATION_JSON)
				.addBinaryBody("file", file, ContentType.create("image/png"), file.getName())
				.build();
		return post(TAG, url, entity);
	}

	private static ServerResponse post(String TAG, String url, HttpEntity entity) throws IOException {
		HttpResponse response;
		try {
			response = execute(TAG, url, entity);
		} catch (ConnectException | ConnectTimeoutException | UnknownHostException e) {
			Logger.e(TAG, "Can not reach " + url, e);
			return new ServerResponse(null, Response.Result.FAILED_CAN_NOT_REACH_SERVER);
		}
		int status = response.getStatusLine().getStatusCode();
		Logger.log(TAG, "HTTP " + status + " from " + url);
		// Only exactly 200 counts as success, so 201 or 204 give FAILED; the entity is passed on
		// in both cases for the caller to read.
		return new ServerResponse(response.getEntity(), status == 200 ? Response.Result.SUCCESS : Response.Result.FAILED);
	}

	private static HttpResponse execute(String TAG, String url, HttpEntity entity) throws IOException {
		Logger.log(TAG, "POST " + url);
		// A new client is made for each call, and the connect and read timeouts from ServerConsts
		// are set on its params before the request runs.
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), ServerConsts.CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), ServerConsts.RECEIVE_DATA_TIMEOUT);
		HttpPost httpPost = new HttpPost(url);
		httpPost.setEntity(entity);
		return client.execute(httpPost);
	}

	public static boolean isGoodServerResponse(Response response) {
		// A null response counts as a failure, so callers need not check for null first.
		return response != null && response.getResult() == Response.Result.SUCCESS;
	}

	/**
	 * A Facebook user already registered signs in again.
	 */
	public static boolean isGoodServerFbResponse(Response.Result result) {
		return result == Response.Result.FAILED_REG_FBID_AE;
	}

	public static void handleServerErrors(String TAG, Context context, Response.Result result) {
		Logger.log(TAG, "Server error: " + result);
		// A null result shows a generic message in place of the result's description.
		showRedInfoDialog(new Dialog(context), "Error",
				result == null ? "Something went wrong, please try again later..." : result.getDescription(), "Ok");
	}

	// Dialogs, on the confirmation layout: the title goes to the dialog's title bar.

	private static TextView setUpDialog(final Dialog dialog, String title, String message, String button,
			View.OnClickListener onOk, boolean withCancel) {
		// The layout must contain the ok, cancel and message views, and setContentView has to come
		// first so the findViewById calls below can find them.
		dialog.setContentView(R.layout.confirmation);
		dialog.setTitle(title);
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		TextView ok = (TextView) dialog.findViewById(R.id.ok);
		ok.setText(button);
		// Without a listener the button only closes the dialog; with one, the listener has to
		// dismiss the dialog itself, as showForgotPassDialog does.
		ok.setOnClickListener(onOk == null ? dismiss : onOk);
		View cancel = dialog.findViewById(R.id.cancel);
		if (withCancel) {
			cancel.setOnClickListener(dismiss);
		} else {
			// Info dialogs hide cancel, so the button is their only action.
			cancel.setVisibility(View.GONE);
		}
		TextView messageView = (TextView) dialog.findViewById(R.id.message);
		messageView.setText(message);
		// The message view is returned so callers can colour it before the dialog is shown.
		return messageView;
	}

	public static void showRedInfoDialog(Dialog dialog, String title, String message, String button) {
		setUpDialog(dialog, title, message, button, null, false).setTextColor(Color.RED);
		dialog.show();
	}

	public static void showGreenInfoDialog(Dialog dialog, String title, String message, String button) {
		setUpDialog(dialog, title, message, button, null, false).setTextColor(Color.rgb(0, 140, 0));
		dialog.show();
	}

	/**
	 * The button runs the listener; a dialog that is not cancelable closes only through it.
	 */
	public static void showInfoDialog(Dialog dialog, String title, String message, String button,
			boolean cancelable, View.OnClickListener onClickListener) {
		setUpDialog(dialog, title, message, button, onClickListener, false);
		// With cancelable false, back presses and outside taps are ignored; a null listener still
		// lets the button close the dialog through the dismiss fallback.
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public static void showConfirmationDialog(Dialog dialog, String title, String message,
			View.OnClickListener onClickListener, String button) {
		// Cancel always just dismisses, so the confirming action lives entirely in the listener.
		setUpDialog(dialog, title, message, button, onClickListener, true);
		dialog.show();
	}

	public static void showForgotPassDialog(final Context context, final String email) {
		final Dialog dialog = new Dialog(context);
		showConfirmationDialog(dialog, "Forgot password", "Send a password reminder to " + email + "?",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog is dismissed before the task starts; the task receives a
						// RetrieveCredentialsRequest for the given email.
						dialog.dismiss();
						new ForgotPasserdTask(context).execute(new RetrieveCredentialsRequest(email));
					}
				}, "Send");
	}

	/**
	 * Offers a guest to sign up: yes logs out to the welcome screen.
	 */
	public static void showGuestErrorMessage(final Context context) {
		final Dialog dialog = new Dialog(context);
		showConfirmationDialog(dialog, "Sign up needed", "Only signed up users can do this. Sign up now?",
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						NavigationDrawerActivity.applyLogoutActions(context);
					}
				}, "Sign up");
	}

	public static boolean isGuestMode(Context context) {
		// The comparison is against the enum constant's name, so a missing login type (null) means
		// not a guest.
		return LoginInfo.LoginInfoType.GUEST.name().equals(RegistrationCommon.readUserLoginType(context));
	}

	/**
	 * @return false for a guest, who is offered to sign up
	 */
	public static boolean verifyUserLoggedIn(Context context) {
		// A guest gets the sign-up dialog as a side effect, so callers only need to stop on false.
		if (isGuestMode(context)) {
			showGuestErrorMessage(context);
			return false;
		}
		return true;
	}

	// UI helpers

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The decor view's window token is used, so no focused view has to be looked up first.
		imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}

	public static void setMargins(View view, int left, int top, int right, int bottom) {
		((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
		// The view's layout params must be MarginLayoutParams or the cast throws; requestLayout is
		// needed because editing the params in place starts no new layout pass.
		view.requestLayout();
	}

	/**
	 * Marks the drawer section of the string and shows it as the action bar title.
	 */
	public static void setOnResumeTitle(Activity activity, int stringRes) {
		((NavigationDrawerActivity) activity).onSectionAttached(NavigationDrawerActivity.getPositionFromResource(stringRes));
		// The activity must be a NavigationDrawerActivity with an action bar; the same string
		// resource picks the drawer position and supplies the title, which is shown after a
		// leading space.
		activity.getActionBar().setTitle(" " + activity.getString(stringRes));
	}

	public static void setTracker(Activity activity, String screenName) {
		// The application must be MyApplication. Every screen shares its one Tracker, so the
		// screen name set here also stays on later hits until another call changes it.
		Tracker tracker = ((MyApplication) activity.getApplication()).getDefaultTracker();
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	/**
	 * The code needs no work of its own on a first launch; the launch is only remembered.
	 */
	public static void ifFirstLaunchActions(Activity activity) {
		// A missing key reads as false, so only the first call on a device logs and sets the flag.
		if (!readPropertyBoolean(activity, "FIRST_LAUNCH_DONE", false)) {
			Logger.log(TAG, "First launch");
			writePropertyBoolean(activity, "FIRST_LAUNCH_DONE", true);
		}
	}

	// Text

	public static List<String> extractUrls(String text) {
		List<String> urls = new ArrayList<String>();
		// Each match of Android's WEB_URL pattern is collected in order; no match gives an empty
		// list, and text must not be null.
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		while (matcher.find()) {
			urls.add(matcher.group());
		}
		return urls;
	}

	public static String getSpaceLessString(String url) {
		// Only space characters are removed, not other whitespace; e.g. "a b.png" becomes
		// "ab.png".
		return url == null ? null : url.replace(" ", "");
	}

	public static String encodeUTF8(String text) {
		try {
			// This is form encoding, so a space becomes + rather than %20; null passes through
			// unchanged.
			return text == null ? null : URLEncoder.encode(text, UTF8.name());
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Text holding a character URL encoding never writes (a space, for one) is plain and comes
	 * back as it is.
	 */
	public static String decodeUTF8(String text) {
		// Encoded text contains only ASCII letters, digits, _ . * + % and -, so "caf%C3%A9+bar" is
		// decoded to "café bar", while "café bar" itself fails the pattern and comes back
		// unchanged.
		if (text == null || !text.matches("[\\w.*+%-]*")) {
			return text;
		}
		try {
			return URLDecoder.decode(text, UTF8.name());
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}

	// Time

	public static Calendar getGmtCalendar(long millis) {
		// The instant stays the same; only the calendar's field values are computed in GMT.
		Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		calendar.setTimeInMillis(millis);
		return calendar;
	}

	public static String getPrettyTime(Calendar calendar) {
		// Elapsed whole minutes, truncated; a time in the future gives zero or less and so reads
		// as "just now".
		long minutes = (System.currentTimeMillis() - calendar.getTimeInMillis()) / 60000;
		if (minutes < 1) {
			return "just now";
		} else if (minutes < 60) {
			return ago(minutes, "minute");
		} else if (minutes < 24 * 60) {
			// E.g. 150 minutes gives 150 / 60 = 2, "2 hours ago"; 3000 minutes falls to the day
			// branch as 3000 / 1440 = 2, "2 days ago".
			return ago(minutes / 60, "hour");
		} else if (minutes < 7 * 24 * 60) {
			return ago(minutes / (24 * 60), "day");
		}
		// From 7 × 24 × 60 = 10080 minutes on, the date alone is shown, in the default locale's
		// format.
		return DateFormat.getDateInstance().format(calendar.getTime());
	}

	private static String ago(long n, String unit) {
		// The plural s is added for every count but exactly one: "1 day ago", "3 days ago".
		return n + " " + unit + (n == 1 ? "" : "s") + " ago";
	}

	public static String getTodayAsString() {
		// Locale.US keeps the digits in the same form in every locale, so stored and fresh strings
		// compare equal; the device's default time zone decides which day it is.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/**
	 * Categories are fetched again once a day.
	 */
	public static boolean timeToFetch(Context context) {
		// A missing key reads as null, which never equals today's string, so the check gives true
		// until a date is stored under categoriesJsonDate.
		return !getTodayAsString().equals(readPropertyString(context, "categoriesJsonDate"));
	}

	// Stored images

	public static boolean isProfileImageExists(Context context) {
		UserInfo userInfo = RegistrationCommon.loadUserCredentials(context);
		// Without stored credentials there is no user and so no image; otherwise the user's
		// identifier maps to a file name whose file must exist on disk.
		if (userInfo == null) {
			return false;
		}
		File file = IntStorage.getFile(context,
				UserIdToImageNameMap.getInstance(context).get(userInfo.getIdentifier(), userInfo.getNickname()));
		return file != null && file.exists();
	}

	public static void clearImagesHistory(Context context) {
		// The image files are deleted and the mappings are forgotten both in memory and in
		// preferences.
		UserIdToImageNameMap.getInstance(context).clear(context);
	}
}
