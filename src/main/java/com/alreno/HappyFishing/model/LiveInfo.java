package com.alreno.HappyFishing.model;

import android.text.TextUtils;

import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.utils.UsualStringTools;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛直播信息. One element of the getRaceInfoList "LiveInfo" array.
 */
public class LiveInfo {

	private String id;// 直播id, the paging anchor
	private String authorName;// 发布者
	private String content;// 内容
	private String addTime;// 发布时间
	private ArrayList<String> images;// 图片

	public LiveInfo(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * A key is read only when present and not JSON null. A JSONException is printed and stops
	 * parsing; fields read before it keep their values.
	 */
	private void constructJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("liveId")) {
					this.id = jsonObject.getString("liveId");
				}
				if (!jsonObject.isNull("authorName")) {
					this.authorName = jsonObject.getString("authorName");
				}
				if (!jsonObject.isNull("content")) {
					this.content = jsonObject.getString("content");
				}
				if (!jsonObject.isNull("addTime")) {
					this.addTime = jsonObject.getString("addTime");
				}
				// images holds '#'-joined paths, each given the image host.
				if (!jsonObject.isNull("images")) {
					String body = UsualStringTools.clearNull(jsonObject.getString("images"));
					if (!TextUtils.isEmpty(body)) {
						ArrayList<String> images = new ArrayList<String>();
						for (String url : body.split("#")) {
							images.add(AppConfig.IMAGE_HOST + url);
						}
						this.images = images;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getAuthorName() {
		return authorName;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}

	public ArrayList<String> getImages() {
		return images;
	}
}
