/*
 * Keeps, per key, a list of recent search entries in preferences, stored as one string joined with
 * "|", newest first and capped at 30. addEntry moves an entry that is already present to the
 * front, or prepends a new one and drops the oldest once 30 are stored. getHistory splits the
 * string back into an array and clearHistory removes it. Every key is stored with the
 * SearchHistory_ prefix.
 */
package app.intent;

import android.content.Context;
import android.text.TextUtils;

import app.util.UpdatePreferences;

import com.google.android.gms.common.util.ArrayUtils;

/**
 * 搜索历史帮助类
 */
public class SearchHistory {
    public static String[] getHistory(Context context, String key) {
        key = historyKey(key);
        UpdatePreferences updatePreferences = new UpdatePreferences(context);
        String histories = updatePreferences.getPrefs().getStringOr(key, "");
        // The separator is a regex, so "\\|" matches a literal bar; an empty stored string gives
        // an empty array.
        return TextUtils.split(histories, "\\|");
    }

    public static void addEntry(Context context, String key, String entry) {
        // Null or empty entries are ignored, so no blank items are stored.
        if (TextUtils.isEmpty(entry)) {
            return;
        }

        UpdatePreferences updatePreferences = new UpdatePreferences(context);
        key = historyKey(key);
        String histories = updatePreferences.getPrefs().getStringOr(key, "");
        String[] entries = TextUtils.split(histories, "\\|");
        int oldLen = entries.length;

        boolean needDynamic = true;
        // Shifts the entries before the match back by one. Adding c to [a, b, c, d] leaves d
        // alone, sets index 2 to b and index 1 to a, then puts c first, giving [c, a, b, d] at the
        // same length.
        if (ArrayUtils.contains(entries, entry)) {
            boolean found = false;
            // 把entry前面的元素都往后移动一个单位，再把entry放最前面
            for (int i = oldLen - 1; i > 0; i--) {
                if (entry.equals(entries[i])) {
                    found = true;
                }

                if (found) {
                    entries[i] = entries[i - 1];
                }
            }
            entries[0] = entry;
            needDynamic = false;
        }

        if (needDynamic) {
            int newLen;
            // 5 stored entries grow to 6. With 30 stored, oldLen becomes 29, so only the newest 29
            // old entries are copied behind the new one and the oldest is dropped.
            if (oldLen < 30) {
                newLen = oldLen + 1;
            } else {
                newLen = 30;
                oldLen = newLen - 1;
            }

            String[] newEntries = new String[newLen];
            newEntries[0] = entry;
            System.arraycopy(entries, 0, newEntries, 1, oldLen);
            entries = newEntries;
        }

        updatePreferences.getPrefs().putString(key, TextUtils.join("|", entries));
    }

    private static String historyKey(String key) {
        return "SearchHistory_" + key;
    }

    public static void clearHistory(Context context, String key) {
        UpdatePreferences updatePreferences = new UpdatePreferences(context);
        key = historyKey(key);
        updatePreferences.getPrefs().remove(key);
    }
}
