/*
 * Strict date validation against a SimpleDateFormat pattern.
 */
package com.alreno.HappyFishing.widget.datewidget;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;

public class JudgeDate {

	/**
	 * @return date是否是pattern格式的有效时间，如isDate("2014-02-30", "yyyy-MM-dd")为false
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null || pattern == null) {
			return false;
		}
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects out-of-range fields instead of rolling them over.
		format.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		// The index check rejects trailing text, e.g. "2014-02-01x".
		return format.parse(date, position) != null
				&& position.getIndex() == date.length();
	}
}
