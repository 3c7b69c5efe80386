/*
 * Mutable holder for a place: province, city, district and street address as text, plus latitude
 * and longitude, each with a getter and a setter.
 */
package com.alreno.comm.model;

import java.io.Serializable;

/**
 * 地理位置信息. Stored as a serialized column (UserBulkAddress) and passed in Intents, so it
 * stays Serializable.
 */
public class Geo implements Serializable {

	/**
	 * The value is kept fixed so that serialized copies written earlier still deserialize;
	 * changing it makes stored Geo data unreadable.
	 */
	private static final long serialVersionUID = 1L;
	/** 省 */
	private String province;
	/** 市 */
	private String city;
	/** 区/县 */
	private String area;
	/** 详细地址 */
	private String address;
	/** 纬度 */
	private double latitude;
	/** 经度 */
	private double longitude;

	/**
	 * A new Geo has null texts and both coordinates at 0.0.
	 */
	public Geo() {
		super();
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
