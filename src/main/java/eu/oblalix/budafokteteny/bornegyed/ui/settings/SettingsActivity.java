package eu.oblalix.budafokteteny.bornegyed.ui.settings;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;

import androidx.appcompat.widget.Toolbar;

import eu.oblalix.budafokteteny.bornegyed.App;
import eu.oblalix.budafokteteny.bornegyed.R;
import eu.oblalix.budafokteteny.bornegyed.ui.MainActivity;

import java.util.Locale;

import app.map.DelegatingPreferenceActivity;

import locale.LocaleHelper;

/**
 * The app's settings: the app language, kept in the default preferences under "app_language" as
 * App reads it ("default" for the system language, else a language code). App applies the saved
 * language only when it starts, so a new choice is applied here at once and the main screen is
 * started afresh in it.
 */
@SuppressWarnings("deprecation")
public class SettingsActivity extends DelegatingPreferenceActivity implements Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        addPreferencesFromResource(R.xml.settings);
        findPreference("app_language").setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String languageId = (String) newValue;
        if (languageId.equals("default"))
            LocaleHelper.setDefaultLocale(Resources.getSystem().getConfiguration().locale);
        else
            LocaleHelper.setDefaultLocale(new Locale(languageId));
        LocaleHelper.applyToConfiguration(App.getInstance(), new Configuration(App.getInstance().getResources().getConfiguration()));

        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        return true;
    }
}
