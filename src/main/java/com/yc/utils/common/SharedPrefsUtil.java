/*
 * Reads and writes boolean and int settings in one private preferences file, and every call looks
 * that file up again from the context. The getters return the caller's default when a key is
 * absent.
 */
package com.yc.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.yc.utils.R;

/**
 * The app's settings, kept in the preferences file named by R.string.preference.
 */
public final class SharedPrefsUtil {

    private SharedPrefsUtil() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(context.getString(R.string.preference), Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getPreferences(context).getBoolean(key, defaultValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // getBoolean right after this call already sees the new value.
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public static void setInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }
}
