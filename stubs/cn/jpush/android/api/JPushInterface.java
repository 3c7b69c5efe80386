// Stand-in for the JPush SDK (push service not available here): init, debug mode, setAlias and the notification extras keys.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;

/**
 * setAlias answers its callback on the main thread with the SDK's codes: 0 for a valid alias,
 * 6003 for invalid characters, 6004 for more than 40 bytes. No messages ever arrive.
 */
public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final String TAG = "JPush";
	private static boolean debug;

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debugMode) {
		debug = debugMode;
	}

	public static void init(Context context) {
		if (debug) {
			Log.d(TAG, "init (stand-in: no push service)");
		}
	}

	public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
		final int code;
		if (alias != null && alias.getBytes(Charset.forName("UTF-8")).length > 40) {
			code = 6004;
		} else if (alias != null && !alias.matches("[\\p{L}\\p{N}_@!#$&*+=.|]*")) {
			code = 6003;
		} else {
			code = 0;
		}
		if (debug) {
			Log.d(TAG, "setAlias " + alias + " -> " + code);
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(code, alias, null);
				}
			});
		}
	}
}
