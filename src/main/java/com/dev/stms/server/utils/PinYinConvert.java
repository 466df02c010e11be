package com.dev.stms.server.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Turns Chinese names into pinyin codes with pinyin4j. Characters without a pinyin reading
 * (letters, digits, punctuation) are kept unchanged; a character with several readings takes the
 * first one.
 */
public class PinYinConvert {

	/**
	 * The full pinyin of every Chinese character in lower case without tones, e.g. "上海" gives
	 * "shanghai" and "绿" gives "lv"; null gives null.
	 */
	public static String ToPinyin(String text) {
		if (text == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder result = new StringBuilder();
		try {
			for (char c : text.toCharArray()) {
				// There are no readings for characters that are not Chinese, and those characters
				// are appended unchanged.
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				if (readings != null && readings.length > 0) {
					// A character with several readings takes the first one, which may not be the
					// reading the name uses.
					result.append(readings[0]);
				} else {
					result.append(c);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			// This exception depends only on the fixed format set above, not on the text, so it is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		return result.toString();
	}

	/**
	 * The upper-case first letter of the pinyin of every Chinese character, e.g. "上海物流" gives
	 * "SHWL" and "A区" gives "AQ"; null gives null.
	 */
	public static String ToFirstChar(String text) {
		if (text == null) {
			return null;
		}
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		StringBuilder result = new StringBuilder();
		try {
			for (char c : text.toCharArray()) {
				String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
				// Only Chinese characters are upper-cased. Other characters keep their case, so
				// "a区" gives "aQ".
				if (readings != null && readings.length > 0 && readings[0].length() > 0) {
					result.append(readings[0].charAt(0));
				} else {
					result.append(c);
				}
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			throw new IllegalStateException(e);
		}
		return result.toString();
	}
}
