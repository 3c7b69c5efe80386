/*
 * Holds an order record that is filled either from a JSON object or through setters, and is turned
 * back into JSON text with Gson in toString. The JSON constructor reads only seven keys (orderId,
 * tuanTitle, tuanId, orderTime, orderNum, price and status), and reads each one only when it is
 * present and not null. Every other field keeps its Java default (null, 0 or 0.0) until a setter
 * assigns it. Most String getters pass their field through UsualStringTools.clearNull before
 * returning it, but getId and getTuanId return the raw field.
 */
package com.alreno.HappyFishing.model;

import com.google.gson.Gson;
import com.alreno.HappyFishing.utils.UsualStringTools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TuanOrder implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String tuanTitle;
	private String tuanId;
	private int orderNum;
	private double price;
	private int status;
	private String orderTime;
	private String username;
	private String usermobile;
	private String useraddress;
	private double countPrice;
	/** 是否自提 */
	private int in_distribution;
	/** 取货方式 */
	private int recvType;
	private int isBYou;

	public int getIsBYou() {
		return isBYou;
	}

	public void setIsBYou(int isBYou) {
		this.isBYou = isBYou;
	}

	public int getIn_distribution() {
		return in_distribution;
	}

	public void setIn_distribution(int in_distribution) {
		this.in_distribution = in_distribution;
	}

	private String special_instructions;

	public String getSpecial_instructions() {
		return UsualStringTools.clearNull(special_instructions);
	}

	public void setSpecial_instructions(String special_instructions) {
		this.special_instructions = special_instructions;
	}

	public String getUsername() {
		return UsualStringTools.clearNull(username);
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsermobile() {
		return UsualStringTools.clearNull(usermobile);
	}

	public void setUsermobile(String usermobile) {
		this.usermobile = usermobile;
	}

	public String getUseraddress() {
		return UsualStringTools.clearNull(useraddress);
	}

	public void setUseraddress(String useraddress) {
		this.useraddress = useraddress;
	}

	public String getZipcode() {
		return UsualStringTools.clearNull(zipcode);
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	private String mobile;
	private String zipcode;

	public TuanOrder() {
		super();
	}

	/**
	 * Throws JSONException when a present key holds a value of the wrong type, for example
	 * orderNum given as non-numeric text.
	 */
	public TuanOrder(JSONObject jsonobj) throws JSONException {
		constructJson(jsonobj);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTuanTitle() {
		return UsualStringTools.clearNull(tuanTitle);
	}

	public void setTuanTitle(String tuanTitle) {
		this.tuanTitle = tuanTitle;
	}

	public String getTuanId() {
		return tuanId;
	}

	public void setTuanId(String tuanId) {
		this.tuanId = tuanId;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(int orderNum) {
		this.orderNum = orderNum;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getOrderTime() {
		return UsualStringTools.clearNull(orderTime);
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public double getCountPrice() {
		return countPrice;
	}

	public void setCountPrice(double countPrice) {
		this.countPrice = countPrice;
	}

	public String getMobile() {
		return UsualStringTools.clearNull(mobile);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getRecvType() {
		return recvType;
	}

	public void setRecvType(int recvType) {
		this.recvType = recvType;
	}

	/**
	 * Each key is tested with isNull first, which is true both for a missing key and for an
	 * explicit JSON null. An absent value therefore leaves its field unchanged instead of raising
	 * an exception. Being protected, this method can be overridden by a subclass, and the JSON
	 * constructor calls it.
	 */
	protected void constructJson(JSONObject jsonObj) throws JSONException {

		// 订单id
		if (!jsonObj.isNull("orderId")) {
			// The JSON key orderId fills the field id, which getId returns unchanged.
			id = jsonObj.getString("orderId");
		}
		// 拼团title
		if (!jsonObj.isNull("tuanTitle")) {
			tuanTitle = jsonObj.getString("tuanTitle");
		}
		// 活动id
		if (!jsonObj.isNull("tuanId")) {
			tuanId = jsonObj.getString("tuanId");
		}
		// 订单时间
		if (!jsonObj.isNull("orderTime")) {
			orderTime = jsonObj.getString("orderTime");
		}
		// 购买数量
		if (!jsonObj.isNull("orderNum")) {
			// org.json's getInt and getDouble also accept numeric strings, so "3" gives orderNum 3
			// and "12.5" gives price 12.5.
			orderNum = jsonObj.getInt("orderNum");
		}
		// 价格
		if (!jsonObj.isNull("price")) {
			price = jsonObj.getDouble("price");
		}
		// 状态
		if (!jsonObj.isNull("status")) {
			status = jsonObj.getInt("status");
		}
	}

	@Override
	public String toString() {
		// Gson reflects over the instance fields, so the output uses field names such as
		// in_distribution and countPrice, not the keys read in constructJson. Gson skips the
		// static serialVersionUID and, by default, leaves out fields that are null.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
