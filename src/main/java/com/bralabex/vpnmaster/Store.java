/*
 * Thin wrapper over the "DATA" SharedPreferences that SplashScreen and Premium_Activity also open.
 * Each data() call makes a new wrapper around the same file.
 */
package com.bralabex.vpnmaster;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags kept in the app's "DATA" preferences.
 */
public class Store {

    private final SharedPreferences preferences;

    private Store(Context context) {
        preferences = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
    }

    public static Store data(Context context) {
        return new Store(context);
    }

    public boolean getBool(String key) {
        // Missing keys read as false, so an unset "rating" means not yet rated.
        return preferences.getBoolean(key, false);
    }

    public void setBool(String key, boolean value) {
        // apply() updates memory at once and writes to disk later.
        preferences.edit().putBoolean(key, value).apply();
    }
}
