// Stand-in for the Facebook Android SDK 3 class com.facebook.widget.LoginButton: a plain Button whose click signs
// in through the stand-in Session.
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.Session;

import java.util.List;

public class LoginButton extends Button {
	public LoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Log in with Facebook");
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Session.login();
			}
		});
	}

	public void setReadPermissions(List<String> permissions) {
	}
}
