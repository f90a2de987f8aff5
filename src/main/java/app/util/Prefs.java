/*
 * Wraps one named, private SharedPreferences file with typed getters and one-call setters. Getters
 * without an explicit default return 0 for numbers and null for strings. Each setter opens a fresh
 * editor, makes a single change and commits it with apply, so the value is visible in memory at
 * once and written to disk asynchronously.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {
    private SharedPreferences prefs;
    /**
     * Reassigned by every write method; it holds only the most recently created editor and carries
     * no state between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * 实例化。
     *
     * @param context Context
     * @param key     SharedPreferences 的名称
     */
    public Prefs(Context context, String key) {
        // MODE_PRIVATE limits access to the file to this app's user ID.
        prefs = context.getSharedPreferences(key, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    public int getInt(String key) {
        // A missing key and a stored 0 look the same here; use contains to tell them apart.
        return prefs.getInt(key, 0);
    }

    public int getIntOr(String key, int defaultIntValue) {
        return prefs.getInt(key, defaultIntValue);
    }

    public long getLong(String key) {
        return prefs.getLong(key, 0);
    }

    public long getLongOr(String key, long defaultLongValue) {
        return prefs.getLong(key, defaultLongValue);
    }

    public String getString(String key) {
        // A missing key gives null, so callers must handle null before using the result.
        return prefs.getString(key, null);
    }

    public String getStringOr(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    /**
     * 是否存在 key 对应的值。
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void putBoolean(String key, boolean value) {
        editor = prefs.edit();
        editor.putBoolean(key, value);
        // apply returns immediately and reports no success result; getters on this
        // SharedPreferences see the new value right away.
        editor.apply();
    }

    public void putInt(String key, int value) {
        editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void putLong(String key, long value) {
        editor = prefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void putString(String key, String value) {
        editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(String key) {
        editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
