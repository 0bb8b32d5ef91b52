package com.evvelor.plusebito2CN.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * The app's small settings: current device, its address, the last update check, etc.
 */
public class PreferenceUtils {

    private static final String PREFERENCES_NAME = "o2_preferences";

    private static SharedPreferences get(@NonNull Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void savePreferences(@NonNull Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static void savePreferences(@NonNull Context context, String key, long value) {
        get(context).edit().putLong(key, value).apply();
    }

    /** The stored text, or null when there is none. */
    @Nullable
    public static String readStrPreferences(@NonNull Context context, String key) {
        return get(context).getString(key, null);
    }

    /** The stored number, or 0 when there is none. */
    public static long readLongPreferences(@NonNull Context context, String key) {
        return get(context).getLong(key, 0L);
    }

    public static void removeStrPreferences(@NonNull Context context, String key) {
        get(context).edit().remove(key).apply();
    }
}
