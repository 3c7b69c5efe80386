// Stand-in for the Umeng update SDK (update service not available here): the latest version comes from a setting.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

/**
 * update() answers later on the main thread, like the SDK's asynchronous check: the system property
 * happyfishing.update.version names the latest version (happyfishing.update.text its text); when it is
 * newer than the app's versionName the status is 0 (update), else 1 (no update). With auto popup on, an
 * update shows its dialog; the listener set by then gets the answer.
 */
public class UmengUpdateAgent {

	private static final int STATUS_YES = 0;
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

	public static void update(final Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String latest = System.getProperty("happyfishing.update.version", "");
				boolean newer = newer(latest, installedVersion(context));
				UpdateResponse response = new UpdateResponse(newer, latest,
						System.getProperty("happyfishing.update.text", ""));
				if (newer && updateAutoPopup) {
					showUpdateDialog(context, response);
				}
				UmengUpdateListener listener = updateListener;
				if (listener != null) {
					listener.onUpdateReturned(newer ? STATUS_YES : STATUS_NO, response);
				}
			}
		});
	}

	/** Shows the version and text of an available update. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
		if (updateInfo != null && updateInfo.hasUpdate) {
			new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.version).setMessage(updateInfo.text)
					.setPositiveButton("以后再说", null).show();
		}
	}

	private static String installedVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** True when the dotted version latest is above installed ("1.10" above "1.9"); an empty latest reads as 0. */
	static boolean newer(String latest, String installed) {
		String[] a = latest.trim().split("\\."), b = installed == null ? new String[0] : installed.trim().split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
			if (x != y) {
				return x > y;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D.*", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
