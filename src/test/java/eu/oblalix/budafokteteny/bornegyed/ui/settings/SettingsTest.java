package eu.oblalix.budafokteteny.bornegyed.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.NavigationTest;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import state.ConnectivityState;

/**
 * The settings screen from the navigation menu, and the app language it stores, which App applies
 * when it next starts.
 */
public class SettingsTest extends AppTestBase {
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    /** The app starts again: a fresh App.onCreate on the application. */
    private static App restartApp() {
        App app = (App) RuntimeEnvironment.getApplication();
        app.onCreate();
        return app;
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedOnTheNextStart() {
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavigationTest.tapNavigationButton(main);
        NavigationTest.menuItem(main, R.string.menu_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(settings.getListView()).performItemClick(0);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(languages).clickOnItem(2);
        // The list posts its dismiss to the dialog's window, which runs no posts here.
        languages.dismiss();
        idle();
        assertEquals("hu", PreferenceManager.getDefaultSharedPreferences(settings).getString("app_language", null));

        Locale.setDefault(Locale.UK);
        App app = restartApp();
        assertEquals("hu", Locale.getDefault().getLanguage());
        assertEquals("hu", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void defaultLeavesTheSystemLanguage() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_language", "default").apply();
        Locale.setDefault(Locale.GERMANY);
        restartApp();
        assertEquals(Locale.GERMANY, Locale.getDefault());
    }
}
