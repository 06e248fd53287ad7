/*
 * Connects RegistrationFragment to its layout. The constructor looks up each view by id, stores it
 * in the fragment's fields, and gives six buttons click listeners that call the fragment's
 * handlers. Those button views are also kept here so unbind can detach their listeners. unbind
 * nulls every field, on the fragment and here, and works only once per binding.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.profile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import eu.oblalix.budafokteteny.bornegyed.R;

public class RegistrationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; null afterwards marks the binding as released.
   */
  private RegistrationFragment target;

  /**
   * This and the five view fields below are kept only so unbind can remove their listeners; each
   * holds the same object as the matching button field on the fragment.
   */
  private View viewLogIn;

  private View viewRegister;

  private View viewForgotpw;

  private View viewSwitchToForgotpw;

  private View viewSwitchToLogin;

  private View viewSwitchToRegistration;

  public RegistrationFragment_ViewBinding(final RegistrationFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from source; the quoted string only names the field
    // in that error, and the AsType variants also check the view's class.
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", ViewGroup.class);
    target.loginHeader = Utils.findRequiredView(source, R.id.login_header, "field 'loginHeader'");
    target.registrationHeader = Utils.findRequiredView(source, R.id.registration_header, "field 'registrationHeader'");
    target.forgotpwHeader = Utils.findRequiredView(source, R.id.forgotpw_header, "field 'forgotpwHeader'");
    target.nameInput = Utils.findRequiredViewAsType(source, R.id.name_input, "field 'nameInput'", EditText.class);
    target.emailInput = Utils.findRequiredViewAsType(source, R.id.email_input, "field 'emailInput'", EditText.class);
    target.passwordInput = Utils.findRequiredViewAsType(source, R.id.password_input, "field 'passwordInput'", EditText.class);
    target.passwordConfirmationInput = Utils.findRequiredViewAsType(source, R.id.password_confirmation_input, "field 'passwordConfirmationInput'", EditText.class);
    // For buttons the view is found once, cast to Button for the fragment field, and reused for
    // both the listener and the field kept for unbind.
    view = Utils.findRequiredView(source, R.id.btn_log_in, "field 'loginButton' and method 'onLoginClick'");
    target.loginButton = Utils.castView(view, R.id.btn_log_in, "field 'loginButton'", Button.class);
    viewLogIn = view;
    // DebouncingOnClickListener drops clicks that follow too closely on an earlier one before
    // calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onLoginClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'registrationButton' and method 'onRegisterClick'");
    target.registrationButton = Utils.castView(view, R.id.btn_register, "field 'registrationButton'", Button.class);
    viewRegister = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onRegisterClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_forgotpw, "field 'forgotpwButton' and method 'onForgottenPasswordClick'");
    target.forgotpwButton = Utils.castView(view, R.id.btn_forgotpw, "field 'forgotpwButton'", Button.class);
    viewForgotpw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onForgottenPasswordClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_to_forgotpw, "field 'switchToForgotpwButton' and method 'onSwitchToForgotpwClick'");
    target.switchToForgotpwButton = Utils.castView(view, R.id.btn_switch_to_forgotpw, "field 'switchToForgotpwButton'", Button.class);
    viewSwitchToForgotpw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchToForgotpwClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_to_login, "field 'switchToLoginButton' and method 'onSwitchToLoginClick'");
    target.switchToLoginButton = Utils.castView(view, R.id.btn_switch_to_login, "field 'switchToLoginButton'", Button.class);
    viewSwitchToLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchToLoginClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_switch_to_registration, "field 'switchToRegistrationButton' and method 'onSwitchToRegistrationClick'");
    target.switchToRegistrationButton = Utils.castView(view, R.id.btn_switch_to_registration, "field 'switchToRegistrationButton'", Button.class);
    viewSwitchToRegistration = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSwitchToRegistrationClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    RegistrationFragment target = this.target;
    // A second unbind throws here instead of failing later on the already-null listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's fields lets the old view hierarchy go; any use of them afterwards,
    // such as in showView, would hit null.
    target.container = null;
    target.loginHeader = null;
    target.registrationHeader = null;
    target.forgotpwHeader = null;
    target.nameInput = null;
    target.emailInput = null;
    target.passwordInput = null;
    target.passwordConfirmationInput = null;
    target.loginButton = null;
    target.registrationButton = null;
    target.forgotpwButton = null;
    target.switchToForgotpwButton = null;
    target.switchToLoginButton = null;
    target.switchToRegistrationButton = null;

    // Detaching the listeners stops the views from keeping a reference to the fragment through the
    // listener objects.
    viewLogIn.setOnClickListener(null);
    viewLogIn = null;
    viewRegister.setOnClickListener(null);
    viewRegister = null;
    viewForgotpw.setOnClickListener(null);
    viewForgotpw = null;
    viewSwitchToForgotpw.setOnClickListener(null);
    viewSwitchToForgotpw = null;
    viewSwitchToLogin.setOnClickListener(null);
    viewSwitchToLogin = null;
    viewSwitchToRegistration.setOnClickListener(null);
    viewSwitchToRegistration = null;
  }
}
