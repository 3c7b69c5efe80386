// Stand-in for the Umeng update SDK (update service not available here): every check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * update() answers later on the main thread, like the SDK's asynchronous check, with status 1 (no
 * update) to the listener set by then; there is never an update, so nothing pops up.
 */
public class UmengUpdateAgent {

	private static final int STATUS_NO = 1;

	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;
	private static UmengUpdateListener updateListener;

	private UmengUpdateAgent() {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(STATUS_NO, new UpdateResponse(false));
				}
			}
		});
	}

	/** Shows the dialog for an available update; there never is one here. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
