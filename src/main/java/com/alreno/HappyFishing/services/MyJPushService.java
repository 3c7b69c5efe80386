/*
 * Registers the current user's id as the JPush alias from a background IntentService. An intent
 * with the set-alias action calls setAlias. setAlias skips the work when the shared-preferences
 * flag records an earlier success; otherwise it posts the alias to mHandler, which calls
 * JPushInterface.setAlias. The callback handles three cases: on code 0 it stores the success flag
 * and drops pending retries, on 6002 it schedules a retry one minute later, and on any other code
 * it only logs. The handler can also show a Notification passed in as a message object.
 */
package com.alreno.HappyFishing.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.utils.Logger;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MyJPushService extends IntentService {
	private static final String TAG = "MyJPushService";
	public static final String EXTRA_CHAT = "extra_chat";

	public MyJPushService() {
		super("MyJPushService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		Logger.e(TAG, "JpushService:" + action);
		// Any other action is logged and otherwise ignored.
		if ("intent_action_jpush_fishing_set_alias".equals(action)) {
			setAlias();
		}
	}

	public void setAlias() {
		// The flag survives restarts, so once a set succeeds later intents do nothing until
		// aliasSuccess stores false.
		if (!MyJPushService.aliasSetSuccess(this)) {
			String alias = getAlias();
			// The JPush call itself happens in handleMessage, so the first attempt and the
			// timed-out retries go through the same path.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		}
	}

	static boolean aliasSetSuccess(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(HAHA_ALIAS, false);
	}

	public static void aliasSuccess(Context context, boolean aliasSucess) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor edit = sp.edit();
		edit.putBoolean(HAHA_ALIAS, aliasSucess);
		// commit writes synchronously and returns only after the preference is saved.
		edit.commit();
	}

	private static final String HAHA_ALIAS = "haha_alias";

	private static final int MSG_SET_ALIAS = 1001;
	protected static final int MSG_SHOW_NOTIFICATION = 1002;
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set alias success";
				Log.i(TAG, logs);
				aliasSuccess(getApplicationContext(), true);
				// Removing pending MSG_SET_ALIAS messages cancels a delayed retry that is still
				// queued.
				mHandler.removeMessages(MSG_SET_ALIAS);
				break;

			case 6002:
				// Timed out: retry setting the alias after one minute
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// The retry reuses the alias that the callback reports rather than reading the
				// user again.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	/**
	 * Created without an explicit Looper, so it binds to the looper of the thread that constructs
	 * the service, which Android does on the main thread. Messages are therefore handled there,
	 * not on the IntentService worker thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
				break;
				
			case MSG_SHOW_NOTIFICATION:
				Log.d(TAG, "发送通知");
				Notification notification = (Notification) msg.obj;
				NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				// The fixed id 100 means each new notification replaces the one still shown from
				// this handler.
				notificationManager.notify(100, notification);
				
				break;
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	private String getAlias() {
		User user = HappyFishingApplication.getInstance().getUser_2();
        // With no current user the alias is the string "0"; otherwise it is the user's id written
        // as decimal text.
        return user == null ? "0" : String.valueOf(user.getId());
    }

	public static boolean isValidTagAndAlias(String s) {
		// Accepts ASCII letters, digits, underscore, hyphen and the CJK unified ideographs range,
		// and {0,} lets the empty string match. For example, "user_12" returns true, while "a b"
		// returns false because of the space.
		Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_-]{0,}$");
		Matcher m = p.matcher(s);
		return m.matches();
	}

}
