/*
 * Thin wrappers over named SharedPreferences, opened through the context held by the CloudManager
 * singleton, so CloudManager must already have a context. Each write commits synchronously;
 * getString returns null for a missing key, and clear empties the whole named file.
 */
package com.sec.android.cloudagent;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceHelper {

    /**
     * Passes any mode through, while the other methods always use MODE_PRIVATE.
     */
    public static SharedPreferences getPreferences(String name, int mode) {
        return CloudManager.getInstance().getContext().getSharedPreferences(name, mode);
    }

    public static String getString(String prefName, String key) {
        SharedPreferences preferences = getPreferences(prefName, Context.MODE_PRIVATE);
        return preferences.getString(key, null);
    }

    public static void clear(String prefName) {
        SharedPreferences preferences = getPreferences(prefName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.clear().commit();
    }

    public static void putString(String prefName, String key, String value) {
        SharedPreferences preferences = getPreferences(prefName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public static void remove(String prefName, String key) {
        SharedPreferences preferences = getPreferences(prefName, Context.MODE_PRIVATE);
        Editor editor = preferences.edit();
        editor.remove(key);
        editor.commit();
    }
}
