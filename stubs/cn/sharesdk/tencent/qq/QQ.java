// Stand-in for ShareSDK (sharing and sign-in services not available here): the QQ platform's name.
package cn.sharesdk.tencent.qq;

public final class QQ {

	public static final String NAME = "QQ";

	private QQ() {
	}
}
