/*
 * Builds the contact screen: a mail prompt, a reason spinner, a free-text field and a submit
 * button that sends the text and the chosen reason as feedback. onAttach stores the host activity,
 * which the later steps use. onCreateView inflates the layout and wires the views through
 * setViewFields, and onResume marks the drawer section and sets the title. A product URL left in a
 * stored property prefills a report message once and is then cleared.
 */
package com.evretro.shoptipz.contactus;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evretro.shoptipz.R;
import com.evretro.shoptipz.common.Common;
import com.evretro.shoptipz.navigationdrawer.NavigationDrawerActivity;
import com.evretro.shoptipz.registration.RegistrationCommon;
import com.evretro.shoptipz.shared.info.LoginInfo;
import com.evretro.shoptipz.shared.request.synch.AddUserFeedbackRequest;

public class ContactUsFragment extends Fragment {

	protected static final String TAG = "ContactUsFragment";
	/**
	 * Set in onAttach, which runs before onCreateView and onResume, so both can rely on it.
	 */
	private Activity activity;
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contact_us, container,
				false);

		setViewFields();

		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onResume() {
		// The host must be a NavigationDrawerActivity, or this cast throws.
		super.onResume();
		((NavigationDrawerActivity) activity).onSectionAttached(NavigationDrawerActivity
				.getPositionFromResource(R.string.contactUs));
		activity.getActionBar().setTitle(
				" " + getResources().getString(R.string.contactUs));
		Common.setTracker(activity, "Contact us");
	}

	/**
	 * Order matters: the spinner adapter has to be set before setContectIfNeeded selects an item
	 * in it.
	 */
	private void setViewFields() {
		setEmailUs();
		addItemsOnSpinner();
		setContectIfNeeded();
		setSubmitClickListener();
	}

	private void setEmailUs() {
		TextView emailUs = (TextView) rootView.findViewById(R.id.emailUs);
		emailUs.setText(Html
				.fromHtml("For any questions or suggestions please write us an email at <font color=\"#393B9E\"><b>contact@mail.example</b></font>"));
		emailUs.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Reads a product URL stored by another screen; if one is present, it writes a report message
	 * into the reason field and preselects position 4 of the spinner. The property is then
	 * overwritten with null either way, so the prefill only happens on the first view built after
	 * it was stored.
	 */
	private void setContectIfNeeded() {
		String productUrl = Common.readPropertyString(activity,
				"ContactUsFragment.productUrl");
		if (productUrl != null) {
			EditText reasonField = (EditText) rootView
					.findViewById(R.id.reasonField);
			reasonField.setText("I would like to report this product: \r\n\r\n"
					+ productUrl);

			Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner);
			spinner.setSelection(4);
		}
		Common.writePropertyString(activity,
				"ContactUsFragment.productUrl", null);
	}

	private void setSubmitClickListener() {
		Button btnSubmit = (Button) rootView.findViewById(R.id.btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Spinner spinner = (Spinner) rootView
						.findViewById(R.id.spinner);
				EditText reasonField = (EditText) rootView
						.findViewById(R.id.reasonField);

				// Empty text stops here with a toast, and no request is sent.
				String reason = reasonField.getText().toString();
				if (reason == null || reason.length() == 0) {
					Toast.makeText(activity, "No text entered...",
							Toast.LENGTH_SHORT).show();
					return;
				}

				LoginInfo loginInfo = RegistrationCommon
						.loadLoginInfo(activity);

				// The reason category is the spinner's selected item as a string, sent together
				// with the stored login info and the typed text.
				AddUserFeedbackRequest request = new AddUserFeedbackRequest(
						loginInfo, String.valueOf(spinner.getSelectedItem()),
						reason);
				new PostFeedbackTask(activity).execute(request);
			}
		});
	}

	// add items into spinner dynamically
	public void addItemsOnSpinner() {

		Spinner spinner = (Spinner) rootView.findViewById(R.id.spinner);
		// The entries come from the contact_us_reason array; the selected item and the drop-down
		// rows use separate layouts.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(activity, R.array.contact_us_reason,
						R.layout.contact_us_spinner_selected_item);
		adapter.setDropDownViewResource(R.layout.contact_us_spinner_item);
		spinner.setAdapter(adapter);
	}
}
