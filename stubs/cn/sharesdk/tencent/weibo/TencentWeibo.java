// Stand-in for ShareSDK (sharing and sign-in services not available here): the TencentWeibo platform's name.
package cn.sharesdk.tencent.weibo;

public final class TencentWeibo {

	public static final String NAME = "TencentWeibo";

	private TencentWeibo() {
	}
}
