// Stand-in for the Umeng update SDK (update service not available here): an update check's answer.
package com.umeng.update;

public class UpdateResponse {

	public final boolean hasUpdate;

	UpdateResponse(boolean hasUpdate) {
		this.hasUpdate = hasUpdate;
	}
}
