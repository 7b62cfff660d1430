package com.sollato.weiding2d.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's switches and lock settings in one preferences file. The value's class picks how
 * it is stored and read: Boolean or String.
 */
public class SharedPreferencesUtil {

    private static final String FILE_NAME = "share_data";

    public static void saveData(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        editor.apply();
    }

    /**
     * Returns the stored value as the same class as defValue, or defValue when nothing is stored.
     */
    public static Object getData(Context context, String key, Object defValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defValue);
        }
        return sp.getString(key, (String) defValue);
    }
}
