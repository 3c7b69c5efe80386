// Stand-in for ShareSDK (sharing and sign-in services not available here): a platform's stored account (empty, as nobody signs in).
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class PlatformDb {

	private final Map<String, String> values = new HashMap<String, String>();

	PlatformDb() {
	}

	public String get(String key) {
		return values.get(key);
	}

	public String getUserId() {
		String userId = values.get("userID");
		return userId == null ? "" : userId;
	}

	void removeAccount() {
		values.clear();
	}
}
