// Stand-in for ShareSDK (sharing and sign-in services not available here): the SinaWeibo platform's name.
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
