package locale;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Applies the language chosen in the settings: it becomes the default locale, and each
 * configuration handed in is switched to it and pushed into the context's resources.
 */
public final class LocaleHelper {
    private LocaleHelper() {}

    public static void setDefaultLocale(Locale locale) {
        Locale.setDefault(locale);
    }

    @SuppressWarnings("deprecation")
    public static void applyToConfiguration(Context context, Configuration config) {
        config.setLocale(Locale.getDefault());
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
