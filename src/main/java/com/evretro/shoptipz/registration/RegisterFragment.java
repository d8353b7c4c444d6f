/*
 * Shows the registration screen. It inflates the layout, asks the Facebook login button for email
 * read permission, scrolls to the bottom once laid out, and wires a sign-up link and a skip
 * button. The sign-up link hands over to the activity. The skip button registers the user as a
 * guest. The host activity must be a MainActivity, because onCreate casts it.
 */
package com.evretro.shoptipz.registration;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.widget.LoginButton;
import com.evretro.shoptipz.MainActivity;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.registartion.RegistrationRequest;

import java.util.Arrays;

public class RegisterFragment extends Fragment {
	private MainActivity activity;
	View rootView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws ClassCastException if the fragment is attached to any other activity.
		activity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView =
				inflater.inflate(R.layout.fragment_register, container, false);
		Common.setTracker(activity, "ResgistrationFragment");

		// *** FACEBOOK ***
		LoginButton loginButton = (LoginButton) rootView.findViewById(R.id.login_button);
		loginButton.setReadPermissions(Arrays.asList("email"));
		setViews();
		return rootView;
	}

	private void setViews() {
		final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
		// Posting defers the scroll until the scroll view has been laid out; scrolling immediately
		// would have no content height to move to.
		scrollView.post(new Runnable() {
			public void run() {
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});

		TextView signUpForFree = (TextView) rootView.findViewById(R.id.signUpForFree);
		signUpForFree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.switchToSignUp();
			}
		});
		Button skipSignUp = (Button) rootView.findViewById(R.id.skipSignUp);
		skipSignUp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A guest user carries only its type; every other field is null.
				UserInfo userInfo = new UserInfo(UserInfo.UserTypeInfo.GUEST, null, null, null, null, null, null, null,
						null, null, null, null, null, null);
				new RegistrationTask(activity, LoginInfo.LoginInfoType.GUEST, false)
				.execute(new RegistrationRequest(userInfo));
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// The screen name is reported to the tracker on every resume, as well as when the view is
		// created.
		Common.setTracker(activity, "Register");
	}
}
