// Stand-in for the Umeng update SDK (update service not available here): an update check's answer.
package com.umeng.update;

public class UpdateResponse {

	public final boolean hasUpdate;
	/** The latest version and its text, as the setting gives them. */
	public final String version;
	public final String text;

	UpdateResponse(boolean hasUpdate, String version, String text) {
		this.hasUpdate = hasUpdate;
		this.version = version;
		this.text = text;
	}
}
