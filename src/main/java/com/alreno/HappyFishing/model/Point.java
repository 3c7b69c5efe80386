/*
 * Holds the data shared by fishing spots and tackle shops and maps the server's JSON keys onto it
 * through constructJson, which the subclasses call from their constructors. Fields marked with
 * DatabaseField are ORMLite columns, with the two image lists stored as serialized values; status,
 * location, counts and the favorite flag carry no annotation and are not stored. constructJson
 * puts location data into a Geo, expands '#'-separated image paths into full URLs, and lets a
 * later key override an earlier one where two keys feed one field.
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
 * @Package com.alreno.HappyFishing.model
 * @描述: 钓点的公共信息 {@link FishingPoint} and {@link TackleShop}
 */
public class Point implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite generates this key on insert, but constructJson overwrites it with the server's
	 * pointId, and TackleShop with shopId.
	 */
	@DatabaseField(generatedId = true)
	protected long pointId;
	/**
	 * 钓点名称
	 */
	@DatabaseField
	protected String name;
	/**
	 * 钓点类型
	 */
	@DatabaseField
	protected String type;
	/**
	 * 联系人
	 */
	@DatabaseField
	protected String contact;

	/**
	 * 钓点联系电话
	 */
	@DatabaseField
	protected String tel;

	/**
	 * 钓点状态
	 */
	private int pointStatus;
	/**
	 * 钓点地理位置信息
	 */
	private Geo geo;
	/**
	 * 钓点图片
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> images;
	/**
	 * 钓点图片缩略图
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<String> thumbs;
	/**
	 * 图片url
	 */
	@DatabaseField
	private String thumbUrl;

	/**
	 * 简介
	 */
	@DatabaseField
	private String summary;
	/**
	 * 钓点描述
	 */
	@DatabaseField
	private String describe;
	/**
	 * 当前用户距离钓点的距离
	 */
	@DatabaseField
	private int distance = -1;
	/**
	 * 钓点评星
	 */
	@DatabaseField
	private double star;

	/**
	 * 钓点消费
	 */
	@DatabaseField
	private String cost;

	/**
	 * 签到个数
	 */
	private String checkCount;

	/**
	 * 收藏个数
	 */
	private String collectionCount;

	/**
	 * 钓点是否已收藏
	 */
	private boolean favorited;

	public int getPointStatus() {
		return pointStatus;
	}

	public void setPointStatus(int pointStatus) {
		this.pointStatus = pointStatus;
	}

	/**
	 * @return pointId
	 */
	public long getPointId() {
		return pointId;
	}

	/**
	 * @param pointId
	 *            要设置的 pointId
	 */
	public void setPointId(long pointId) {
		this.pointId = pointId;
	}

	/**
	 * @return name
	 */
	public String getName() {
		// Requires name to be non-null; it is null until pointName is parsed or setName is called.
		return name.trim();
	}

	/**
	 * @param name
	 *            要设置的 name
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return contact
	 */
	public String getContact() {
		return contact;
	}

	/**
	 * @param contact
	 *            要设置的 contact
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * @return tel
	 */
	public String getTel() {
		return tel;
	}

	/**
	 * @param tel
	 *            要设置的 tel
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**
	 * @return geo
	 */
	public Geo getGeo() {
		return geo;
	}

	/**
	 * @param geo
	 *            要设置的 geo
	 */
	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	/**
	 * @return distance
	 */
	public int getDistance() {
		return distance;
	}

	/**
	 * @param distance
	 *            要设置的 distance
	 */
	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public ArrayList<String> getThumbs() {
		return thumbs;
	}

	public void setThumbs(ArrayList<String> thumbs) {
		this.thumbs = thumbs;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	/**
	 * @return describe
	 */
	public String getDescribe() {
		return describe;
	}

	/**
	 * @param describe
	 *            要设置的 describe
	 */
	public void setDescribe(String describe) {
		this.describe = describe;
	}

	/**
	 * @return star
	 */
	public double getStar() {
		return star;
	}

	/**
	 * @param star
	 *            要设置的 star
	 */
	public void setStar(double star) {
		this.star = star;
	}

	/**
	 * @return cost
	 */
	public String getCost() {
		return cost;
	}

	/**
	 * @param cost
	 *            要设置的 cost
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}

	/**
	 * @return checkCount
	 */
	public String getCheckCount() {
		return checkCount;
	}

	/**
	 * @param checkCount
	 *            要设置的 checkCount
	 */
	public void setCheckCount(String checkCount) {
		this.checkCount = checkCount;
	}

	/**
	 * @return collectionCount
	 */
	public String getCollectionCount() {
		return collectionCount;
	}

	/**
	 * @param collectionCount
	 *            要设置的 collectionCount
	 */
	public void setCollectionCount(String collectionCount) {
		this.collectionCount = collectionCount;
	}

	public boolean isFavorited() {
		return favorited;
	}

	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}

	/**
	 * @return type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * 钓点基本信息
	 * 
	 * @param jsonObject
	 * @throws JSONException
	 */
	protected void constructJson(JSONObject jsonObject) throws JSONException {
		if (!jsonObject.isNull("evalTimes")) {
			// Both counts are kept as text exactly as the server sends them.
			this.checkCount = jsonObject.getString("evalTimes");
		}
		if (!jsonObject.isNull("favTimes")) {
			this.collectionCount = jsonObject.getString("favTimes");
		}
		if (!jsonObject.isNull("evalLevel")) {
			this.star = jsonObject.getDouble("evalLevel");
		}
		if (!jsonObject.isNull("isFav")) {
			// Only the integer 1 marks the point as favorited.
			this.favorited = jsonObject.getInt("isFav") == 1;
		}

		if (!jsonObject.isNull("pointStatus")) {
			this.pointStatus = jsonObject.getInt("pointStatus");
		}
		// shopStatus is read after pointStatus, so a shop's status replaces the point status when
		// both keys are present.
		if (!jsonObject.isNull("shopStatus")) {
			this.pointStatus = jsonObject.getInt("shopStatus");
		}

		if (!jsonObject.isNull("charges")) {
			this.cost = jsonObject.getString("charges");
		}

		if (!jsonObject.isNull("pointId")) {
			this.pointId = jsonObject.getLong("pointId");
		}

		if (!jsonObject.isNull("pointName")) {
			this.name = jsonObject.getString("pointName").trim();
		}

		if (!jsonObject.isNull("content")) {
			// The content text becomes both the description and the summary.
			this.describe = jsonObject.getString("content");
			this.summary = describe;
		}

		if (!jsonObject.isNull("contact")) {
			this.contact = jsonObject.getString("contact");
		}

		if (!jsonObject.isNull("phone")) {
			this.tel = jsonObject.getString("phone");
		}

		// Created before the location keys are read so their setters have a target; an existing
		// Geo is reused.
		if (geo == null) {
			geo = new Geo();
		}
		if (!jsonObject.isNull("province")) {
			geo.setProvince(jsonObject.getString("province"));
		}

		if (!jsonObject.isNull("city")) {
			geo.setCity(jsonObject.getString("city"));
		}

		if (!jsonObject.isNull("address")) {
			geo.setAddress(jsonObject.getString("address"));
		}

		// Each coordinate has its own try, so a non-numeric latitude leaves latitude unset but
		// longitude is still read.
		if (!jsonObject.isNull("latitude")) {
			try {
				geo.setLatitude(jsonObject.getDouble("latitude"));
			} catch (Exception e) {

			}

		}

		if (!jsonObject.isNull("longitude")) {
			try {
				geo.setLongitude(jsonObject.getDouble("longitude"));
			} catch (Exception e) {

			}

		}

		// Paths are '#'-separated; e.g. "p1.jpg#p2.jpg" yields [IMAGE_HOST+"p1.jpg",
		// IMAGE_HOST+"p2.jpg"] with the first as thumbUrl. thumbs is never filled here.
		if (!jsonObject.isNull("images")) {
			String thumbUrls = jsonObject.getString("images");
			thumbUrls = UsualStringTools.clearNull(thumbUrls);
			if (!TextUtils.isEmpty(thumbUrls)) {
				ArrayList<String> images = new ArrayList<String>();
				for (String body : thumbUrls.split("#")) {
					body = AppConfig.IMAGE_HOST + body;
					images.add(body);
				}
				this.images = images;
				// A value of only separators, such as "#", splits into no entries, so the list is
				// empty and thumbUrl keeps its earlier value.
				if (images.size() > 0) {
					thumbUrl = images.get(0);
				}
			}
		}

		// Read after images, so when both keys are present this value replaces the list and the
		// thumbnail.
		if (!jsonObject.isNull("image")) {
			String thumbUrls = jsonObject.getString("image");
			thumbUrls = UsualStringTools.clearNull(thumbUrls);
			if (!TextUtils.isEmpty(thumbUrls)) {
				ArrayList<String> images = new ArrayList<String>();
				for (String body : thumbUrls.split("#")) {
					body = AppConfig.IMAGE_HOST + body;
					images.add(body);
				}

				this.images = images;
				if (images.size() > 0) {
					thumbUrl = images.get(0);
				}
			}
		}
	}

}
