/*
 * Opens the ShareSDK one-key share screen for a piece of content. It fills in the title, text,
 * image, link, site and location before showing the screen.
 */
package com.alreno.HappyFishing.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alreno.HappyFishing.R;

public class ShareUtils {

	public static void showShare(Context context, boolean silent, String platform, String title,String text, String imagePath, String imageurl,
			String url, float latitude, float longitude) {
		
		// The SDK is initialised on every call before the OnekeyShare is built.
		ShareSDK.initSDK(context);
		 OnekeyShare oks = new OnekeyShare();
		 oks.setNotification(R.drawable.icon, context.getString(R.string.app_name));
		 
		 // Only a null title falls back to the app's share string; an empty title is passed on as
		 // is.
		 oks.setTitle(title == null?context.getResources().getString(R.string.share):title);
		 // titleUrl是标题的网络链接
		 oks.setTitleUrl("http://www.angler-app.example");
		 // text是分享文本
		 oks.setText(text);
		 // The local image path and the image URL are each set only when non-empty, so either,
		 // both or neither may be attached.
		 if(!TextUtils.isEmpty(imagePath)){
			 oks.setImagePath(imagePath);//此处分享路径
		 }
		 if(!TextUtils.isEmpty(imageurl)){
			 oks.setImageUrl(imageurl);
		 }
		 oks.setUrl("http://www.angler-app.example");
		 oks.setFilePath("");
		 
		// comment是我对这条分享的评论
		 oks.setComment(text);
		// site是分享此内容的网站名称
		 oks.setSite(context.getString(R.string.app_name));	
		// siteUrl是分享此内容的网站地址
		 oks.setSiteUrl("http://www.angler-app.example");
		 oks.setVenueName(context.getString(R.string.app_name));
		 oks.setVenueDescription(context.getString(R.string.app_name));	
		// 分享的经纬度
		 oks.setLatitude(latitude);
		 oks.setLongitude(longitude);
		 // 是否直接分享，如果不直接分享将跳转到编辑界面
		 oks.setSilent(silent);
		 // Only a non-null platform is passed on; otherwise no platform is preset.
		 if (platform != null) {
		     oks.setPlatform(platform);
		 }

		 // 启动分享GUI
		 oks.show(context);
		 
	}
}
