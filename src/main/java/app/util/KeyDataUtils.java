package app.util;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Edits a person's key data list (phone numbers) in place.
 */
public class KeyDataUtils {

	/**
	 * Puts newValue where oldValue stood, or adds it when oldValue is not in the list.
	 */
	public static ArrayList<String> replaceValue(ArrayList<String> values, String oldValue, String newValue) {
		if (values == null) {
			values = new ArrayList<String>();
		}
		int index = TextUtils.isEmpty(oldValue) ? -1 : values.indexOf(oldValue);
		if (index >= 0) {
			values.set(index, newValue);
		} else if (!values.contains(newValue)) {
			values.add(newValue);
		}
		return values;
	}

	public static ArrayList<String> removeValue(ArrayList<String> values, String value) {
		if (values != null) {
			values.remove(value);
		}
		return values;
	}
}
