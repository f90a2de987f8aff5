package app.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Compares phone numbers by their normalized digits, without the country code. Normalized forms
 * are kept until release().
 */
public class NumberMatcher {

	private static final Map<String, String> cache = new HashMap<String, String>();

	private static String normalized(String number) {
		synchronized (cache) {
			String n = cache.get(number);
			if (n == null) {
				n = PhoneNumbers.stripCountryCode(PhoneNumbers.normalizeNumber(number));
				cache.put(number, n);
			}
			return n;
		}
	}

	public static boolean matches(String a, String b) {
		if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
			return false;
		}
		return normalized(a).equals(normalized(b));
	}

	public static void release() {
		synchronized (cache) {
			cache.clear();
		}
	}
}
