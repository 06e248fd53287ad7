/*
 * Binds ProfileFragment's view fields to views found under a root view and attaches click
 * listeners to the save, logout and export buttons. Each listener calls the matching fragment
 * handler. ButterKnife.bind in the fragment's onCreateView creates this binder. unbind() sets
 * every bound field to null, removes the three click listeners, and throws if called a second
 * time.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class ProfileFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind(), which is also how a repeated unbind() call is detected.
     */
    private ProfileFragment target;

    /**
     * Kept only so unbind() can remove the click listeners set in the constructor.
     */
    private View saveButtonView;
    private View logoutButtonView;
    private View dataExportButtonView;

    public ProfileFragment_ViewBinding(
            ProfileFragment target,
            View source
    ) {
        this.target = target;

        // Each required lookup throws if the id is missing from the layout or the view has the
        // wrong type, and the quoted text names the field in that error.
        target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
        target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", EditText.class);
        target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", EditText.class);
        target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", EditText.class);
        target.passwordConfirmationInput = Utils.findRequiredViewAsType(source, R.id.password_confirmation_input, "field 'passwordConfirmationInput'", EditText.class);

        // One lookup serves both saveButton and its listener, so both always refer to the same
        // view.
        View btn_save = Utils.findRequiredView(source, R.id.btn_save, "field 'saveButton' and method 'onSaveProfileClick'");
        target.saveButton = Utils.castView(btn_save, R.id.btn_save, "field 'saveButton'", Button.class);
        saveButtonView = btn_save;
        // DebouncingOnClickListener drops rapid repeat taps, so a fast double tap starts only one
        // save.
        saveButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveProfileClick(v);
            }
        });

        View btn_logout = Utils.findRequiredView(source, R.id.btn_logout, "field 'logoutButton' and method 'onLogoutClick'");
        target.logoutButton = Utils.castView(btn_logout, R.id.btn_logout, "field 'logoutButton'", Button.class);
        logoutButtonView = btn_logout;
        // The logout handler only opens a confirmation dialog, so the actual logout waits for the
        // dialog's positive button.
        logoutButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClick(v);
            }
        });

        View request_gdpr_data_export = Utils.findRequiredView(source, R.id.btn_request_gdpr_data_export, "field 'dataExportButton' and method 'onDataExportClick'");
        target.dataExportButton = Utils.castView(request_gdpr_data_export, R.id.btn_request_gdpr_data_export, "field 'dataExportButton'", Button.class);
        dataExportButtonView = request_gdpr_data_export;
        // The export handler also opens a confirmation dialog first, and the request itself starts
        // from the dialog's positive button.
        dataExportButtonView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onDataExportClick(v);
            }
        });

        // The progress bar has no listener, so unbind() only needs to clear its field.
        target.dataExportProgressBar = Utils.findRequiredViewAsType(source, R.id.gdpr_export_progress_bar, "field 'dataExportProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
        ProfileFragment target = this.target;
        // A second unbind() fails here because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this point the fragment's view fields are null, so callbacks that touch views must
        // not run until the fragment is bound again.
        target.container = null;
        target.nameInput = null;
        target.emailInput = null;
        target.passwordInput = null;
        target.passwordConfirmationInput = null;
        target.saveButton = null;
        target.logoutButton = null;
        target.dataExportButton = null;
        target.dataExportProgressBar = null;

        // Removing the listeners keeps clicks from reaching the fragment once its bindings are
        // cleared.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        logoutButtonView.setOnClickListener(null);
        logoutButtonView = null;
        dataExportButtonView.setOnClickListener(null);
        dataExportButtonView = null;
    }
}
