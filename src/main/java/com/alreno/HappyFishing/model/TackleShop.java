/*
 * Extends Point with tackle-shop details parsed from server JSON. The JSON constructor first runs
 * Point.constructJson and then applies the shop keys, so shopId and shopName replace any pointId
 * and pointName already read. toString renders the shop with Gson, inherited Point fields
 * included.
 */
package com.alreno.HappyFishing.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 钓具商店
 */
public class TackleShop extends Point implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * qq号
	 */
	@DatabaseField
	private String qq;
	/**
	 * 邮箱
	 */
	@DatabaseField
	private String email;
	/**
	 * 店铺规模
	 */
	@DatabaseField
	private String shopSize;
	/**
	 * 营业时间
	 */
	@DatabaseField
	private String hours;
	/**
	 * 店铺类型
	 */
	private int shopType;
	/**
	 * 主营产品
	 */
	@DatabaseField
	private String mainProduct;

	public TackleShop() {

	}

	/**
	 * qq, email, hours and mainProduct are not read from JSON and are set only through their
	 * setters.
	 */
	public TackleShop(JSONObject jsonObject) throws JSONException {
		constructJson(jsonObject);
		// The shop id goes into the inherited pointId, so both kinds of id share one field.
		if (!jsonObject.isNull("shopId")) {
			this.pointId = jsonObject.getLong("shopId");
		}
		if (!jsonObject.isNull("shopName")) {
			// The shop name is stored without trimming, unlike pointName in Point; getName still
			// trims on read.
			this.name = jsonObject.getString("shopName");
		}
		if (!jsonObject.isNull("shopType")) {
			this.shopType = jsonObject.getInt("shopType");
		}
		if (!jsonObject.isNull("shopSize")) {
			this.shopSize = jsonObject.getString("shopSize");
		}
	}

	/**
	 * Reads and writes Point's type field, the same as the inherited accessors.
	 */
	@Override
	public String getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	@Override
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return qq
	 */
	public String getQq() {
		return qq;
	}

	/**
	 * @param qq
	 *            要设置的 qq
	 */
	public void setQq(String qq) {
		this.qq = qq;
	}

	/**
	 * @return email
	 */
	public String getEmail() {
		return email;
	}

	/**
	 * @param email
	 *            要设置的 email
	 */
	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * @return shopSize
	 */
	public String getShopSize() {
		return shopSize;
	}

	/**
	 * @param shopSize
	 *            要设置的 shopSize
	 */
	public void setShopSize(String shopSize) {
		this.shopSize = shopSize;
	}

	/**
	 * @return hours
	 */
	public String getHours() {
		return hours;
	}

	/**
	 * @param hours
	 *            要设置的 hours
	 */
	public void setHours(String hours) {
		this.hours = hours;
	}

	/**
	 * @return mainProduct
	 */
	public String getMainProduct() {
		return mainProduct;
	}

	/**
	 * @param mainProduct
	 *            要设置的 mainProduct
	 */
	public void setMainProduct(String mainProduct) {
		this.mainProduct = mainProduct;
	}

	/**
	 * @return shopType
	 */
	public int getShopType() {
		return shopType;
	}

	/**
	 * @param shopType
	 *            要设置的 shopType
	 */
	public void setShopType(int shopType) {
		this.shopType = shopType;
	}

	@Override
	public String toString() {
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
