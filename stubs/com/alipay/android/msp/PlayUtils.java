// Stand-in for Alipay's sample helper PlayUtils (msp) and the Alipay SDK (billing not available here): every payment ends unpaid.
package com.alipay.android.msp;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

/**
 * Answers the handler with Message.what 1 and an Alipay result string, as the Alipay SDK does: a
 * malformed order gets 4001 (data format wrong); any other order 6001 (the user cancelled). Never 9000.
 */
public class PlayUtils {

	private PlayUtils() {
	}

	public static void paly(Activity activity, Handler handler, int ownType, String orderId, String subject,
			String body, String price) {
		String result;
		if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(subject) || !isPrice(price)) {
			result = "resultStatus={4001};memo={订单信息格式不正确};result={}";
		} else {
			result = "resultStatus={6001};memo={用户中途取消};result={}";
		}
		handler.sendMessage(handler.obtainMessage(1, result));
	}

	private static boolean isPrice(String price) {
		try {
			return price != null && Double.parseDouble(price) > 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
