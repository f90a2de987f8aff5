package app.util;

import android.content.Context;

public class ResourceUtils {

	/**
	 * @return the item of a string array, "" when the index is outside it
	 */
	public static String getArrayItem(Context context, int arrayId, int index) {
		String[] items = context.getResources().getStringArray(arrayId);
		return index >= 0 && index < items.length ? items[index] : "";
	}
}
