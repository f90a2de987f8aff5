package app.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.StringTokenizer;

public class StringUtils {

	public static boolean equalsNullSafe(String lhs, String rhs) {
		return lhs == null ? rhs == null : lhs.equals(rhs);
	}

	/**
	 * 1400000000 -> 1.3GB
	 */
	public static String formatSize(long size) {
		return formatSizeWithUnit(size, true);
	}

	/**
	 * 1400000000 -> 1.3G
	 * 
	 * @param size
	 *            字节数
	 * @param wantsUnit
	 *            是否需要单位 G,M,K后面的B
	 */
	public static String formatSizeWithUnit(long size, boolean wantsUnit) {
		DecimalFormat df = new DecimalFormat("#0.0");

		String unit = wantsUnit ? "B" : "";

		// Units are binary: 1400000000 / 1073741824 = 1.30, which prints "1.3GB", and 1536 prints
		// "1.5KB".
		if (size >= 1024L * 1024 * 1024)
			return df.format(size / (float) (1024L * 1024 * 1024)) + "G"
					+ unit;
		if (size >= 1024L * 1024)
			return df.format(size / (float) (1024L * 1024)) + "M" + unit;
		if (size >= 1024L)
			return df.format(size / 1024.0f) + "K" + unit;
		// Below 1024 bytes no decimal is shown, e.g. 512 gives "512B".
		return size + unit;
	}

	/**
	 * <p>
	 * Checks if a String is null, empty or contains only spaces, tabs and
	 * line breaks.
	 * </p>
	 * 
	 * <pre>
	 * StringUtils.isBlank(null)      = true
	 * StringUtils.isBlank("")        = true
	 * StringUtils.isBlank(" ")       = true
	 * StringUtils.isBlank("123")     = false
	 * StringUtils.isBlank("  123  ") = false
	 * StringUtils.isBlank(" 12 3  ") = false
	 * </pre>
	 * 
	 * @param str
	 *            the String to check, may be null
	 * @return <code>true</code> if the String is null, empty or blank
	 */
	public static boolean isBlank(String str) {

		if (str != null) {
			int strLen = str.length();

			for (int i = 0; i < strLen; i++) {
				char c = str.charAt(i);
				// Only these four ASCII characters count as blank, so a form feed or other Unicode
				// whitespace makes the string non-blank.
				if ((c != 0x20) /* space */
						&& (c != 0x09) /* tab */
						&& (c != 0x0a) /* \n */
						&& (c != 0x0d) /* \r */)
					return false;
			}
		}

		return true;
	}

	public static boolean isNumeric(String str) {
		if (str == null)
			return false;

		// Digits and spaces pass, so an empty string or one made only of spaces returns true;
		// Character.isDigit also accepts non-ASCII digits.
		for (int i = 0, len = str.length(); i < len; i++) {
			if ((!Character.isDigit(str.charAt(i)))
					&& (str.charAt(i) != ' '))
				return false;
		}
		return true;
	}

	/**
	 * <p>
	 * Joins the elements of a <code>Iterator</code> into a single string
	 * containing the representation of each object. Each object is separated
	 * by the previously supplied delimiter. A <code>null</code> separator is
	 * the same as an empty String. No trim is performed on the objects.
	 * </p>
	 * 
	 * @param iterator
	 *            the <code>Iterator</code> of objects to join together
	 * @param separator
	 *            the separator character to use
	 * @return the joined String
	 */
	public static String join(Iterator iterator, String separator) {

		if (separator == null) {
			separator = "";
		}

		StringBuffer buf = new StringBuffer(256);
		while (iterator.hasNext()) {
			buf.append(iterator.next());
			// The separator goes only between elements; null elements print as "null", and an
			// exhausted iterator gives an empty string.
			if (iterator.hasNext()) {
				buf.append(separator);
			}
		}
		return buf.toString();
	}

	/**
	 * <p>
	 * Joins the elements of the provided array into a single string containing
	 * the representation of each array element. Each element is separated by
	 * the provided separator. A zero length array returns an empty string. A
	 * null separator is the same as an empty String. No trim is performed on
	 * the objects.
	 * </p>
	 * 
	 * <p>
	 * For example, this method returns <code>"a;b;c"</code> for the following
	 * code: <code>StringUtils.join(new String[] { "a", "b", "c" }, ";");</code>
	 * </p>
	 * 
	 * @param array
	 *            the array of values to join together
	 * @param separator
	 *            the separator character to use
	 * @return the new joined String
	 */
	public static String join(Object[] array, String separator) {
		if (separator == null) {
			separator = "";
		}
		int arraySize = array.length;
		// The capacity is only an estimate taken from the first element's length; the buffer grows
		// as needed.
		int bufSize = (arraySize == 0 ? 0
				: ((array[0].toString().length() + separator.length()) * arraySize));
		StringBuffer buf = new StringBuffer(bufSize);

		for (int i = 0; i < arraySize; i++) {
			if (i > 0) {
				buf.append(separator);
			}
			buf.append(array[i]);
		}
		return buf.toString();
	}

