// Stand-in for the JPush SDK (push service not available here): init, debug mode, setAlias, the notification extras keys, and a notification the user opens.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.Charset;

/**
 * setAlias answers its callback on the main thread with the SDK's codes: 0 for a valid alias,
 * 6003 for invalid characters, 6004 for more than 40 bytes. A notification arrives only through
 * openNotification.
 */
public class JPushInterface {

	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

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

	/**
	 * Delivers a notification that the user taps at once: it opens the app's activity for
	 * ACTION_NOTIFICATION_OPENED, or the launcher if there is none, in a new task, with the
	 * notification's title and text as extras.
	 */
	public static void openNotification(Context context, String title, String alert) {
		Intent intent = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(context.getPackageName());
		if (context.getPackageManager().resolveActivity(intent, 0) == null) {
			intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}
		intent.putExtra(EXTRA_NOTIFICATION_TITLE, title);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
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
