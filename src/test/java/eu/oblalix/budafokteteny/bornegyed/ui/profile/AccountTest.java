/*
 * Tests of the account screens, driven through the main activity with the test server's users,
 * sessions and request records checked after each action. The main field holds the activity built
 * by openAccount or restart, and the helpers read and write views by id on it, so one of those
 * must run first. Navigation goes through NavigationTest.choose and currentTab, and
 * NavigationTest.settle follows actions that switch between the login form and the profile.
 * Server-side effects are read from server.users, server.sessions, passwordResets and gdprExports.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.core.UserSession;

import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.MainFragment;
import eu.oblalix.budafokteteny.bornegyed.ui.NavigationTest;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import state.ConnectivityState;

/**
 * The account screens, reached from the navigation menu: login, registration, forgotten password,
 * profile save, logout and the personal data export.
 */
public class AccountTest extends AppTestBase {
    /**
     * Set by openAccount and restart; null until one of them runs.
     */
    private MainActivity main;

    /** Starts the main screen past the terms and chooses the menu's account item. */
    private Fragment openAccount() {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return chooseAccount();
    }

    private Fragment chooseAccount() {
        // The menu entry is chosen by its string resource, and the fragment then shown in the tab
        // is returned.
        NavigationTest.choose(main, R.string.menu_account);
        return NavigationTest.currentTab(main);
    }

    private String title() {
        return ((TextView) main.findViewById(R.id.toolbar_title_view)).getText().toString();
    }

    private String text(int id) {
        return ((EditText) main.findViewById(id)).getText().toString();
    }

    /**
     * Text is set directly, not typed key by key.
     */
    private void type(int id, String text) {
        ((EditText) main.findViewById(id)).setText(text);
    }

    private CharSequence error(int id) {
        return ((EditText) main.findViewById(id)).getError();
    }

    /**
     * Idling after the click lets the request's reply be handled before the caller asserts.
     */
    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void loginChecksTheFieldsThenShowsTheProfile() {
        assertTrue(openAccount() instanceof RegistrationFragment);
        assertEquals(main.getString(R.string.title_login), title());

        click(R.id.btn_log_in);
        // Empty fields give both errors without any request being made.
        assertEquals(main.getString(R.string.email_must_not_be_empty), error(R.id.email_input));
        assertEquals(main.getString(R.string.password_must_not_be_empty), error(R.id.password_input));

        type(R.id.email_input, "anna@example.com");
        type(R.id.password_input, "wrong-one");
        click(R.id.btn_log_in);
        // The wrong-password message is compared as a literal, not a resource string.
        assertEquals("Wrong password", error(R.id.password_input).toString());

        type(R.id.password_input, "secret123");
        click(R.id.btn_log_in);
        NavigationTest.settle();
        assertTrue(NavigationTest.currentTab(main) instanceof ProfileFragment);
        assertEquals("Anna Test", text(R.id.name_input));
        assertEquals("anna@example.com", text(R.id.email_input));
        // The client's access token must map to a server session whose user has the e-mail just
        // used.
        assertEquals("anna@example.com",
                server.session(UserSession.getInstance().getAccessToken()).user.email);
    }

    @Test
    public void accountItemShowsLoginOrTheProfile() {
        assertTrue(openAccount() instanceof RegistrationFragment);

        // Logs in through the session directly, not the form; choosing the entry again must then
        // show the profile.
        UserSession.getInstance().loginWith("anna@example.com", "secret123").subscribe();
        idle();
        assertTrue(chooseAccount() instanceof ProfileFragment);
    }

