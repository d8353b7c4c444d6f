/*
 * Shows the sign-up form and, after the view is attached, scrolls it, checks keep-me-logged-in and
 * wires its controls. The sign-up button reads the email, nickname and password and starts a
 * RegistrationTask of type EMAIL with the checkbox state. That task saves the credentials and
 * moves on when the server accepts them. The sign-in link returns to the welcome screen, and
 * unlike the sign-in form nothing is pre-filled.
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

import com.evretro.shoptipz.MainActivity;
import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.common.Logger;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.info.user.UserInfo;
import com.evretro.shoptipz.shared.request.registartion.RegistrationRequest;

public class SignUpFragment extends Fragment {
    private static final String TAG = "SignUpFragment";
    private View rootView;
    private MainActivity activity;

    /////////////////////
    // LIFECYCLE --> //
    /////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a MainActivity or this cast throws; the listeners use this reference
        // for navigation, the keyboard and the task.
        activity = (MainActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_sign_up, container, false);

        final ScrollView scrollView = (ScrollView) rootView.findViewById(R.id.scrollView1);
        // Posting runs the scroll, checkbox default, listeners and focus after the view is
        // attached. Until then the buttons have no listeners.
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

    private void setCheckBox() {
        CheckBox checkBox = (CheckBox) rootView.findViewById(R.id.keepMeLoggedIn);
        // Starts checked on every build; toggling only hides the keyboard, and the state is read
        // when sign-up is clicked.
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
        setSignInListener();
        setEmailSignUpListener();
        setEditTextFocusListener(rootView, R.id.email, R.drawable.signup_email, R.drawable.signup_email);
        setEditTextFocusListener(rootView, R.id.username, R.drawable.signup_user, R.drawable.signup_user);
        setEditTextFocusListener(rootView, R.id.password, R.drawable.signup_password, R.drawable.signup_password);
    }

    /**
     * Takes the root view as a parameter; the focused drawable is set as the left drawable on
     * gaining focus and no_focus on losing it, with the other sides cleared.
     */
    private void setEditTextFocusListener(final View view, final int id, final int focused, final int no_focus) {
        final EditText editText = (EditText) view.findViewById(id);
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

    private void setFocusOnEmailField() {
        rootView.findViewById(R.id.email).requestFocus();
    }

    /////////////////////////
    // PRIVATE METHODS -->//
    /////////////////////////

    private void setSignInListener() {
        TextView tv = (TextView) rootView.findViewById(R.id.signInForFree);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.switchToWelcomeScreen();
            }
        });
    }

    private void setEmailSignUpListener() {
        Button signUpBtn = (Button) rootView.findViewById(R.id.signUp);
        signUpBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Logger.log(TAG, "signing up...");

                // WITH_NICKNAME and true select the sign-up variant of the shared reader; a null
                // result leaves the form as it is and sends nothing.
                UserInfo userInfo = RegistrationCommon.getRegistrationInfo(getActivity(), rootView, RegistrationCommon.WITH_NICKNAME, true);

                if (userInfo != null) {
                    CheckBox checkbox = (CheckBox) rootView.findViewById(R.id.keepMeLoggedIn);
                    // Registration runs off the UI thread, and the checkbox value is fixed when
                    // the click happens.
                    new RegistrationTask(activity, LoginInfo.LoginInfoType.EMAIL, checkbox.isChecked()).execute(new RegistrationRequest(userInfo));
                }
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports the screen under the name Sign Up each time the fragment resumes, not only when
        // it is first created.
        Common.setTracker(activity, "Sign Up");
    }

}
