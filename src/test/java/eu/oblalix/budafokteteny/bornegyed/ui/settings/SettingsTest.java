/*
 * Drives the settings screen the way a user reaches it, then checks the stored language preference
 * and what App does with it when it starts again. chooseHungarian opens MainActivity, follows the
 * navigation menu to SettingsActivity and picks a language from the dialog. The tests then call
 * onCreate again on the same App object and inspect the JVM default locale and the resource
 * configuration. App can change the process-wide default Locale, so the systemLocale field and the
 * @After hook put it back for later tests in the same JVM.
 */
package eu.oblalix.budafokteteny.bornegyed.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.AppTestBase;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.services.PushListenerService;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;
import eu.oblalix.budafokteteny.bornegyed.ui.NavigationTest;

import java.util.Arrays;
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
    /**
     * Captured when the instance is built; JUnit 4 builds a new instance for each test method, so
     * each test restores the locale that was current when it began.
     */
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    /** The app starts again: a fresh App.onCreate on the application. */
    private static App restartApp() {
        App app = (App) RuntimeEnvironment.getApplication();
        // Calling onCreate again on the existing application makes App read the stored preference
        // anew; nothing is cleared first, so preferences written earlier in the same test are
        // still there.
        app.onCreate();
        return app;
    }

    /** Opens Settings from the main screen's menu and chooses Hungarian as the app language. */
    private static SettingsActivity chooseHungarian() {
        // Fixes the server time held by the ConnectivityState singleton before the main screen is
        // built.
        ConnectivityState.getInstance().setServerTime("2026-12-16T08:00:00.000Z");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        NavigationTest.tapNavigationButton(main);
        NavigationTest.menuItem(main, R.string.menu_settings).performClick();
        // The shadow only records the intent; the settings activity is built from that intent by
        // hand below, which also checks that the menu targets SettingsActivity.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Item 0 of the preference list opens the language dialog, and index 2 in that dialog is
        // the entry this helper treats as Hungarian, so reordering either list breaks these tests.
        shadowOf(settings.getListView()).performItemClick(0);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(languages).clickOnItem(2);
        // The list posts its dismiss to the dialog's window, which runs no posts here.
        languages.dismiss();
        idle();
        return settings;
    }

    @Test
    public void chosenLanguageIsStoredAndAppliedOnTheNextStart() {
        SettingsActivity settings = chooseHungarian();
        // The choice is stored under the key app_language as the language code "hu".
        assertEquals("hu", PreferenceManager.getDefaultSharedPreferences(settings).getString("app_language", null));

        // A non-Hungarian default before the restart shows that "hu" comes from the stored
        // preference and not from the JVM.
        Locale.setDefault(Locale.UK);
        App app = restartApp();
        assertEquals("hu", Locale.getDefault().getLanguage());
        // App must change both the JVM default and the application's resource configuration, since
        // each is checked on its own.
        assertEquals("hu", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void hungarianShowsTheMainScreenAndPushesInHungarian() {
        SettingsActivity settings = chooseHungarian();
        // The settings screen starts an activity after the choice; it is built as MainActivity so
        // its menu titles can be checked in Hungarian.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        idle();
        NavigationTest.tapNavigationButton(main);
        assertEquals(Arrays.asList("Fesztivál", "Hírek", "Pincejáratok", "Események", "Borászatok", "Túrák",
                "Fiók", "Beállítások"), NavigationTest.menuTitles(main));

        // The push carries both an English and a Hungarian title, and the assertion below expects
        // the title_hu value once Hungarian is chosen.
        Bundle data = new Bundle();
        data.putString("kind", "event");
        data.putString("event_id", "103");
        data.putString("title_en", "English title");
        data.putString("title_hu", "Magyar cím");
        Robolectric.buildService(PushListenerService.class).create().get().onMessageReceived(new RemoteMessage(data));
        NotificationManager notifications = settings.getSystemService(NotificationManager.class);
        assertEquals("Magyar cím", shadowOf(notifications).getAllNotifications().get(0).extras
                .getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void defaultLeavesTheSystemLanguage() {
        // Stores the value "default" directly; after the restart the JVM default locale must still
        // be the one set just before it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("app_language", "default").apply();
        Locale.setDefault(Locale.GERMANY);
        restartApp();
        assertEquals(Locale.GERMANY, Locale.getDefault());
    }
}
