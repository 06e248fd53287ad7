/*
 * Shows the terms and privacy text with two checkboxes and lets the user accept only when both are
 * checked. The links in the description are rebuilt in onCreateView so that the "tos" and
 * "privacy" links open the URIs from AppConstants. Accepting disables the button and calls
 * validateTime on an IO thread, with the result delivered on the main thread. Success stores the
 * server time and replaces the current activity with MainActivity. Failure restores the button
 * from the checkbox states and shows an error dialog. Every view field is bound by ButterKnife in
 * onCreateView, so any method that reads a view needs that binding to have run first.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.onboarding;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import app.core.AppConstants;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.responses.user.ValidateTimeResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

import state.ConnectivityState;

public class TermsOfServiceFragment extends Fragment {

	@BindView(R.id.description)
	TextView descriptionView;

	@BindView(R.id.checkbox_tos)
	CheckBox tosCheckBox;

	@BindView(R.id.checkbox_privacy)
	CheckBox privacyCheckBox;

	@BindView(R.id.btn_accept_tos)
	Button acceptTosButton;

	/**
	 * Static positive-button listener for the failure dialog, so the listener holds no reference
	 * to the fragment.
	 */
	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	/**
	 * Finishes this activity and starts MainActivity with the same extras, so whatever the
	 * launching intent carried reaches the main screen. Does nothing when getActivity() returns null.
	 */
	private void launchMainActivity() {
		Activity activity = getActivity();
		if (activity != null) {
			activity.finish();
			Intent intent = new Intent(activity, MainActivity.class);
			intent.putExtras(activity.getIntent());
			activity.startActivity(intent);
		}
	}

	/**
	 * Called on the main thread because onAcceptClick uses observeOn(mainThread). It re-runs
	 * updateAcceptButton instead of enabling the button outright, so the button comes back only if
	 * both boxes are still checked.
	 */
	private void onTimeValidated(ValidateTimeResponse response) {
		updateAcceptButton();
		// Server time is stored before the isAdded() check, so it is kept even when navigation is
		// skipped.
		ConnectivityState.getInstance().setServerTime(response.currentTime);
		if (!isAdded()) {
			return;
		}
		launchMainActivity();
	}

	private void showAcceptanceError(Throwable t) {
		t.printStackTrace();
		// This re-enables the button that onAcceptClick disabled, whatever isAdded() returns.
		updateAcceptButton();
		if (!isAdded()) {
			return;
		}

		new AlertDialog.Builder(requireActivity())
				.setTitle(R.string.tos_acceptance_failure_title)
				.setMessage(R.string.tos_acceptance_failure_text)
				.setPositiveButton(R.string.btn_ok, TermsOfServiceFragment::dismissDialog)
				.show();
	}

	// Swaps the "tos" / "privacy" placeholder links for spans that open the matching page.
	private void replaceLinkSpan(SpannableStringBuilder ssb, URLSpan span) {
		// Range and flags are read before removeSpan, because a span that has been detached no
		// longer reports its position.
		int start = ssb.getSpanStart(span);
		int end = ssb.getSpanEnd(span);
		int flags = ssb.getSpanFlags(span);

		ClickableSpan clickableSpan = null;

		String url = span.getURL();
		// Any URL other than "tos" or "privacy" leaves clickableSpan null, so that span is only
		// removed and its text stays plain. A null URL would make this string switch throw a
		// NullPointerException.
		switch (url) {
			case "tos":
				clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						if (!isAdded()) {
							return;
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, AppConstants.termsUri);
						startActivity(intent);
					}
				};
				break;
			case "privacy":
				clickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View view) {
						if (!isAdded()) {
							return;
						}

						Intent intent = new Intent(Intent.ACTION_VIEW, AppConstants.privacyUri);
						startActivity(intent);
					}
				};
				break;
		}

		if (clickableSpan != null) {
			ssb.setSpan(clickableSpan, start, end, flags);
		}

		// The original URLSpan is always removed, so it cannot open its placeholder URL alongside
		// the new span.
		ssb.removeSpan(span);
	}

	private void updateAcceptButton() {
		// For example, tos checked and privacy unchecked gives false, which disables the button.
		boolean enabled = privacyCheckBox.isChecked() && tosCheckBox.isChecked();
		acceptTosButton.setEnabled(enabled);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tos, container, false);
		ButterKnife.bind(this, view);

		// getSpans returns an array copy, so adding and removing spans in the loop does not
		// disturb the iteration.
		SpannableStringBuilder ssb = new SpannableStringBuilder(descriptionView.getText());
		URLSpan[] spans = ssb.getSpans(0, ssb.length(), URLSpan.class);
		for (URLSpan span : spans) {
			replaceLinkSpan(ssb, span);
		}

		descriptionView.setText(ssb);
		// Without LinkMovementMethod, taps on the text would never reach the ClickableSpans.
		descriptionView.setMovementMethod(LinkMovementMethod.getInstance());

		// Sets the starting state from the checkboxes as inflated or restored.
		updateAcceptButton();
		return view;
	}

	@OnClick(R.id.btn_accept_tos)
	public void onAcceptClick(View v) {
		if (!isAdded()) {
			return;
		}

		// Checks both boxes again, even though the button should already be disabled when either
		// one is unchecked.
		if (!privacyCheckBox.isChecked() || !tosCheckBox.isChecked()) {
			return;
		}

		// Keeps further taps from starting a second request while this one runs. Either callback
		// turns the button back on through updateAcceptButton.
		v.setEnabled(false);
		ApiClient.getService()
				.validateTime()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(this::onTimeValidated, this::showAcceptanceError);
	}

	@OnCheckedChanged(R.id.checkbox_tos)
	public void onTosCheckedChanged() {
		updateAcceptButton();
	}

	@OnCheckedChanged(R.id.checkbox_privacy)
	public void onPrivacyCheckedChanged() {
		updateAcceptButton();
	}
}
