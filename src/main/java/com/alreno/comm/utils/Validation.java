/*
 * Checks strings against fixed regular expressions. Each public check delegates to matches, which
 * rejects null before matching the whole string.
 */
package com.alreno.comm.utils;

import java.util.regex.Pattern;

/**
 * 输入格式校验，null 一律不通过。
 */
public class Validation {

	/** 手机号：1 开头的 11 位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
	/** 座机号：可带区号（0 开头 3-4 位，可用 - 连接）和分机号 */
	private static final Pattern TELEPHONE = Pattern
			.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}(-\\d{1,6})?$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");
	/** 非负数，可带小数 */
	private static final Pattern NUMBER = Pattern.compile("^\\d+(\\.\\d+)?$");
	/** 邮编：6 位数字 */
	private static final Pattern ZIPCODE = Pattern.compile("^\\d{6}$");
	/** 身份证：15 位数字，或 17 位数字加一位数字或 X */
	private static final Pattern IDCARD = Pattern
			.compile("^(\\d{15}|\\d{17}[\\dXx])$");

	private static boolean matches(Pattern pattern, String str) {
		return str != null && pattern.matcher(str).matches();
	}

	public static boolean isMobileNO(String str) {
		return matches(MOBILE, str);
	}

	public static boolean isTelephone(String str) {
		return matches(TELEPHONE, str);
	}

	public static boolean isEmail(String str) {
		return matches(EMAIL, str);
	}

	public static boolean isNumber(String str) {
		return matches(NUMBER, str);
	}

	public static boolean isZipcode(String str) {
		return matches(ZIPCODE, str);
	}

	public static boolean isIDcard(String str) {
		return matches(IDCARD, str);
	}
}
