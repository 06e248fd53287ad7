/*
 * Shows one of three forms in a single layout (login, registration or forgotten password) and
 * sends the matching request when that form's button is tapped. showView is the one switch between
 * forms: it records the form in currentView, toggles every field and button, clears field errors
 * and retitles the fragment's back-stack entries. Each action checks its input locally, shows a
 * loading indicator, sets requestInProgress and subscribes to a request run on an I/O thread. Its
 * success or error callback runs on the main thread, clears the flag, hides the indicator, then
 * either moves on or shows errors on fields or in a toast. currentView survives recreation through
 * the state saver, and onBackPressed reads it to step between forms.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import com.evernote.android.state.State;
import com.evernote.android.state.StateSaver;

import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.api.entities.ErrorMessage;
import eu.oblalix.budafokteteny.bornegyed.api.entities.user.Profile;
import eu.oblalix.budafokteteny.bornegyed.api.responses.EmptyResponse;
import eu.oblalix.budafokteteny.bornegyed.api.responses.ErrorResponse;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;

import java.util.List;

import loading.LoadingIndicator;

import app.core.UserSession;

import eu.oblalix.budafokteteny.bornegyed.api.ApiClient;

import app.map.Readiness;

public class RegistrationFragment extends Fragment implements Readiness {
    private static final int VIEW_LOGIN = 1;
    private static final int VIEW_REGISTRATION = 2;
    private static final int VIEW_FORGOTPW = 3;

    /**
     * Holds one of the three VIEW_ constants; apart from the state restore, only showView changes
     * it.
     */
    @State
    int currentView = VIEW_LOGIN;
    /**
     * Read by onBackPressed to decide whether back from the registration or login form steps to
     * the other form; with VIEW_LOGIN, back from registration returns to login.
     */
    private int backView = VIEW_LOGIN;

    @BindView(R.id.container)
    ViewGroup container;
    @BindView(R.id.login_header)
    View loginHeader;
    @BindView(R.id.registration_header)
    View registrationHeader;
    @BindView(R.id.forgotpw_header)
    View forgotpwHeader;
    @BindView(R.id.name_input)
    EditText nameInput;
    @BindView(R.id.email_input)
    EditText emailInput;
    @BindView(R.id.password_input)
    EditText passwordInput;
    @BindView(R.id.password_confirmation_input)
    EditText passwordConfirmationInput;
    @BindView(R.id.btn_log_in)
    Button loginButton;
    @BindView(R.id.btn_register)
    Button registrationButton;
    @BindView(R.id.btn_forgotpw)
    Button forgotpwButton;
    @BindView(R.id.btn_switch_to_forgotpw)
    Button switchToForgotpwButton;
    @BindView(R.id.btn_switch_to_login)
    Button switchToLoginButton;
    @BindView(R.id.btn_switch_to_registration)
    Button switchToRegistrationButton;

    /**
     * True from the moment a request is sent until its success or error callback runs; it is not
     * saved with the instance state.
     */
    private boolean requestInProgress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so currentView already holds the restored form when showView
        // is first called; on first creation there is no saved bundle and the login default stays.
        StateSaver.restoreInstanceState(this, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StateSaver.saveInstanceState(this, outState);
    }

    /*  UI   */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned root to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_registration, container, false);
        // Binding must come first, since showView touches every bound view.
        ButterKnife.bind(this, root);

        // Re-applies the form in currentView, whether restored or the default, to the fresh view
        // hierarchy.
        showView(currentView);

        return root;
    }

    @OnClick(R.id.btn_switch_to_forgotpw)
    public void onSwitchToForgotpwClick(View view) {
        showView(VIEW_FORGOTPW);
    }

    @OnClick(R.id.btn_switch_to_login)
    public void onSwitchToLoginClick(View view) {
        showView(VIEW_LOGIN);
    }

    @OnClick(R.id.btn_switch_to_registration)
    public void onSwitchToRegistrationClick(View view) {
        showView(VIEW_REGISTRATION);
    }

    /**
     * Sets currentView first, so a later save records the form actually on screen. For
     * VIEW_REGISTRATION, for example, the name, email, password and confirmation inputs, the
     * register button and the switch-to-login button are visible and all others gone. Email shows
     * on every form, and password on all but the forgotten-password form. Errors left over from
     * the previous form are cleared.
     */
    private void showView(int view) {
        currentView = view;
        loginHeader.setVisibility(view == VIEW_LOGIN ? View.VISIBLE : View.GONE);
        registrationHeader.setVisibility(view == VIEW_REGISTRATION ? View.VISIBLE : View.GONE);
        forgotpwHeader.setVisibility(view == VIEW_FORGOTPW ? View.VISIBLE : View.GONE);
        nameInput.setVisibility(view == VIEW_REGISTRATION ? View.VISIBLE : View.GONE);
        emailInput.setVisibility(View.VISIBLE);
        passwordInput.setVisibility(view == VIEW_FORGOTPW ? View.GONE : View.VISIBLE);
        passwordConfirmationInput.setVisibility(view == VIEW_REGISTRATION ? View.VISIBLE : View.GONE);
        loginButton.setVisibility(view == VIEW_LOGIN ? View.VISIBLE : View.GONE);
        registrationButton.setVisibility(view == VIEW_REGISTRATION ? View.VISIBLE : View.GONE);
        forgotpwButton.setVisibility(view == VIEW_FORGOTPW ? View.VISIBLE : View.GONE);
        switchToForgotpwButton.setVisibility(view == VIEW_LOGIN ? View.VISIBLE : View.GONE);
        switchToLoginButton.setVisibility(view == VIEW_REGISTRATION ? View.VISIBLE : View.GONE);
        switchToRegistrationButton.setVisibility(view == VIEW_LOGIN ? View.VISIBLE : View.GONE);
        nameInput.setError(null);
        emailInput.setError(null);
        passwordInput.setError(null);
        passwordConfirmationInput.setError(null);
        updateTitleForView(view);
    }

    /* actions */

    @OnClick(R.id.btn_log_in)
    public void onLoginClick(View view) {
        // Both fields are checked, so every empty-field error shows at once instead of only the
        // first; a field that is now filled loses its old error.
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();

        boolean hasErrors = false;
        if (email.isEmpty()) {
            hasErrors = true;
            emailInput.setError(getString(R.string.email_must_not_be_empty));
        } else {
            emailInput.setError(null);
        }
        if (password.isEmpty()) {
            hasErrors = true;
            passwordInput.setError(getString(R.string.password_must_not_be_empty));
        } else {
            passwordInput.setError(null);
        }

        // No request starts while either field is empty.
        if (!hasErrors) {
            LoadingIndicator.show(container);
            // Set before the call and cleared in the callbacks. onBackPressed refuses while this is
            // true.
            requestInProgress = true;
            // The login runs on an I/O thread and both callbacks return on the main thread, since
            // they change views.
            UserSession.getInstance()
                    .loginWith(email, password)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(profile -> onLoginSuccess((Profile) profile), throwable -> onLoginError((Throwable) throwable));
        }
    }

    /**
     * Checks name, email and password for emptiness, then requires the password to equal its
     * confirmation; the registration is sent only when every check passes.
     */
    @OnClick(R.id.btn_register)
    public void onRegisterClick(View view) {
        final String name = nameInput.getText().toString();
        final String email = emailInput.getText().toString();
        final String password = passwordInput.getText().toString();
        final String passwordConfirmation = passwordConfirmationInput.getText().toString();

        boolean hasErrors = false;
        if (name.isEmpty()) {
            hasErrors = true;
            nameInput.setError(getString(R.string.name_must_not_be_empty));
        } else {
            nameInput.setError(null);
        }
        if (email.isEmpty()) {
            hasErrors = true;
            emailInput.setError(getString(R.string.email_must_not_be_empty));
        } else {
            emailInput.setError(null);
        }
        if (password.isEmpty()) {
            hasErrors = true;
            passwordInput.setError(getString(R.string.password_must_not_be_empty));
        } else {
            passwordInput.setError(null);
        }

        // A mismatch replaces any empty-password error on the password field and blocks the
        // request even when hasErrors is false, e.g. password "abc" with confirmation "abd".
        if (!password.equals(passwordConfirmation)) {
            passwordInput.setError(getString(R.string.passwords_must_match));
            passwordConfirmationInput.setError(getString(R.string.passwords_must_match));
        } else {
            // Errors are cleared only for a non-empty password, so the must-not-be-empty message
            // set just above stays; with both fields empty they match, this step is skipped, and
            // hasErrors still stops the request.
            if (!password.isEmpty()) {
                passwordInput.setError(null);
                passwordConfirmationInput.setError(null);
            }

            if (!hasErrors) {
                LoadingIndicator.show(container);
                requestInProgress = true;
                // register takes email, password, name in that order, not the order the fields
                // were read.
                UserSession.getInstance()
                        .register(email, password, name)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(profile -> onRegistrationSuccess((Profile) profile), throwable -> onRegistrationError((Throwable) throwable));
            }
        }
    }

    /**
     * Needs only the email; an empty one sets a field error and nothing is sent.
     */
    @OnClick(R.id.btn_forgotpw)
    public void onForgottenPasswordClick(View view) {
        final String email = emailInput.getText().toString();

        if (email.isEmpty()) {
            emailInput.setError(getString(R.string.email_must_not_be_empty));
        } else {
            emailInput.setError(null);
            LoadingIndicator.show(container);
            requestInProgress = true;
            // The current session's access token goes with the request, which is sent through the
            // API client directly rather than through UserSession.
            final String accessToken = UserSession.getInstance().getAccessToken();
            ApiClient.getService()
                    .postForgottenPassword(accessToken, email)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((EmptyResponse empty) -> onForgottenPasswordSent(empty),
                            throwable -> onForgottenPasswordError(throwable));
        }
    }

    /* callbacks */

    private void onLoginError(Throwable error) {
        error.printStackTrace();
        // Clearing the flag first lets back navigation work again whatever happens below.
        requestInProgress = false;
        LoadingIndicator.hide(container);

        // ErrorResponse.from yields null when the failure carries no error response; that case
        // gets the generic request_error toast.
        ErrorResponse errorResponse = ErrorResponse.from(error);
        boolean showCommonMessage = true;
        // Server errors that name a known field go onto that input, and the toast is shown only if
        // none of them did.
        if (errorResponse != null && errorResponse.hasErrors()) {
            showCommonMessage = !showFieldErrors(errorResponse.errors);
        }
        // isAdded guards the toast because the callback may arrive after the fragment is detached,
        // when getContext returns null.
        if (showCommonMessage && isAdded()) {
            if (errorResponse != null) {
                // request failed with an error response
                Toast.makeText(getContext(), R.string.error_during_login, Toast.LENGTH_SHORT).show();
            } else {
                // request failed without an error response
                Toast.makeText(getContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void onLoginSuccess(Profile profile) {
        // The loading indicator is hidden by showProfile, not here.
        requestInProgress = false;
        showProfile();
    }

    private void onRegistrationError(Throwable error) {
        error.printStackTrace();
        requestInProgress = false;
        LoadingIndicator.hide(container);

        // Same handling as a login error, but the toast with an error response names registration.
        ErrorResponse errorResponse = ErrorResponse.from(error);
        boolean showCommonMessage = true;
        if (errorResponse != null && errorResponse.hasErrors()) {
            showCommonMessage = !showFieldErrors(errorResponse.errors);
        }
        if (showCommonMessage) {
            if (isAdded()) {
                if (errorResponse != null) {
                    // request failed with an error response
                    Toast.makeText(getContext(), R.string.error_during_registration, Toast.LENGTH_SHORT).show();
                } else {
                    // request failed without an error response
                    Toast.makeText(getContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void onRegistrationSuccess(Profile profile) {
        requestInProgress = false;
        showProfile();
    }

    /**
     * Someone is logged in now, so the account tab is selected again and shows the profile in
     * place of this screen.
     */
    private void showProfile() {
        // Hidden before the isAdded check, so the indicator goes away even if the fragment is
        // detached.
        LoadingIndicator.hide(container);
        if (isAdded()) {
            MainFragment.findMainFragment(this).selectMenuItem(R.id.action_account);
        }
    }

    private void onForgottenPasswordError(Throwable error) {
        error.printStackTrace();
        requestInProgress = false;
        LoadingIndicator.hide(container);

        // Same handling as a login error, but the toast with an error response names the
        // forgotten-password request.
        ErrorResponse errorResponse = ErrorResponse.from(error);
        boolean showCommonMessage = true;
        if (errorResponse != null && errorResponse.hasErrors()) {
            showCommonMessage = !showFieldErrors(errorResponse.errors);
        }
        if (showCommonMessage) {
            if (isAdded()) {
                if (errorResponse != null) {
                    // request failed with an error response
                    Toast.makeText(getContext(), R.string.error_during_forgotpw, Toast.LENGTH_SHORT).show();
                } else {
                    // request failed without an error response
                    Toast.makeText(getContext(), R.string.request_error, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void onForgottenPasswordSent(EmptyResponse response) {
        requestInProgress = false;
        LoadingIndicator.hide(container);

        // Returning to the login form also clears field errors and resets the title before the
        // confirmation toast.
        showView(VIEW_LOGIN);
        Toast.makeText(getActivity(), R.string.password_recovery_sent, Toast.LENGTH_SHORT).show();
    }

    /* utils */

    private boolean showFieldErrors(List<ErrorMessage> errors) {
        // Maps server field names onto inputs; entries for any other field are skipped by continue
        // and do not count. The result is true if at least one entry reached an input, e.g. errors
        // for "email" and "name" give true with only the email error shown. When several entries
        // name the same field, the last one wins.
        boolean gotFieldError = false;
        for (ErrorMessage error : errors) {
            switch (error.field) {
                case "email":
                    emailInput.setError(error.message);
                    break;
                case "password":
                    passwordInput.setError(error.message);
                    break;
                case "password_confirmation":
                    passwordConfirmationInput.setError(error.message);
                    break;
                default:
                    continue;
            }
            gotFieldError = true;
        }
        return gotFieldError;
    }

    private void showTitle(final int titleId) {
        // Renames every back-stack entry the MainFragment holds for this fragment, so the title
        // follows the visible form.
        MainFragment mainFragment = MainFragment.findMainFragment(this);
        mainFragment.forEachEntryForFragment(this, entry -> applyTitle(titleId, entry)); //update current entry's title
    }

    private void applyTitle(int titleId, MainFragment.BackstackEntry entry) {
        entry.title = getString(titleId);
    }

    /**
     * Values other than the three form constants leave the titles unchanged.
     */
    private void updateTitleForView(int view) {
        switch (view) {
            case VIEW_LOGIN:
                showTitle(R.string.title_login);
                break;
            case VIEW_REGISTRATION:
                showTitle(R.string.title_registration);
                break;
            case VIEW_FORGOTPW:
                showTitle(R.string.title_forgotten_password);
                break;
        }
    }

    /* Readiness  */

    @Override
    public boolean onBackPressed() {
        // Returns true only when it switched forms itself; while a request is in flight it never
        // switches.
        if (requestInProgress) {
            return false;
        }

        // Back from the forgotten-password form always goes to login; registration goes to login,
        // and login to registration, only when backView names that form.
        switch (currentView) {
            case VIEW_REGISTRATION:
                if (backView == VIEW_LOGIN) {
                    showView(VIEW_LOGIN);
                    return true;
                }
                break;
            case VIEW_FORGOTPW:
                showView(VIEW_LOGIN);
                return true;
            case VIEW_LOGIN:
                if (backView == VIEW_REGISTRATION) {
                    showView(VIEW_REGISTRATION);
                    return true;
                }
                break;
        }
        return false;
    }
}
