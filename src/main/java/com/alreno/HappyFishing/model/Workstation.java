package com.alreno.HappyFishing.model;

import com.alreno.comm.model.Geo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联络站实体. One element of the getStationList "Station" array, or the whole getStationInfo
 * reply.
 */
public class Workstation {

	private int id;// 联络站id, the paging anchor
	private String name;// 联络站名称
	private String mobile;// 电话, several joined by '/'
	private Geo geo;// 地址与经纬度

	public Workstation(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * A key is read only when present and not JSON null. A JSONException is printed and stops
	 * parsing; fields read before it keep their values.
	 */
	private void constructJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("stationId")) {
					this.id = jsonObject.getInt("stationId");
				}
				if (!jsonObject.isNull("stationName")) {
					this.name = jsonObject.getString("stationName");
				}
				if (!jsonObject.isNull("mobile")) {
					this.mobile = jsonObject.getString("mobile");
				}
				if (geo == null) {
					geo = new Geo();
				}
				if (!jsonObject.isNull("city")) {
					geo.setCity(jsonObject.getString("city"));
				}
				if (!jsonObject.isNull("address")) {
					geo.setAddress(jsonObject.getString("address"));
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

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public Geo getGeo() {
		return geo;
	}
}