	/**
	 * <p>
	 * Replaces all occurrences of a String with another String inside a
	 * larger String.
	 * </p>
	 * 
	 * <p>
	 * A <code>null</code> text passed to this method is a no-op.
	 * </p>
	 * 
	 * <pre>
	 * StringUtils.replace(null, *, *)        = null
	 * StringUtils.replace("", *, *)          = ""
	 * StringUtils.replace("any", null, *)    = "any"
	 * StringUtils.replace("any", "", *)      = "any"
	 * StringUtils.replace("aba", "a", "")    = "b"
	 * StringUtils.replace("aba", "a", "z")   = "zbz"
	 * </pre>
	 * 
	 * @see #replaceWithLimit(String text, String searchString, String
	 *      replacement, int max)
	 * @param text
	 *            text to search and replace in, may be null
	 * @param searchString
	 *            the String to search for, may be null
	 * @param replacement
	 *            the String to replace with
	 * @return the text with any replacements processed, <code>null</code> if
	 *         null String input
	 */
	public static String replace(String text, String searchString,
			String replacement) {
		return replaceWithLimit(text, searchString, replacement, -1);
	}

	/**
	 * <p>
	 * Replaces a String with another String inside a larger String, for the
	 * first <code>max</code> values of the search String.
	 * </p>
	 * 
	 * <p>
	 * A <code>null</code> text passed to this method is a no-op.
	 * </p>
	 * 
	 * <pre>
	 * StringUtils.replace(null, *, *, *)         = null
	 * StringUtils.replace("", *, *, *)           = ""
	 * StringUtils.replace("any", null, *, *)     = "any"
	 * StringUtils.replace("any", "", *, *)       = "any"
	 * StringUtils.replace("abaa", "a", "", -1)   = "b"
	 * StringUtils.replace("abaa", "a", "z", 1)   = "zbaa"
	 * StringUtils.replace("abaa", "a", "z", 2)   = "zbza"
	 * StringUtils.replace("abaa", "a", "z", -1)  = "zbzz"
	 * </pre>
	 * 
	 * @param text
	 *            text to search and replace in, may be null
	 * @param searchString
	 *            the String to search for, may be null
	 * @param replacement
	 *            the String to replace it with
	 * @param max
	 *            maximum number of values to replace; zero or a negative
	 *            value means no maximum
	 * @return the text with any replacements processed,
	 */
	public static String replaceWithLimit(String text, String searchString,
			String replacement, int max) {
		if (text == null) {
			return null;
		}
		if (searchString == null || searchString.length() == 0) {
			return text;
		}
		StringBuffer buf = new StringBuffer(text.length());
		int start = 0, end = 0;
		while ((end = text.indexOf(searchString, start)) != -1) {
			buf.append(text.substring(start, end)).append(replacement);
			// The search resumes after the match, so overlapping matches are not replaced:
			// replacing "aa" with "z" in "aaa" gives "za".
			start = end + searchString.length();

			// max is decremented once per replacement, so a limit of 0 or below keeps replacing
			// until no match remains; with 2, "abaa" becomes "zbza".
			if (--max == 0) {
				break;
			}
		}
		// Appends the text after the last replaced match, or the whole text if nothing matched.
		buf.append(text.substring(start));
		text = buf.toString();
		return text;
	}

	/**
	 * <p>
	 * Reverses a String.
	 * </p>
	 * 
	 * <pre>
	 * StringUtils.reverse(null)  = null
	 * StringUtils.reverse("")    = ""
	 * StringUtils.reverse("abc") = "cba"
	 * </pre>
	 * 
	 * @param str
	 *            the String to reverse, may be null
	 * @return the reversed String, <code>null</code> if null String input
	 */

	public static String reverse(String str) {

		String returnedString = null;

		if (str != null) {
			StringBuffer buff = new StringBuffer(str);
			returnedString = buff.reverse().toString();
		}

		return returnedString;

	}

