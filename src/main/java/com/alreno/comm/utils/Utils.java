/*
 * Escapes text for HTML and turns CRLF or LF line breaks into br tags; null gives an empty string.
 */
package com.alreno.comm.utils;

import android.text.TextUtils;

public class Utils {

	/**
	 * 纯文本转为HTML：转义特殊字符，换行变为&lt;br/&gt;
	 */
	public static String replaceToHtml(String text) {
		if (text == null) {
			return "";
		}
		return TextUtils.htmlEncode(text).replace("\r\n", "<br/>")
				.replace("\n", "<br/>");
	}
}
