/*
 * Both public methods build a pinyin4j output format and hand it to convert, which walks the
 * string one char at a time; they differ in letter case and in whether a Han char gives its whole
 * syllable or just its first letter.
 */
package com.alreno.HappyFishing.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音(pinyin4j)，非汉字字符原样保留(首字母时字母大写)
 */
public class PingYinUtil {

	/**
	 * 汉字转为全拼(小写、不带声调)，如"张三"→"zhangsan"
	 */
	public static String getPingYin(String inputString) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 comes out as "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return convert(inputString, format, false);
	}

	/**
	 * 汉字转为拼音首字母(大写)，字母也大写，如"张三"→"ZS"、"bob"→"BOB"
	 */
	public static String converterToFirstSpell(String chines) {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return convert(chines, format, true);
	}

	private static String convert(String input, HanyuPinyinOutputFormat format,
			boolean firstSpell) {
		if (input == null) {
			return "";
		}
		StringBuilder output = new StringBuilder();
		for (char c : input.trim().toCharArray()) {
			String[] pinyins = null;
			// Only chars above 128 are looked up; ASCII letters, digits and spaces skip pinyin4j.
			if (c > 128) {
				try {
					pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
			}
			// A char with several readings takes the first one listed; a char with none, such as
			// punctuation, is copied through.
			if (pinyins != null && pinyins.length > 0) {
				// In first-spell mode the format is already uppercase, so "LI" gives "L".
				output.append(firstSpell ? pinyins[0].substring(0, 1)
						: pinyins[0]);
			} else {
				output.append(firstSpell ? Character.toUpperCase(c) : c);
			}
		}
		return output.toString();
	}
}
