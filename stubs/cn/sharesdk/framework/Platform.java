// Stand-in for ShareSDK (sharing and sign-in services not available here): a platform whose sign-in the user cancels.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

/**
 * No account is ever authorised: isValid() is false, the stored account is empty, and showUser
 * ends, on the main thread, as a user who cancels the sign-in (onCancel with ACTION_USER_INFOR).
 */
public class Platform {

	public static final int ACTION_USER_INFOR = 8;

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId().length() > 0;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void showUser(String account) {
		final PlatformActionListener target = listener;
		if (target == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onCancel(Platform.this, ACTION_USER_INFOR);
			}
		});
	}
}
