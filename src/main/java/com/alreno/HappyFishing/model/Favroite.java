/*
 * Represents one favorite entry parsed from server JSON: both JSON constructors hand their object
 * to constructJson, which copies the id, object id, object type and object name when each key is
 * present and non-null. imageUrl is never read from JSON and is filled only through setImageUrl.
 */
package com.alreno.HappyFishing.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 收藏实体.
 */
public class Favroite implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 收藏编号
	 */
	private long favId;

	/**
	 * 收藏对象编号
	 */
	private String favObjId;
	/**
	 * 收藏对象类型
	 */
	private int favObjType;
	/**
	 * 收藏对象名称
	 * favObjName
	 */
	private String favObjName;
	/**
	 * 收藏对象图片;活动,自拍等收藏对应图片
	 */
	private String imageUrl;

	public Favroite() {

	}

	/**
	 * Malformed text throws from the JSONObject constructor straight to the caller.
	 */
	public Favroite(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	public Favroite(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * Absent or JSON-null keys keep the defaults, 0 for the numbers and null for the strings; a
	 * null object leaves everything unset.
	 */
	private void constructJson(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (!jsonObject.isNull("favId")) {
					this.favId = jsonObject.getLong("favId");
				}

				if (!jsonObject.isNull("favObjId")) {
					this.favObjId = jsonObject.getString("favObjId");
				}
				if (!jsonObject.isNull("favObjType")) {
					this.favObjType = jsonObject.getInt("favObjType");
				}
				if (!jsonObject.isNull("favObjName")) {
					this.favObjName = jsonObject.getString("favObjName");
				}
			}
		} catch (JSONException e) {
			// A getter failure, such as a non-numeric favObjType, is printed and ends parsing, so
			// keys after it stay unread.
			e.printStackTrace();
		}
	}

	/**
	 * @return imageUrl
	 */
	public String getImageUrl() {
		return imageUrl;
	}

	/**
	 * @param imageUrl
	 *            要设置的 imageUrl
	 */
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	/**
	 * @return favObjType
	 */
	public int getFavObjType() {
		return favObjType;
	}

	/**
	 * @return favId
	 */
	public long getFavId() {
		return favId;
	}

	/**
	 * @param favId
	 *            要设置的 favId
	 */
	public void setFavId(long favId) {
		this.favId = favId;
	}

	/**
	 * @return favObjId
	 */
	public String getFavObjId() {
		return favObjId;
	}

	/**
	 * @param favObjId
	 *            要设置的 favObjId
	 */
	public void setFavObjId(String favObjId) {
		this.favObjId = favObjId;
	}

	/**
	 * @param favObjType
	 *            要设置的 favObjType
	 */
	public void setFavObjType(int favObjType) {
		this.favObjType = favObjType;
	}

	/**
	 * @return favObjName
	 */
	public String getFavObjName() {
		return favObjName;
	}

	/**
	 * @param favObjName
	 *            要设置的 favObjName
	 */
	public void setFavObjName(String favObjName) {
		this.favObjName = favObjName;
	}

}
