/*
 * Shows the email sign-in form, pre-filled with the stored identifier unless the app is in guest
 * mode, and wires its controls after the view is attached. The sign-in button reads the email and
 * password without a nickname. It then starts a LoginTask with an EMAIL LoginInfo at the latest
 * API version and the current keep-me-logged-in state. The other links open the forgot-password
 * dialog for the typed text or switch to sign-up. activity is set in onCreate and rootView in
 * onCreateView, and every listener reads its views through rootView, so both must be set before
 * any listener runs.
 */
package com.evretro.shoptipz.registration;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evretro.shoptipz.MainActivity;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.shared.ApiVersion;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.synch.SynchRequest;

public class SignInFragment extends Fragment {
    protected static final String TAG = "SignInFragment";
    private View rootView;
    private MainActivity activity;

    /////////////////////
    // LIFECYCLE --> //
    /////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws; every listener below uses this
        // reference.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_sign_in, container, false);

        String email = Common.readPropertyString(activity, "PREF_IDENTIFIER");

        // A null value means no identifier was stored; in guest mode the field is left empty.
        if (email != null && !Common.isGuestMode(activity)) {
            TextView emailTextview = (TextView) rootView.findViewById(R.id.email);
            emailTextview.setText(email);
        }

        // Focus is requested now and again in the posted runnable, after the scroll.
        setFocusOnEmailField();

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
        // Posting defers the scroll, the checkbox default and the listeners until the queued
        // message runs, after this view has been returned and attached. Until then the buttons
        // have no listeners.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                setCheckBox();
                setViewListeners();
                setFocusOnEmailField();
            }
        });

        return rootView;
    }

    private void setFocusOnEmailField() {
        rootView.findViewById(R.id.email).requestFocus();
    }

    private void setCheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.keepMeLoggedIn);
        // The box starts checked each time the view is built; toggling it only hides the keyboard,
        // and its state is read when sign-in is clicked.
        checkBox.setChecked(true);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Common.hideKeyboard(activity);
            }
        });
    }

    ////////////////////////////
    // HELPER --> //
    ////////////////////////////

    private void setViewListeners() {
        setSignUpForFreeListener();
        setEmailSignInListener();
        setForgotPasswordListener();
        setEditTextFocusListener(R.id.email, R.drawable.signup_email, R.drawable.signup_email);
        setEditTextFocusListener(R.id.password, R.drawable.signup_password, R.drawable.signup_password);
    }

    @Override
    public void onResume() {
        super.onResume();
        Common.setTracker(activity, "Sign In");
    }

    /////////////////////////
    // PRIVATE METHODS -->//
    /////////////////////////

    private void setForgotPasswordListener() {
        TextView tv = (TextView) rootView.findViewById(R.id.forgotPass);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText emailView = (EditText) rootView.findViewById(R.id.email);
                // Any non-empty text opens the dialog with that text; an empty field shows a toast
                // instead.
                if (emailView != null && emailView.getText().toString().length() > 0) {
                    Common.showForgotPassDialog(activity, emailView.getText().toString());
                } else {
                    Toast.makeText(activity, "Enter a valid Email above...", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setEmailSignInListener() {
        Button loginBtn = (Button) rootView.findViewById(R.id.signIn);
        loginBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log(TAG, "signing in...");
                // A null result stops the sign-in here, and no request is sent.
                UserInfo userInfo = RegistrationCommon.getRegistrationInfo(getActivity(), rootView, RegistrationCommon.WITHOUT_NICKNAME, false);

                if (userInfo != null) {
                    LoginInfo loginInfo = new LoginInfo(LoginInfo.LoginInfoType.EMAIL, userInfo.getEmailAddress(), userInfo.getPassword(), ApiVersion.LATEST.toString());
                    CheckBox checkbox = (CheckBox) rootView.findViewById(R.id.keepMeLoggedIn);
                    // Login runs asynchronously, and the checkbox value is taken at the moment of
                    // the click.
                    new LoginTask(activity, checkbox.isChecked(), true).execute(new SynchRequest(loginInfo));
                }
            }

        });
    }

    /**
     * On gaining focus, focused is set as the left drawable, and on losing it no_focus; the zeros
     * clear the top, right and bottom drawables.
     */
    private void setEditTextFocusListener(final int id, final int focused, final int no_focus) {
        final EditText editText = (EditText) rootView.findViewById(id);
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(focused, 0, 0, 0);
                } else {
                    editText.setCompoundDrawablesWithIntrinsicBounds(no_focus, 0, 0, 0);
                }
            }
        });
    }

    private void setSignUpForFreeListener() {
        TextView tv = (TextView) rootView.findViewById(R.id.signUpForFree);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Hands navigation to the activity; this fragment keeps no state for the switch.
                activity.switchToSignUp();
            }
        });
    }

}
