package app.lib.core.util;

import java.util.HashMap;
import java.util.Map;

import app.util.PhoneNumbers;

/**
 * Brings phone numbers to one form (digits only, without a known prefix or the country code), so
 * that the same number written differently compares equal. Results are kept until clearCache().
 */
public class NumberNormalizer {

    private static final Map<String, String> cache = new HashMap<String, String>();

    public static String normalize(String number) {
        if (number == null) {
            return null;
        }
        synchronized (cache) {
            String normalized = cache.get(number);
            if (normalized == null) {
                normalized = PhoneNumbers.stripCountryCode(PhoneNumbers.normalizeNumber(number));
                cache.put(number, normalized);
            }
            return normalized;
        }
    }

    public static void clearCache() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
