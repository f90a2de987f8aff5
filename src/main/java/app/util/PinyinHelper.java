package app.util;

import android.icu.text.Transliterator;

/**
 * Pinyin of Chinese text, by the platform's Han-Latin transliteration.
 */
public class PinyinHelper {

	private static Transliterator transliterator;

	private static synchronized Transliterator get() {
		if (transliterator == null) {
			transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
		}
		return transliterator;
	}

	/**
	 * @return lower-case pinyin without tones or spaces, such as "zhangsan"
	 */
	public static String toPinyin(String text) {
		if (text == null) {
			return null;
		}
		return get().transliterate(text).replace(" ", "");
	}

	/**
	 * @return the upper-case first letter of a Chinese character's pinyin; other characters as
	 * they are
	 */
	public static char initialOf(char c) {
		if (Character.UnicodeScript.of(c) != Character.UnicodeScript.HAN) {
			return c;
		}
		String pinyin = toPinyin(String.valueOf(c));
		return pinyin.isEmpty() ? c : Character.toUpperCase(pinyin.charAt(0));
	}
}
