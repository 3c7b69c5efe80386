// Stand-in for the Umeng feedback SDK (feedback service not available here): opens nothing.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

	public FeedbackAgent(Context context) {
	}

	/** The SDK's conversation screen belongs to the missing service, so nothing opens. */
	public void startFeedbackActivity() {
		Log.i("FeedbackAgent", "Umeng feedback is not available");
	}
}
