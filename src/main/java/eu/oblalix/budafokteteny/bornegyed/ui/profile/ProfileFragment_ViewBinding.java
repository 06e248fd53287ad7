package eu.oblalix.budafokteteny.bornegyed.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import bindingsupport.BindingUtils;
import bindingsupport.DebouncedClickListener;

import butterknife.Unbinder;

import eu.oblalix.budafokteteny.bornegyed.R;

/**
 * Wires the profile layout to ProfileFragment. Five views are bound by type, three buttons are
 * bound with click handlers, and the progress bar is bound last with no listener.
 */
public class ProfileFragment_ViewBinding implements Unbinder {
    private ProfileFragment target;

    private View saveButtonView;
    private View logoutButtonView;
    private View dataExportButtonView;

    public ProfileFragment_ViewBinding(
            ProfileFragment target,
            View source
    ) {
        this.target = target;

        target.container = BindingUtils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
        target.nameInput = BindingUtils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", EditText.class);
        target.emailInput = BindingUtils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", EditText.class);
        target.passwordInput = BindingUtils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", EditText.class);
        target.passwordConfirmationInput = BindingUtils.findRequiredViewAsType(source, R.id.password_confirmation_input, "field 'passwordConfirmationInput'", EditText.class);

        // One lookup serves both the field and the click handler, so the description names both.
        View btn_save = BindingUtils.findRequiredView(source, R.id.btn_save, "field 'saveButton' and method 'onSaveProfileClick'");
        target.saveButton = BindingUtils.castView(btn_save, R.id.btn_save, "field 'saveButton'", Button.class);
        saveButtonView = btn_save;
        // Each button forwards doClick to the matching fragment method, passing the clicked view.
        saveButtonView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onSaveProfileClick(v);
            }
        });

        View btn_logout = BindingUtils.findRequiredView(source, R.id.btn_logout, "field 'logoutButton' and method 'onLogoutClick'");
        target.logoutButton = BindingUtils.castView(btn_logout, R.id.btn_logout, "field 'logoutButton'", Button.class);
        logoutButtonView = btn_logout;
        logoutButtonView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onLogoutClick(v);
            }
        });

        View request_gdpr_data_export = BindingUtils.findRequiredView(source, R.id.btn_request_gdpr_data_export, "field 'dataExportButton' and method 'onDataExportClick'");
        target.dataExportButton = BindingUtils.castView(request_gdpr_data_export, R.id.btn_request_gdpr_data_export, "field 'dataExportButton'", Button.class);
        dataExportButtonView = request_gdpr_data_export;
        dataExportButtonView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void doClick(View v) {
                target.onDataExportClick(v);
            }
        });

        // No listener here. ProfileFragment only switches its visibility opposite
        // dataExportButton.
        target.dataExportProgressBar = BindingUtils.findRequiredViewAsType(source, R.id.gdpr_export_progress_bar, "field 'dataExportProgressBar'", ProgressBar.class);
    }
}
