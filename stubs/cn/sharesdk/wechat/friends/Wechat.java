// Stand-in for ShareSDK (sharing and sign-in services not available here): the Wechat platform's name.
package cn.sharesdk.wechat.friends;

public final class Wechat {

	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