	/**
	 * <p>
	 * Splits the provided text into an array, using whitespace (space, tab,
	 * newline, carriage return and form feed) as the separator.
	 * </p>
	 * 
	 * <p>
	 * The separator is not included in the returned String array. Adjacent
	 * separators are treated as one separator.
	 * </p>
	 * 
	 * <pre>
	 * StringUtils.split("")         = []
	 * StringUtils.split("abc def")  = ["abc", "def"]
	 * StringUtils.split("abc  def") = ["abc", "def"]
	 * StringUtils.split(" abc ")    = ["abc"]
	 * </pre>
	 * 
	 * @param str
	 *            the String to parse
	 * @return an array of parsed Strings
	 */
	public static String[] split(String str) {
		return splitWithLimit(str, null, -1);
	}

	/**
	 * <p>
	 * Splits the provided text into an array, separator specified. This is an
	 * alternative to using StringTokenizer.
	 * </p>
	 * 
	 * <p>
	 * The separator is not included in the returned String array. Adjacent
	 * separators are treated as one separator.
	 * </p>
	 * 
	 * <pre>
	 * StringUtils.split("", *)           = []
	 * StringUtils.split("a.b.c", ".")    = ["a", "b", "c"]
	 * StringUtils.split("a..b.c", ".")   = ["a", "b", "c"]
	 * StringUtils.split("a:b:c", ".")    = ["a:b:c"]
	 * StringUtils.split("a b c", " ")    = ["a", "b", "c"]
	 * </pre>
	 * 
	 * @param str
	 *            the String to parse
	 * @param separatorChar
	 *            the characters used as the delimiters, <code>null</code>
	 *            splits on whitespace
	 * @return an array of parsed Strings
	 */
	public static String[] splitWithSeparator(String str, String separatorChar) {
		return splitWithLimit(str, separatorChar, -1);
	}

	/**
	 * <p>
	 * Splits the provided text into an array with a maximum length,
	 * separators specified.
	 * </p>
	 * 
	 * <p>
	 * The separator is not included in the returned String array. Adjacent
	 * separators are treated as one separator.
	 * </p>
	 * 
	 * <pre>
	 * StringUtils.split("", *, *)              = []
	 * StringUtils.split("ab de fg", null, 0)   = ["ab", "de", "fg"]
	 * StringUtils.split("ab   de fg", null, 0) = ["ab", "de", "fg"]
	 * StringUtils.split("ab:cd:ef", ":", 0)    = ["ab", "cd", "ef"]
	 * StringUtils.split("ab:cd:ef", ":", 2)    = ["ab", "cd:ef"]
	 * </pre>
	 * 
	 * @param str
	 *            the String to parse
	 * @param separatorChars
	 *            the characters used as the delimiters, <code>null</code>
	 *            splits on whitespace
	 * @param max
	 *            the maximum number of elements to include in the array. A
	 *            zero or negative value implies no limit
	 * @return an array of parsed Strings
	 */
	public static String[] splitWithLimit(String str, String separatorChars,
			int max) {
		StringTokenizer tok = null;
		if (separatorChars == null) {
			// Null separator means use whitespace
			tok = new StringTokenizer(str);
		} else {
			tok = new StringTokenizer(str, separatorChars);
		}
		// All tokens are counted first so the array can be sized; with a positive limit the count
		// is capped at max.
		int count = tok.countTokens();
		if (max > 0 && count > max) {
			count = max;
		}
		String[] list = new String[count];
		int i = 0;
		int currpos = 0;
		while (tok.hasMoreTokens()) {
			// The last allowed slot takes the rest of the original string from this token on,
			// separators included: "ab:cd:ef" with max 2 gives "cd:ef".
			if (max > 0 && i == count - 1) {
				list[i] = str.substring(str.indexOf(tok.nextToken(), currpos));
				break;
			}
			list[i] = tok.nextToken();
			// currpos moves past each token, so a repeated token is found at its own position and
			// not at an earlier one.
			currpos = str.indexOf(list[i], currpos) + list[i].length();
			i++;
		}
		return list;
	}

	/**
	 * 把连续的空白合并为一个空格，空输入返回空串
	 */
	public static String normalizeSpaces(String contactName) {
		if (TextUtils.isEmpty(contactName))
			return "";
		// Tabs and newlines are merged too, and leading or trailing whitespace becomes a single
		// space rather than being removed.
		return contactName.replaceAll("\\s+", " ");
	}
}
