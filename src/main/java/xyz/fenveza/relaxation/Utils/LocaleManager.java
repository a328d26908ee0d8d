/*
 * Wraps a context so its resources use the language the settings stored, and returns it untouched
 * when none is stored.
 */
package xyz.fenveza.relaxation.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

import xyz.fenveza.relaxation.Provider.PrefManager;
import xyz.fenveza.relaxation.util.Pref;

public class LocaleManager {
    // Applies the language stored under Pref.LANGUAGE; with none stored the context is unchanged.
    public static Context setLocale(Context context) {
        String language = new PrefManager(context).getString(Pref.LANGUAGE);
        if (TextUtils.isEmpty(language)) return context;
        // This also changes the JVM default locale. The configuration is copied, so the passed
        // context keeps its own; a stored "fr" yields a new context whose resources resolve
        // French.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
