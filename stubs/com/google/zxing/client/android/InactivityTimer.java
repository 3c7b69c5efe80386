// Stand-in for zxing Android's InactivityTimer: finishes the scan screen after five minutes without a scan.
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finish;

	public InactivityTimer(final Activity activity) {
		finish = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
	}

	public void onResume() {
		handler.removeCallbacks(finish);
		handler.postDelayed(finish, INACTIVITY_DELAY_MS);
	}

	void onPause() {
		handler.removeCallbacks(finish);
	}

	public void shutdown() {
		handler.removeCallbacks(finish);
	}
}
