/*
 * Posts a JSON string to jsonService.do under AppConfig.IMAGE_HOST and returns the first line of
 * the response, or null if any step fails.
 */
package com.alreno.HappyFishing.utils;

import com.alreno.HappyFishing.config.AppConfig;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MsgUtil {

	public static String postData(String paramData) {
		// Stays null unless the whole exchange succeeds; any exception is printed and swallowed.
		String retData = null;
		HttpURLConnection urlCon = null;
		try {
			URL recvDataUrl = new URL(AppConfig.IMAGE_HOST + "jsonService.do");
			urlCon = (HttpURLConnection) recvDataUrl.openConnection();

			// 设置链接超时信息
			urlCon.setConnectTimeout(20000);
			// 设置请求的方法
			urlCon.setRequestMethod("POST");
			urlCon.setRequestProperty("Content-type", "application/json");
			// 设置是否向httpUrlConnection输出
			urlCon.setDoOutput(true);
			// 设置是否从httpUrlConnection读入
			urlCon.setDoInput(true);

			OutputStream os = urlCon.getOutputStream();
			DataOutputStream dos = new DataOutputStream(os);
			// The body is sent as UTF-8 bytes; a null paramData throws here, and that exception is
			// caught so the method returns null.
			dos.write(paramData.getBytes("utf-8"));
			dos.flush();
			dos.close();

			InputStream is = urlCon.getInputStream();
			InputStreamReader isReader = new InputStreamReader(is, "utf-8");
			BufferedReader buffReader = new BufferedReader(isReader);
			// readLine stops at the first line break, so only the first line of a multi-line reply
			// is returned.
			retData = buffReader.readLine();
			urlCon.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Disconnects even when an exception was thrown before the earlier disconnect ran.
			if (urlCon != null) {
				urlCon.disconnect();
			}
		}
		return retData;
	}
}
