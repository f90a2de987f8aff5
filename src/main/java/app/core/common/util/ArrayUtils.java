package app.core.common.util;

import android.content.Context;

/**
 * Texts of string-array resources.
 */
public class ArrayUtils {

    /**
     * The item at index, or an empty string when the index is outside the array.
     */
    public static String getArrayText(Context context, int arrayId, int index) {
        String[] items = context.getResources().getStringArray(arrayId);
        return index >= 0 && index < items.length ? items[index] : "";
    }
}
