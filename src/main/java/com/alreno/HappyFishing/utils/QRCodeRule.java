/*
 * Builds and reads the app's own QR code text, which is HOST followed by the Base64 of type=id.
 * ValideQRCode first tries the user type and opens the friend detail screen with the decoded id.
 * It then tries the activities type, and otherwise shows an alert that quotes the scanned text.
 */
package com.alreno.HappyFishing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alreno.HappyFishing.activity.user.FriendDetailAcitivity;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.LeheAlert;

public class QRCodeRule {
	private static String tag = QRCodeRule.class.getSimpleName();
	private static String HOST = "http://www.angler-app.example/";
	/**
	 * Example: type user with id 42 gives the string user=42, whose Base64 is appended to HOST.
	 */
	private static String QRCODE_ENCODE(String type,String id){
		return String.format("%s%s", HOST, UsualStringTools.encodeBase64(type+"="+id));
	}
	
	/**
	 * Strips HOST, Base64-decodes the rest and returns the text after the last '=', but only when
	 * the decoded text starts with type plus '='; otherwise it returns null. For decoded user=42,
	 * type user gives 42 and type activities gives null.
	 */
	private static String QRCODE_DECODE(String type,String idata){
		String idatad = null;
		if(idata.indexOf(HOST) != -1){
			String idatatemp = idata.replace(HOST, "").trim();
			if(!idatatemp.equals(idata) && idatatemp != idata){
				String datatemp = UsualStringTools.decodeBase64(idatatemp);
				int last = datatemp.lastIndexOf("=");
				if(last != -1 && datatemp.startsWith(type+"=")){
					idatad = datatemp.substring(last+1);
					Logger.i(tag, "idatad:"+idatad);
				}
			}
		}
		return idatad;
	}
	
	public static String USER_QURCDE_ENCODE(String uid){
		return QRCODE_ENCODE("user", uid);
	}
	
	/**
	 * 二维码验证
	 * @param idata
	 */
	public static void ValideQRCode(final Context context,String idata){
		if(!TextUtils.isEmpty(idata)){
			// The Context is cast to Activity for launch, so callers must pass an Activity.
			if(QRCODE_DECODE("user", idata) != null){
				String uid = QRCODE_DECODE("user", idata);
				FriendDetailAcitivity.launch((Activity)context, uid);
			}else if(QRCODE_DECODE("activities", idata) != null){
				QRCODE_DECODE("activities", idata);
			}else{
				// Reached by any non-empty text that matches neither type, including text without
				// HOST.
				LeheAlert.showAlert(context, -1, 
						"我们不支持外部系统二维码信息:"+idata, 
						"提示", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
			}
		}
	}
}
