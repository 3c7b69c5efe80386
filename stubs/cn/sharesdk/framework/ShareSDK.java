// Stand-in for ShareSDK (sharing and sign-in services not available here): the platforms the app names, none signed in.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

	private static Platform[] platforms;

	private ShareSDK() {
	}

	public static synchronized void initSDK(Context context) {
		if (platforms == null) {
			// the same String objects as the NAME constants: the app compares names with ==
			String[] names = { SinaWeibo.NAME, TencentWeibo.NAME, QZone.NAME, QQ.NAME, Wechat.NAME,
					WechatMoments.NAME, Email.NAME };
			platforms = new Platform[names.length];
			for (int i = 0; i < names.length; i++) {
				platforms[i] = new Platform(names[i]);
			}
		}
	}

	public static synchronized void stopSDK(Context context) {
		platforms = null;
	}

	public static synchronized Platform[] getPlatformList(Context context) {
		initSDK(context);
		return platforms.clone();
	}

	public static synchronized Platform getPlatform(Context context, String name) {
		initSDK(context);
		for (Platform platform : platforms) {
			if (platform.getName().equals(name)) {
				return platform;
			}
		}
		return null;
	}
}
