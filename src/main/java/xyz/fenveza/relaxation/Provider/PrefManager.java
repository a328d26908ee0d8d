package xyz.fenveza.relaxation.Provider;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file; PrefService reads and writes the same file through this class.
 */
public class PrefManager {
    public static final String IS_EMAIL_REGISTER = "IS_EMAIL_REGISTER";
    private static final String PREF_NAME = "relaxation";

    private final SharedPreferences pref;

    public PrefManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    // An unset key gives "", never null.
    public String getString(String key) {
        return pref.getString(key, "");
    }

    public void setInt(String key, int value) {
        pref.edit().putInt(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        pref.edit().putBoolean(key, value).apply();
    }

    public boolean getBooleanFalse(String key) {
        return pref.getBoolean(key, false);
    }
}
