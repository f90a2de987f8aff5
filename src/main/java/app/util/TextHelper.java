/*
 * Text helpers for masking the middle of a string and choosing an index letter for grouped lists.
 */
package app.util;

import android.text.TextUtils;

public class TextHelper {

    /**
     * Keeps the first head and last tail characters and stars the rest, except spaces. For
     * example, head 3 and tail 4 turn 13812345678 into 138****5678. Strings no longer than head
     * plus tail come back unchanged.
     */
    public static String maskMiddle(int head, int tail, String s) {
        if (TextUtils.isEmpty(s)) return "";

        int step = s.length();
        if (step <= head + tail) return s;

        String out = s.substring(0, head);
        for (int i = head, n = step - tail; i < n; i++) {
            if (s.charAt(i) != ' ') {
                out += "*";
            } else {
                out += " ";
            }
        }

        return out + s.substring(step - tail);
    }

    /**
     * Returns the uppercased initial that PinyinHelper gives for the first character, # when that
     * initial is not an ASCII letter, and @ for an empty or null string.
     */
    public static String getIndexLetter(String s) {
        if (!TextUtils.isEmpty(s)) {
            char c = s.charAt(0);

            // 获取第一个汉字首字母
            c = PinyinHelper.initialOf(c);

            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                return String.valueOf(c).toUpperCase();
            }

            return "#";
        }

        return "@";
    }

}
