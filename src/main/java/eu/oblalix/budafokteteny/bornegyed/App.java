/*
 * Application subclass that stores itself in a static instance on creation. It then initializes
 * ThreeTenABP, loads the default shared preferences, applies any saved language override and
 * starts the Maps SDK with the latest renderer. getInstance returns null until onCreate has run.
 * Preferences must be assigned before applySavedLanguage, which reads them. A non-default language
 * is kept in locale so that onConfigurationChanged can reapply it to each new configuration.
 */
package eu.oblalix.budafokteteny.bornegyed;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import android.app.Application;

import eu.oblalix.budafokteteny.bornegyed.R;

import java.util.Locale;

import locale.LocaleHelper;

import com.google.android.gms.maps.MapsInitializer;

import com.jakewharton.threetenabp.AndroidThreeTen;

public class App extends Application {
    private static final String KEY_APP_LANGUAGE = "app_language";

    private static App instance;

    private SharedPreferences preferences;
    private Locale locale = null;

    public static App getInstance() {
        return instance;
    }

    public String getLocaleId() {
        return getString(R.string.locale_id);
    }

    public String getBaseApiUrl() {
        return getString(R.string.base_api_url);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void applySavedLanguage() {
        // "default" is the sentinel seeded in onCreate; it leaves locale null, so no override is
        // applied now or on later configuration changes.
        String languageId = preferences.getString(KEY_APP_LANGUAGE, "default");
        if (languageId.equals("default"))
            return;

        // Any other stored value, such as "hu", becomes new Locale("hu").
        locale = new Locale(languageId);
        LocaleHelper.setDefaultLocale(locale);

        Resources res = getBaseContext().getResources();
        Configuration config = res.getConfiguration();
        LocaleHelper.applyToConfiguration(this, config);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        AndroidThreeTen.init(this);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Seeds the key only on first run; an existing value is left as it is.
        if (preferences.getString(KEY_APP_LANGUAGE, null) == null)
            preferences.edit().putString(KEY_APP_LANGUAGE, "default").apply();

        applySavedLanguage();

        MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, App::onMapsSdkInitialized);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (locale != null)
            LocaleHelper.applyToConfiguration(this, newConfig);
    }

    private static void onMapsSdkInitialized(MapsInitializer.Renderer renderer) {
    }

}
