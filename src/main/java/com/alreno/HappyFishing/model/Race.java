/*
 * Turns one race JSON object into a Race and carries it through ORMLite: the eight string fields
 * are columns with raceId as the key, while joined lives only in memory. Parsing renames several
 * keys (raceName to title, payUrl to playUrl, image to thumbUrl, isJoined to joined). Most text
 * getters pass the value through clearNull, so callers get "" instead of null or the literal
 * "null".
 */
package com.alreno.HappyFishing.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.utils.UsualStringTools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 比赛实体. One element of the "Race" array; getRaceInfo reads the same keys by hand.
 */
public class Race implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The server's race id is the primary key itself, so no number is generated and two saves of
	 * one race address the same row.
	 */
	@DatabaseField(id = true)
	private String raceId;// 比赛id
	@DatabaseField
	private String title;// 比赛名称
	@DatabaseField
	private String content;// 比赛内容
	@DatabaseField
	private String playUrl;// 直播地址
	@DatabaseField
	private String comperes;// 主持人
	@DatabaseField
	private String thumbUrl;// 图片
	@DatabaseField
	private String beginTime;// 开始时间
	@DatabaseField
	private String endTime;// 结束时间
	/** 是否已报名 */
	private boolean joined;

	/**
	 * ORMLite builds rows through this no-argument constructor when reading the table.
	 */
	public Race() {
		super();
	}

	/**
	 * A null object leaves every field at its default: null strings and joined false.
	 */
	public Race(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * A key is read only when present and not JSON null. A JSONException is printed and stops
	 * parsing; fields read before it keep their values.
	 */
	private void constructJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("raceId")) {
					this.raceId = jsonObject.getString("raceId");
				}
				if (!jsonObject.isNull("raceName")) {
					// Only the title is trimmed; the other strings are stored exactly as sent.
					this.title = jsonObject.getString("raceName").trim();
				}
				if (!jsonObject.isNull("content")) {
					this.content = jsonObject.getString("content");
				}
				if (!jsonObject.isNull("payUrl")) {
					this.playUrl = jsonObject.getString("payUrl");
				}
				if (!jsonObject.isNull("comperes")) {
					this.comperes = jsonObject.getString("comperes");
				}
				// A non-empty path gets the image host prefixed, e.g. "r/1.jpg" becomes IMAGE_HOST
				// + "r/1.jpg"; an empty string is kept as "" without the host.
				if (!jsonObject.isNull("image")) {
					String image = jsonObject.getString("image");
					if (!TextUtils.isEmpty(image)) {
						image = AppConfig.IMAGE_HOST + image;
					}
					this.thumbUrl = image;
				}
				if (!jsonObject.isNull("beginTime")) {
					this.beginTime = jsonObject.getString("beginTime");
				}
				if (!jsonObject.isNull("endTime")) {
					this.endTime = jsonObject.getString("endTime");
				}
				if (!jsonObject.isNull("isJoined")) {
					// Only the value 1 marks the race as joined; 0 or any other number leaves it
					// false.
					this.joined = jsonObject.getInt("isJoined") == 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public String getRaceId() {
		return raceId;
	}

	public void setRaceId(String raceId) {
		this.raceId = raceId;
	}

	public String getTitle() {
		return UsualStringTools.clearNull(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return UsualStringTools.clearNull(content);
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getComperes() {
		return UsualStringTools.clearNull(comperes);
	}

	public void setComperes(String comperes) {
		this.comperes = comperes;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getBeginTime() {
		return UsualStringTools.clearNull(beginTime);
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}
}
