/*
 * Lets the user edit name, email and password, log out, or request a data export. Profile events
 * from UserSession fill the name and email inputs. A null profile sends the user to the account
 * menu item. Saving first checks for empty name or email and for mismatched passwords on the
 * client side. It then sends updateProfile, and a failure is shown either as inline server field
 * errors or as a toast. Logout and export each run only after a confirmation dialog, and export
 * swaps its button for a progress bar until the request finishes.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.profile;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.evernote.android.state.StateSaver;

import app.core.UserSession;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.ErrorMessage;
import eu.oblalix.budafokteteny.bornegyed.api.entities.user.Profile;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EmptyResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;

import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import io.reactivex.schedulers.Schedulers;

import io.reactivex.disposables.Disposable;

import loading.LoadingIndicator;

/**
 * Edits the signed-in user's name, email and password, and offers logout and a data-export
 * request. The inputs follow profile events only while the subscription opened in onStart() and
 * cancelled in onStop() is active.
 */
public class ProfileFragment extends Fragment {

    /**
     * Passed to LoadingIndicator while a profile save is running.
     */
    @BindView(R.id.container)
    ViewGroup container;

    @BindView(R.id.name_input)
    EditText nameInput;

    @BindView(R.id.email_input)
    EditText emailInput;

    @BindView(R.id.password_input)
    EditText passwordInput;

    @BindView(R.id.password_confirmation_input)
    EditText passwordConfirmationInput;

    @BindView(R.id.btn_save)
    Button saveButton;

    @BindView(R.id.btn_logout)
    Button logoutButton;

    @BindView(R.id.btn_request_gdpr_data_export)
    Button dataExportButton;

    @BindView(R.id.gdpr_export_progress_bar)
    ProgressBar dataExportProgressBar;

    /**
     * The latest profile from a profile event, or null after an event without a profile.
     */
    private Profile profile;

    private Disposable subscription;

