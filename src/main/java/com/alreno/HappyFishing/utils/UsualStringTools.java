/*
 * Static string helpers: null-cleaning, UTF-8 Base64 both ways, case-insensitive literal
 * replacement and decimal rounding.
 */
package com.alreno.HappyFishing.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 常用字符串工具
 */
public class UsualStringTools {

	/**
	 * null 或 "null" 返回 ""，其他原样返回
	 */
	public static String clearNull(String str) {
		// Matching ignores case, so "NULL" and "Null" also become "".
		if (str == null || "null".equalsIgnoreCase(str)) {
			return "";
		}
		return str;
	}

	/**
	 * UTF-8 字符串转 Base64（不换行）
	 */
	public static String encodeBase64(String str) {
		if (str == null) {
			return "";
		}
		try {
			return Base64.encodeToString(str.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Base64 转 UTF-8 字符串；null、空串或不是 Base64 时返回 ""
	 */
	public static String decodeBase64(String str) {
		if (str == null || str.length() == 0) {
			return "";
		}
		try {
			return new String(Base64.decode(str, Base64.DEFAULT), "UTF-8");
		} catch (IllegalArgumentException e) {
			// Malformed Base64 makes decode throw IllegalArgumentException, which becomes "".
			return "";
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 忽略大小写替换全部 target；src 为 null 时返回 null
	 */
	public static String replaceIgnoreCase(String src, String target,
			String replacement) {
		// An empty target returns src unchanged, since an empty pattern would match between every
		// pair of chars and insert the replacement everywhere.
		if (src == null || target == null || target.length() == 0) {
			return src;
		}
		// quote and quoteReplacement keep regex chars in target and $ or \ in replacement literal.
		return Pattern
				.compile(Pattern.quote(target),
						Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
				.matcher(src)
				.replaceAll(Matcher.quoteReplacement(replacement));
	}

	/**
	 * 四舍五入保留 scale 位小数
	 */
	public static Double roundDouble(double value, int scale) {
		// Going through Double.toString rounds the printed decimal: 2.675 at scale 2 gives 2.68,
		// where new BigDecimal(2.675) would give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
