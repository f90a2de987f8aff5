package app.util;

import android.text.TextUtils;

import app.lib.core.util.NumberNormalizer;

/**
 * Compares phone numbers by their normalized digits, without the country code. Normalized forms
 * are kept until release().
 */
public class NumberMatcher {

	public static boolean matches(String a, String b) {
		if (TextUtils.isEmpty(a) || TextUtils.isEmpty(b)) {
			return false;
		}
		return NumberNormalizer.normalize(a).equals(NumberNormalizer.normalize(b));
	}

	public static void release() {
		NumberNormalizer.clearCache();
	}
}
