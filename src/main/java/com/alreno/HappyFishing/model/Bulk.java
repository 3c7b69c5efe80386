/*
 * Group-buy record built either empty, for ORMLite to fill from its table, or from one server JSON
 * object through constructJson. Parsing maps server keys onto differently named fields, such as
 * tuanId to id, buyNum to psersonnumber and remainNum to number, and expands the '#'-joined image
 * paths into full URLs. When parsing gets that far it also builds a Geo holding the address and
 * any city, area and coordinates. Distance and favourite state come only from JSON and are not
 * stored columns.
 */
package com.alreno.HappyFishing.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团购实体. One element of the "Tuan" array, or the whole getTuanInfo reply. The request keys of
 * addTuan are read back under the same names.
 */
public class Bulk implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 团购id ("tuanId"); a set id is kept on insert. */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	@DatabaseField
	private int type;// 团购类型
	@DatabaseField
	private int ownType;// 发布者类型
	@DatabaseField
	private String tuanTitle;// 标题
	@DatabaseField
	private String tuanContent;// 内容
	@DatabaseField
	private String summary;// 简介
	@DatabaseField
	private String tips;// 提示
	@DatabaseField
	private String allowUser;// 允许参与的用户
	@DatabaseField
	private double price;// 原价
	@DatabaseField
	private double discountPrice;// 团购价
	@DatabaseField
	private int limitNum;// 限购数量
	@DatabaseField
	private int isAllowReject;// 是否允许退款
	@DatabaseField
	private int isSupportExpress;// 是否支持快递
	@DatabaseField
	private String beginTime;// 开始时间 yyyy-MM-dd HH:mm:ss
	@DatabaseField
	private String endTime;// 结束时间 yyyy-MM-dd HH:mm:ss
	@DatabaseField
	private String tuanImageUri;// 首张图片
	/**
	 * Stored as Java-serialized bytes in one column, not as a separate table.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> images;// 图片
	@DatabaseField
	private String address;// 地址
	/**
	 * Also stored as serialized bytes, so Geo has to stay Serializable.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Geo geo;// 地理位置
	@DatabaseField
	private int psersonnumber;// 已购买人数
	@DatabaseField
	private int number;// 剩余份数
	/** 距离(米) */
	private int distance;
	/** 是否收藏 */
	private boolean fav;

	/**
	 * No-arg constructor, as ORMLite needs one to create rows; every field keeps its default.
	 */
	public Bulk() {
		super();
	}

	/**
	 * A null JSON object gives the same all-default Bulk as the no-arg constructor.
	 */
	public Bulk(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * A key is read only when present and not JSON null. A JSONException is printed and stops
	 * parsing; fields read before it keep their values.
	 */
	private void constructJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("tuanId")) {
					this.id = jsonObject.getLong("tuanId");
				}
				if (!jsonObject.isNull("tuanType")) {
					this.type = jsonObject.getInt("tuanType");
				}
				if (!jsonObject.isNull("userType")) {
					this.ownType = jsonObject.getInt("userType");
				}
				if (!jsonObject.isNull("tuanTitle")) {
					// Only the title is trimmed; the other strings are kept as sent.
					this.tuanTitle = jsonObject.getString("tuanTitle").trim();
				}
				if (!jsonObject.isNull("tuanContent")) {
					this.tuanContent = jsonObject.getString("tuanContent");
				}
				if (!jsonObject.isNull("summary")) {
					this.summary = jsonObject.getString("summary");
				}
				if (!jsonObject.isNull("tips")) {
					this.tips = jsonObject.getString("tips");
				}
				if (!jsonObject.isNull("allowUser")) {
					this.allowUser = jsonObject.getString("allowUser");
				}
				if (!jsonObject.isNull("price")) {
					// getDouble also accepts a numeric string such as "12.5"; a non-numeric value
					// throws and ends parsing here, leaving later fields and geo unset.
					this.price = jsonObject.getDouble("price");
				}
				if (!jsonObject.isNull("discountPrice")) {
					this.discountPrice = jsonObject.getDouble("discountPrice");
				}
				if (!jsonObject.isNull("limitNum")) {
					this.limitNum = jsonObject.getInt("limitNum");
				}
				if (!jsonObject.isNull("isAllowReject")) {
					this.isAllowReject = jsonObject.getInt("isAllowReject");
				}
				if (!jsonObject.isNull("isSupportExpress")) {
					this.isSupportExpress = jsonObject.getInt("isSupportExpress");
				}
				if (!jsonObject.isNull("beginTime")) {
					this.beginTime = jsonObject.getString("beginTime");
				}
				if (!jsonObject.isNull("endTime")) {
					this.endTime = jsonObject.getString("endTime");
				}
				// image holds '#'-joined paths, each given the image host; the first is the
				// list picture.
				if (!jsonObject.isNull("image")) {
					String body = UsualStringTools.clearNull(jsonObject.getString("image"));
					if (!TextUtils.isEmpty(body)) {
						ArrayList<String> images = new ArrayList<String>();
						// For example "a.jpg#b.jpg" gives IMAGE_HOST + "a.jpg" and IMAGE_HOST +
						// "b.jpg", and the first becomes tuanImageUri; split drops trailing empty
						// parts, so "a.jpg#" gives one entry.
						for (String url : body.split("#")) {
							images.add(AppConfig.IMAGE_HOST + url);
						}
						this.images = images;
						// A body of only '#' splits into no parts, leaving images empty and
						// tuanImageUri unset.
						if (images.size() > 0) {
							tuanImageUri = images.get(0);
						}
					}
				}
				if (!jsonObject.isNull("buyNum")) {
					this.psersonnumber = jsonObject.getInt("buyNum");
				}
				if (!jsonObject.isNull("remainNum")) {
					this.number = jsonObject.getInt("remainNum");
				}
				if (!jsonObject.isNull("distance")) {
					this.distance = jsonObject.getInt("distance");
				}
				if (!jsonObject.isNull("isFav")) {
					// Only 1 means favourite; any other number reads as false.
					this.fav = jsonObject.getInt("isFav") == 1;
				}
				if (!jsonObject.isNull("address")) {
					this.address = jsonObject.getString("address");
				}
				// Reached even when no location keys are sent, so a fully parsed Bulk ends with a
				// Geo whose address mirrors the address field, possibly null.
				if (geo == null) {
					geo = new Geo();
				}
				geo.setAddress(address);
				if (!jsonObject.isNull("city")) {
					geo.setCity(jsonObject.getString("city"));
				}
				if (!jsonObject.isNull("area")) {
					geo.setArea(jsonObject.getString("area"));
				}
				if (!jsonObject.isNull("latitude")) {
					geo.setLatitude(jsonObject.getDouble("latitude"));
				}
				if (!jsonObject.isNull("longitude")) {
					geo.setLongitude(jsonObject.getDouble("longitude"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getOwnType() {
		return ownType;
	}

	public String getTuanTitle() {
		// Title, content, tips and list image go through clearNull; summary, allowUser, times and
		// address are returned as stored.
		return UsualStringTools.clearNull(tuanTitle);
	}

	public void setTuanTitle(String tuanTitle) {
		this.tuanTitle = tuanTitle;
	}

	public String getTuanContent() {
		return UsualStringTools.clearNull(tuanContent);
	}

	public void setTuanContent(String tuanContent) {
		this.tuanContent = tuanContent;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getTips() {
		return UsualStringTools.clearNull(tips);
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getAllowUser() {
		return allowUser;
	}

	public void setAllowUser(String allowUser) {
		this.allowUser = allowUser;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getLimitNum() {
		return limitNum;
	}

	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	public int getIsAllowReject() {
		return isAllowReject;
	}

	public void setIsAllowReject(int isAllowReject) {
		this.isAllowReject = isAllowReject;
	}

	public int getIsSupportExpress() {
		return isSupportExpress;
	}

	public void setIsSupportExpress(int isSupportExpress) {
		this.isSupportExpress = isSupportExpress;
	}

	public String getBeginTime() {
		return beginTime;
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

	public String getTuanImageUri() {
		return UsualStringTools.clearNull(tuanImageUri);
	}

	public void setTuanImageUri(String tuanImageUri) {
		this.tuanImageUri = tuanImageUri;
	}

	/**
	 * Null when no image key was parsed; the held list itself is returned, so changes to it change
	 * this Bulk.
	 */
	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Null on a Bulk built with the no-arg constructor until setGeo or ORMLite sets one.
	 */
	public Geo getGeo() {
		return geo;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	/**
	 * Read from buyNum; 0 when that key was absent.
	 */
	public int getPsersonnumber() {
		return psersonnumber;
	}

	/**
	 * Read from remainNum; 0 when that key was absent.
	 */
	public int getNumber() {
		return number;
	}

	/**
	 * Metres from the server's distance key, 0 when absent; it has no DatabaseField, so ORMLite
	 * never stores or restores it.
	 */
	public int getDistance() {
		return distance;
	}

	public boolean isFav() {
		return fav;
	}
}