    /** Starts the app again as a new process would: a new session over the stored token. */
    private void restart() {
        startNewSession();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    @Test
    public void signedInUserStaysSignedInAfterARestart() {
        // The first restart follows no login, so the login form must show again and no toast may
        // appear.
        openAccount();
        restart();
        assertTrue(chooseAccount() instanceof RegistrationFragment);
        assertNull(ShadowToast.getLatestToast());

        // logIn calls openAccount, which builds a fresh activity before the second restart.
        logIn();
        restart();
        assertTrue(chooseAccount() instanceof ProfileFragment);
        assertEquals("Anna Test", text(R.id.name_input));
    }

    @Test
    public void registrationChecksTheFieldsThenLogsIn() {
        openAccount();
        click(R.id.btn_switch_to_registration);
        assertEquals(main.getString(R.string.title_registration), title());

        click(R.id.btn_register);
        assertEquals(main.getString(R.string.name_must_not_be_empty), error(R.id.name_input));
        assertEquals(main.getString(R.string.email_must_not_be_empty), error(R.id.email_input));
        assertEquals(main.getString(R.string.password_must_not_be_empty), error(R.id.password_input));

        type(R.id.name_input, "Bela Test");
        type(R.id.email_input, "anna@example.com");
        type(R.id.password_input, "secret456");
        type(R.id.password_confirmation_input, "secret457");
        click(R.id.btn_register);
        // A mismatched confirmation marks both password fields, and the user count stays at one,
        // the seed account.
        assertEquals(main.getString(R.string.passwords_must_match), error(R.id.password_input));
        assertEquals(main.getString(R.string.passwords_must_match), error(R.id.password_confirmation_input));
        assertEquals(1, server.users.size());

        type(R.id.password_confirmation_input, "secret456");
        click(R.id.btn_register);
        // The matching passwords now pass the local check; the duplicate e-mail error comes back
        // from the server, and still no user is added.
        assertEquals("This e-mail address is already registered", error(R.id.email_input).toString());
        assertEquals(1, server.users.size());

        type(R.id.email_input, "bela@example.com");
        click(R.id.btn_register);
        NavigationTest.settle();
        assertTrue(NavigationTest.currentTab(main) instanceof ProfileFragment);
        assertEquals("Bela Test", text(R.id.name_input));
        assertEquals("bela@example.com",
                server.session(UserSession.getInstance().getAccessToken()).user.email);
        // The server stores the registered password for the new address.
        assertEquals("secret456", server.user("bela@example.com").password);
    }

    @Test
    public void forgottenPasswordNeedsAKnownEmail() {
        openAccount();
        click(R.id.btn_switch_to_forgotpw);
        assertEquals(main.getString(R.string.title_forgotten_password), title());

        click(R.id.btn_forgotpw);
        assertEquals(main.getString(R.string.email_must_not_be_empty), error(R.id.email_input));

        type(R.id.email_input, "nobody@example.com");
        click(R.id.btn_forgotpw);
        // An unknown address is refused and records no reset.
        assertEquals("No account with this e-mail address", error(R.id.email_input).toString());
        assertTrue(server.passwordResets.isEmpty());

        type(R.id.email_input, "anna@example.com");
        click(R.id.btn_forgotpw);
        assertEquals(main.getString(R.string.password_recovery_sent), ShadowToast.getTextOfLatestToast());
        assertEquals("anna@example.com", server.passwordResets.get(0).get("email"));
        // After a sent recovery the form is back to login, whose button is visible again.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_log_in).getVisibility());
    }

    /** Opens the account item, logs in as the seed account there and returns the profile screen. */
    private void logIn() {
        openAccount();
        type(R.id.email_input, "anna@example.com");
        type(R.id.password_input, "secret123");
        click(R.id.btn_log_in);
        NavigationTest.settle();
    }

    @Test
    public void profileSaveNeedsMatchingPasswordsAndShowsAfterAReload() {
        logIn();
        type(R.id.name_input, "Anna Changed");
        type(R.id.email_input, "anna2@example.com");
        type(R.id.password_input, "newsecret1");
        type(R.id.password_confirmation_input, "newsecret2");
        click(R.id.btn_save);
        // The mismatch blocks the save, so the server still holds the old e-mail.
        assertEquals(main.getString(R.string.passwords_must_match), error(R.id.password_confirmation_input));
        assertEquals("anna@example.com", server.users.get(0).email);

        type(R.id.password_confirmation_input, "newsecret1");
        click(R.id.btn_save);
        assertEquals(main.getString(R.string.profile_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Anna Changed", server.users.get(0).fullName);
        assertEquals("anna2@example.com", server.users.get(0).email);
        assertEquals("newsecret1", server.users.get(0).password);

        // Choosing the entry again reloads the profile, which must show the saved values.
        assertTrue(chooseAccount() instanceof ProfileFragment);
        assertEquals("Anna Changed", text(R.id.name_input));
        assertEquals("anna2@example.com", text(R.id.email_input));
    }

    @Test
    public void leavingBeforeTheSaveEndsStillSavesWithoutAToast() {
        List<Throwable> crashes = new ArrayList<>();
        // Errors RxJava cannot deliver go to this list instead of the default handler, so a failed
        // reply after leaving shows up as an entry.
        RxJavaPlugins.setErrorHandler(crashes::add);
        logIn();
        type(R.id.name_input, "Anna Changed");
        // No idle after the click: the tab switches to news and its transaction is executed at
        // once, so the profile is gone before the save reply arrives.
        main.findViewById(R.id.btn_save).performClick();
        MainFragment mainFragment = (MainFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        mainFragment.selectMenuItem(R.id.action_news);
        mainFragment.getChildFragmentManager().executePendingTransactions();
        idle();
        assertEquals("Anna Changed", server.users.get(0).fullName);
        assertTrue(crashes.isEmpty());
        // The save still reaches the server, yet no toast may show for the screen that was left.
        assertNull(ShadowToast.getLatestToast());
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static String dialogTitle() {
        // appcompat's AlertDialog shows its title in the view with this id.
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    @Test
    public void logoutRevokesTheTokenAndShowsLogin() {
        logIn();
        String token = UserSession.getInstance().getAccessToken();

        click(R.id.btn_logout);
        assertEquals(main.getString(R.string.logout_confirmation_title), dialogTitle());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        NavigationTest.settle();

        // The old token's session is gone on the server, and the client holds a new token whose
        // session has no user.
        assertNull(server.session(token));
        String newToken = UserSession.getInstance().getAccessToken();
        assertNotEquals(token, newToken);
        assertNull(server.session(newToken).user);
        assertTrue(NavigationTest.currentTab(main) instanceof RegistrationFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_log_in).getVisibility());
    }

    @Test
    public void dataExportShowsTheResultDialog() {
        logIn();
        String token = UserSession.getInstance().getAccessToken();

        click(R.id.btn_request_gdpr_data_export);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.gdpr_data_export_success_title), dialogTitle());
        assertEquals(token, server.gdprExports.get(0).get("access_token"));

        // Revoking the session on the server makes the second export fail, which must show the
        // failure title while leaving the export button visible.
        server.sessions.get(token).revoked = true;
        click(R.id.btn_request_gdpr_data_export);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(main.getString(R.string.gdpr_data_export_failure_title), dialogTitle());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_request_gdpr_data_export).getVisibility());
    }
}
