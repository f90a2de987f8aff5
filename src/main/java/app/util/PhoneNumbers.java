/*
 * Normalizes phone numbers and looks up contacts under several spellings of the same number.
 * stripCountryCode removes the SIM's dial code written as "+code" or "00code", and for a China SIM
 * also removes carrier prefixes and non-digits through normalizeNumber. findContactId and
 * expandNumbers use that result: a number that changes gets its stripped form, and one that does
 * not gets "+code" and "00code" forms.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import f.d.a.util.LocaleInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

public class PhoneNumbers {

	/**
	 * Only removed when the SIM country is "CN"; each prefix is tested in turn against the
	 * already-shortened number.
	 */
	private static final String[] countryPrefixes = new String[]    {
			"12520026",
			"125200820",
	};

	/**
	 * Five-digit prefixes that normalizeNumber drops from the front of a cleaned number.
	 */
	private final static Set<String> commonPrefixes;
	static {
		commonPrefixes = new HashSet<String>() {
			{
				add("17951");
				add("12593");
				add("17911");
				add("17901");
				add("11801");
				add("12520");
			}
		};
	}

	/**
	 * Keeps digits and '+', so a leading '+' blocks a prefix match in normalizeNumber.
	 */
	private static final Pattern nonDigitPattern = Pattern.compile("[^+\\d]");
	private static final Pattern nonDigitPattern2 = Pattern.compile("[^\\d]");
	private static final Pattern localNamePattern = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * 保留原号码；能去掉国家码的号码加上去掉国家码后的写法，
	 * 否则加上 "+国家码" 和 "00国家码" 两种写法
	 */
	public static ArrayList<String> expandNumbers(List<String> numbers) {
		String simCountryCode = LocaleInfo.getSimDialCode();
		// Originals stay first; with dial code 44, ["+44123", "555"] gives ["+44123", "555",
		// "123", "+44555", "0044555"].
		ArrayList<String> r = new ArrayList<String>(numbers);
		for (String number : numbers) {
			String stripped = stripCountryCode(number);
			// With a China SIM a number changed only by normalization, e.g. spaces removed, also
			// counts as stripped.
			if (!stripped.equals(number)) {
				r.add(stripped);
			} else {
				r.add("+" + simCountryCode + number);
				r.add("00" + simCountryCode + number);
			}
		}
		return r;
	}

	/**
	 * 按号码查找 id，先查原号码，找不到再查去掉或加上国家码后的号码
	 */
	public static long findContactId(Context context, String address) {

		if (TextUtils.isEmpty(address)) {
			return -1;
		}

		// A negative id is treated as "not found" and triggers the second lookup.
		long contactId = ContactsHelper.getContactIdByNumber(context, address);
		// 没有找到
		if (contactId < 0) {
			String stripped = stripCountryCode(address);
			if (!stripped.equals(address)) {
				contactId = ContactsHelper.getContactIdByNumber(context, stripped);
			} else {
				// 号码没有国家码，加上国家码再查
				String simDialCode = LocaleInfo.getSimDialCode();
				ArrayList<String> n = new ArrayList<String>();
				n.add("+" + simDialCode + address);
				n.add("00" + simDialCode + address);
				contactId = ContactsHelper.getContactIdByNumbers(context, n);
			}
		}
		return contactId;
	}

	/**
	 * 依次查找列表中的号码，返回第一个大于 0 的 id，否则返回 -1
	 */
	public static long findContactIdInList(Context context, List<String> addresses) {
		if (addresses != null) {
			for (String address : addresses) {
				long cid = findContactId(context, address);
				// Only ids above 0 are accepted here, so a 0 from findContactId moves on to the
				// next address.
				if (cid > 0) {
					return cid;
				}
			}
		}
		return -1;
	}

	public static String normalizeNumber(String number) {

		if (TextUtils.isEmpty(number))
			return number;

		String normalized = nonDigitPattern.matcher(number).replaceAll("");
		// 去掉已知的五位前缀
		if (normalized.length() > 5) {
			String pre5 = normalized.substring(0, 5);
			if (commonPrefixes.contains(pre5)) {
				normalized = normalized.substring(5);
			}
		}

		return normalized;
	}

	public static String stripCountryCode(String num) {

		if (TextUtils.isEmpty(num)) {
			return num;
		}

		String simDialCode = LocaleInfo.getSimDialCode();

		if (!TextUtils.isEmpty(simDialCode)) {
			// With a SIM dial code of 44, both "+44123" and "0044123" become "123".
			if (num.startsWith("+" + simDialCode)) {
				num = num.substring(simDialCode.length() + 1);
			} else if (num.startsWith("00" + simDialCode)) {
				num = num.substring(simDialCode.length() + 2);
			}
		}

		String simCountry = LocaleInfo.getSimCountry();
		if ("CN".equals(simCountry)) {
			for (String prefix : countryPrefixes) {
				if (num.startsWith(prefix)) {
					num = num.substring(prefix.length());
				}
			}
			// Normalization runs only for China SIMs, so other numbers keep their spaces and
			// dashes.
			num = normalizeNumber(num);
		}

		return num;
	}
}
