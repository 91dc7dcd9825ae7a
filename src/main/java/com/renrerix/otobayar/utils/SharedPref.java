package com.renrerix.otobayar.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved state (token, phone, flags, picked codes) in one SharedPreferences file,
 * opened by the Application at start. Absent strings read as "" and absent flags as false.
 */
public class SharedPref {

    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getSharedPreferences("otobayar", Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, "");
    }

    public static void deleteString(String key) {
        prefs.edit().remove(key).apply();
    }

    public static void saveBol(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean getBol(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void deleteAll() {
        prefs.edit().clear().apply();
    }
}
