// Stand-in for Alipay's sample helper Result (msp): reads the resultStatus and memo of an Alipay result string.
package com.alipay.android.msp;

/**
 * An Alipay result string looks like: resultStatus={6001};memo={用户中途取消};result={}.
 */
public class Result {

	public static String sResult;

	private Result() {
	}

	public static String getResultStatus() {
		return field("resultStatus");
	}

	public static String getResult() {
		return field("memo");
	}

	private static String field(String name) {
		String src = sResult;
		if (src == null) {
			return "";
		}
		String key = name + "={";
		int start = src.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = src.indexOf("}", start);
		return end < 0 ? "" : src.substring(start, end);
	}
}
