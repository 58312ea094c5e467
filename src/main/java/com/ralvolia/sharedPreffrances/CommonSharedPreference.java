/*
 * Reads, writes and removes key-value data in app-private SharedPreferences files named by the
 * caller. Writes pick a typed setter from the runtime type of the value and commit synchronously,
 * while reads pick a typed getter from the runtime type of the default. Deletion clears the data
 * through the editor and then removes the backing .xml and .bak files at a path built from
 * Utility.getPreferencePrefix. The existence check looks for that same .xml file.
 */
package com.ralvolia.sharedPreffrances;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvolia.util.Utility;

import java.io.File;

public class CommonSharedPreference {
    /**
     * Only String, Integer, Long, Float and Boolean values are stored. Any other type, including
     * null, leaves the file unchanged, although commit still runs.
     */
    public static void savePreferenceValue(Context context, String pref_name, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).edit();
        if (value instanceof String) {
            editor.putString(key, ((String) value));
        } else if (value instanceof Integer) {
            editor.putInt(key, ((Integer) value));
        } else if (value instanceof Long) {
            editor.putLong(key, ((Long) value));
        } else if (value instanceof Float) {
            editor.putFloat(key, ((Float) value));
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, ((Boolean) value));
        }
        editor.commit();
    }

    /**
     * For an Integer, Long, Float or Boolean default, a missing key reads as 0, 0, 0.0 or false.
     * Any other default, including null, is cast to String and read as a string, so a non-String
     * default such as a Double throws ClassCastException.
     */
    public static Object getPreferenceValue(Context context, String pref_name, String key, Object defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
        if (defaultValue instanceof Integer) {
            return preferences.getInt(key, 0);
        } else if (defaultValue instanceof Long) {
            return preferences.getLong(key, 0);
        } else if (defaultValue instanceof Float) {
            return preferences.getFloat(key, 0.0f);
        } else if (defaultValue instanceof Boolean) {
            return preferences.getBoolean(key, false);
        } else {
            return (preferences.getString(key, ((String) defaultValue)));
        }

    }

    public static void deletePreference(Context context, String pref_name) {

        SharedPreferences.Editor editor = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE).edit();
        // Clearing and committing before deleting the files also empties the in-memory copy, so
        // later reads in this process find no keys.
        editor.clear();
        editor.commit();
        File xmlFile = new File(Utility.getPreferencePrefix(context) + pref_name + ".xml");
        if (xmlFile.exists()) {
            xmlFile.delete();
        }
        File xmlBakFile = new File(Utility.getPreferencePrefix(context) + pref_name + ".bak");
        if (xmlBakFile.exists()) {
            xmlBakFile.delete();
        }
    }

    public static boolean isPreferenceAvailable(Context context, String pref_name) {
        File xmlFile = new File(Utility.getPreferencePrefix(context) + pref_name + ".xml");
        if (xmlFile.exists()) {
            SharedPreferences preferences = context.getSharedPreferences(pref_name, Context.MODE_PRIVATE);
            if (preferences != null)
                return true;
        }
        return false;
    }
}
