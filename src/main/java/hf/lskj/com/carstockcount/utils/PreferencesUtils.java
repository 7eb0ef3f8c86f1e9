/*
 * Reads and writes booleans in one private SharedPreferences file, opened by name on each call.
 */
package hf.lskj.com.carstockcount.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences
 */
public class PreferencesUtils {
    private static final String PREFERENCE_NAME = "carstockcount";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }

    public static boolean putBoolean(Context context, String key, boolean value) {
        // commit writes synchronously and returns whether the value was stored, so it blocks the
        // calling thread until the write finishes.
        return get(context).edit().putBoolean(key, value).commit();
    }
}
