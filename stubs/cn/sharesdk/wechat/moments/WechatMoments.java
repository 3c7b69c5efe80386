// Stand-in for ShareSDK (sharing and sign-in services not available here): the WechatMoments platform's name.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {

	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}
}
