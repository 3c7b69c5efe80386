// Stand-in for ShareSDK (sharing and sign-in services not available here): the QZone platform's name.
package cn.sharesdk.tencent.qzone;

public final class QZone {

	public static final String NAME = "QZone";

	private QZone() {
	}
}
