/*
 * Binds TermsOfServiceFragment's view fields to views found under a root view and routes checkbox
 * changes and button clicks to the fragment's handlers. ButterKnife.bind in the fragment's
 * onCreateView creates this binder. unbind() clears the fields and listeners again and may run
 * only once per binder.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.onboarding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class TermsOfServiceFragment_ViewBinding implements Unbinder {

	/**
	 * Set to null by unbind(), which is also how a second unbind() call is detected.
	 */
	private TermsOfServiceFragment target;

	/**
	 * These view references are kept only so unbind() can detach the listeners set here.
	 */
	private View tosCheckBoxView;
	private View privacyCheckBoxView;
	private View acceptTosButtonView;

	public TermsOfServiceFragment_ViewBinding(TermsOfServiceFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is missing or the view has the wrong type, and
		// the quoted text names the field in that error.
		target.descriptionView = Utils.findRequiredViewAsType(source, R.id.description, "field 'descriptionView'", TextView.class);

		// One lookup serves both the field and the listener, so both always refer to the same
		// view.
		View checkbox_tos = Utils.findRequiredView(source,
				R.id.checkbox_tos,
				"field 'tosCheckBox' and method 'onTosCheckedChanged'");

		target.tosCheckBox = Utils.castView(checkbox_tos,
				R.id.checkbox_tos,
				"field 'tosCheckBox'",
				CheckBox.class);

		tosCheckBoxView = checkbox_tos;
		((CompoundButton) tosCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The isChecked value is ignored, because the handler reads both checkboxes
				// itself.
				target.onTosCheckedChanged();
			}
		});

		View checkbox_privacy = Utils.findRequiredView(source,
				R.id.checkbox_privacy,
				"field 'privacyCheckBox' and method 'onPrivacyCheckedChanged'");

		target.privacyCheckBox = Utils.castView(checkbox_privacy,
				R.id.checkbox_privacy,
				"field 'privacyCheckBox'",
				CheckBox.class);

		privacyCheckBoxView = checkbox_privacy;
		((CompoundButton) privacyCheckBoxView).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				target.onPrivacyCheckedChanged();
			}
		});

		View btn_accept_tos = Utils.findRequiredView(source,
				R.id.btn_accept_tos,
				"field 'acceptTosButton' and method 'onAcceptClick'");

		target.acceptTosButton = Utils.castView(btn_accept_tos,
				R.id.btn_accept_tos,
				"field 'acceptTosButton'",
				Button.class);

		acceptTosButtonView = btn_accept_tos;
		// Clicks reach onAcceptClick through DebouncingOnClickListener.doClick, not a plain onClick.
		acceptTosButtonView.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				// DebouncingOnClickListener drops rapid repeat taps before they reach the handler.
				target.onAcceptClick(v);
			}
		});
	}

	@Override
	public void unbind() {
		TermsOfServiceFragment target = this.target;
		// A second unbind() fails here because target was set to null by the first.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		// After this point the fragment's view fields are null, so its view-reading methods must
		// not run until it is bound again.
		target.descriptionView = null;
		target.tosCheckBox = null;
		target.privacyCheckBox = null;
		target.acceptTosButton = null;

		((CompoundButton) tosCheckBoxView).setOnCheckedChangeListener(null);
		tosCheckBoxView = null;
		((CompoundButton) privacyCheckBoxView).setOnCheckedChangeListener(null);
		privacyCheckBoxView = null;
		// Removing the listener stops clicks from reaching the fragment once bindings are cleared.
		acceptTosButtonView.setOnClickListener(null);
		acceptTosButtonView = null;
	}
}
