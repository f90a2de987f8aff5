package app.util;

import android.content.Context;
import android.util.SparseArray;

public class ArrayUtils {

	private static final SparseArray<String[]> cache = new SparseArray<String[]>();

	/**
	 * @param single true for a copy of one's own that the caller may change; false for the shared
	 *               array
	 */
	public static String[] getStringArray(Context context, int arrayId, boolean single) {
		String[] items;
		synchronized (cache) {
			items = cache.get(arrayId);
			if (items == null) {
				items = context.getResources().getStringArray(arrayId);
				cache.put(arrayId, items);
			}
		}
		return single ? items.clone() : items;
	}
}