    /**
     * True from the save request until either save callback runs.
     */
    private boolean saving;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores state after super.onCreate, using the same bundle that onSaveInstanceState
        // filled through StateSaver.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(
                R.layout.fragment_profile,
                container,
                false
        );

        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // This subscription is replaced on each onStart(). onStop() cancels it, so alternating calls keep
        // at most one active.
        subscription =
                UserSession.getInstance()
                        .getProfileEvents()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::onProfileLoaded, Throwable::printStackTrace);
    }

    @Override
    public void onStop() {
        super.onStop();

        // The null check and reset make a repeated onStop() call harmless.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * The logout result needs no handling here, so this callback only gives subscribe a success
     * handler.
     */
    private static void onLogoutResponse(EmptyResponse response) {
        // noop
    }

    /**
     * Static, so the dialog listener does not capture the fragment. Logout runs on an IO thread,
     * and its errors are only printed.
     */
    private static void performLogout(DialogInterface dialog, int which) {
        UserSession.getInstance()
                .logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        r -> onLogoutResponse((EmptyResponse) r),
                        t -> ((Throwable) t).printStackTrace()
                );
    }

    private static void cancelLogout(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissExportFailureDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private static void dismissExportSuccessDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Closes the dialog first, so even the early return below leaves it dismissed.
     * TextUtils.isEmpty treats a null token as empty, and in that case no request is sent.
     */
    private void startDataExport(DialogInterface dialog, int which) {
        dialog.dismiss();
        String accessToken = UserSession.getInstance().getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return;
        }

        // INVISIBLE keeps the button's layout space, so the progress bar can take its place
        // without shifting the layout.
        dataExportButton.setVisibility(View.INVISIBLE);
        dataExportProgressBar.setVisibility(View.VISIBLE);

        ApiClient.getService().requestGdprDataExport(accessToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDataExportSucceeded, this::onDataExportFailed);
    }

    private static void cancelDataExport(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void onDataExportFailed(Throwable t) {
        t.printStackTrace();
        // The UI is reset before the isAdded() check, so the button comes back even when no dialog is
        // shown.
        dataExportButton.setVisibility(View.VISIBLE);
        dataExportProgressBar.setVisibility(View.INVISIBLE);

        if (!isAdded()) {
            return;
        }

        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.gdpr_data_export_failure_title)
                .setMessage(R.string.gdpr_data_export_failure_text)
                .setPositiveButton(R.string.btn_ok, ProfileFragment::dismissExportFailureDialog)
                .show();

        ErrorResponse.from(t);
    }

    /**
     * Restores the button and hides the progress bar before the isAdded() check, the same as the
     * failure path.
     */
    private void onDataExportSucceeded(EmptyResponse response) {
        dataExportButton.setVisibility(View.VISIBLE);
        dataExportProgressBar.setVisibility(View.INVISIBLE);

        if (!isAdded()) {
            return;
        }

        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.gdpr_data_export_success_title)
                .setMessage(R.string.gdpr_data_export_success_text)
                .setPositiveButton(R.string.btn_ok, ProfileFragment::dismissExportSuccessDialog)
                .show();
    }

    /**
     * Puts server errors on the matching inputs. It returns true only if at least one error had
     * field "email", "password" or "password_confirmation". For example, errors for "name" and
     * "email" set only the email error and return true, while only a "name" error returns false. A
     * null field would make the string switch throw.
     */
    private boolean applyFieldErrors(List<ErrorMessage> errors) {
        boolean haveErrors = false;
        for (ErrorMessage error : errors) {
            switch (error.field) {
                case "email":
                    emailInput.setError(error.message);
                    haveErrors = true;
                    break;
                case "password":
                    passwordInput.setError(error.message);
                    haveErrors = true;
                    break;
                case "password_confirmation":
                    passwordConfirmationInput.setError(error.message);
                    haveErrors = true;
                    break;
            }
        }

        return haveErrors;
    }

    /**
     * Runs on the main thread. Each non-null profile overwrites whatever the user has typed into
     * the name and email inputs.
     */
    private void onProfileLoaded(UserSession.ProfileChanged event) {
        profile = event.profile;
        if (profile != null) {
            nameInput.setText(profile.fullName);
            emailInput.setText(profile.email);
        } else if (isAdded()) {
            // Logged out: the account tab shows the login screen instead.
            MainFragment.findMainFragment(this).selectMenuItem(R.id.action_account);
        }
    }

    /**
     * Clears the saving state first, so the loading indicator is always hidden. When matched field
     * errors are applied, the method returns without a toast. Otherwise a non-null response shows
     * the profile-saving error, and a null response from ErrorResponse.from shows the generic
     * request error.
     */
    private void onProfileSaveFailed(Throwable t) {
        t.printStackTrace();
        saving = false;
        LoadingIndicator.hide(container);

        ErrorResponse response = ErrorResponse.from(t);
        if (response != null && response.hasErrors() && applyFieldErrors(response.errors)) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        if (response != null) {
            Toast.makeText(getContext(), R.string.error_during_saving_profile, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
        }
    }

    private void onProfileSaved(Profile profile) {
        saving = false;
        LoadingIndicator.hide(container);
        // Only the password fields are cleared, so the same new password is not sent again on the
        // next save. Name and email stay as entered.
        passwordInput.setText("");
        passwordConfirmationInput.setText("");
        if (!isAdded()) {
            return;
        }
        Toast.makeText(getContext(), R.string.profile_saved, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.btn_logout)
    public void onLogoutClick(View v) {
        // requireActivity throws IllegalStateException if the fragment is not attached when the
        // click arrives.
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.logout_confirmation_title)
                .setMessage(R.string.logout_confirmation_message)
                .setPositiveButton(R.string.profile_btn_logout, ProfileFragment::performLogout)
                .setNegativeButton(R.string.btn_cancel, ProfileFragment::cancelLogout)
                .show();
    }

    @OnClick(R.id.btn_request_gdpr_data_export)
    public void onDataExportClick(View v) {
        new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.gdpr_data_export_confirmation_title)
                .setMessage(R.string.gdpr_data_export_confirmation_text)
                .setPositiveButton(R.string.btn_ok, this::startDataExport)
                .setNegativeButton(R.string.btn_cancel, ProfileFragment::cancelDataExport)
                .show();
    }

    @OnClick(R.id.btn_save)
    public void onSaveProfileClick(View v) {
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        String passwordConfirmation = passwordConfirmationInput.getText().toString();

        // Every check runs even after an earlier one fails, so all problems are marked at once and
        // passing fields have their old errors cleared. For example, an empty name with mismatched
        // passwords flags the name and both password inputs.
        boolean error = false;
        if (name.isEmpty()) {
            nameInput.setError(getString(R.string.name_must_not_be_empty));
            error = true;
        } else {
            nameInput.setError(null);
        }

        if (email.isEmpty()) {
            emailInput.setError(getString(R.string.email_must_not_be_empty));
            error = true;
        } else {
            emailInput.setError(null);
        }

        // Two empty passwords count as matching, so they pass this check and lead to a null
        // password below.
        if (!password.equals(passwordConfirmation)) {
            passwordInput.setError(getString(R.string.passwords_must_match));
            passwordConfirmationInput.setError(getString(R.string.passwords_must_match));
            error = true;
        } else {
            passwordInput.setError(null);
            passwordConfirmationInput.setError(null);
        }

        if (error) {
            return;
        }

        // The indicator shown here is hidden again by onProfileSaved or onProfileSaveFailed.
        LoadingIndicator.show(container);
        saving = true;

        // Only email, fullName and password are set on the Profile that is sent.
        Profile modifiedProfile = new Profile();
        modifiedProfile.email = email;
        modifiedProfile.fullName = name;
        // An empty password means the password is left unchanged.
        modifiedProfile.password = (password.isEmpty() ? null : password);

        UserSession.getInstance()
                .updateProfile(modifiedProfile)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(p -> onProfileSaved((Profile) p), t -> onProfileSaveFailed((Throwable) t));
    }
}
