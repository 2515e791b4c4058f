/*
 * Wraps one private SharedPreferences file that holds string values. Each with() call builds a new
 * wrapper over that same file. Saves and removeAll go through apply(), so the write to disk
 * happens in the background after the call returns.
 */
package com.eltabex.utils.filePicker;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's string preferences, in one SharedPreferences file.
 */
public final class Prefs {
    private static final String FILE = "hippo_prefs";
    private final SharedPreferences preferences;

    private Prefs(Context context) {
        preferences = context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static Prefs with(Context context) {
        return new Prefs(context);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void save(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void removeAll() {
        preferences.edit().clear().apply();
    }
}
