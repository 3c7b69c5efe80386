/*
 * Extends Point with fishing-spot details: the JSON constructor runs the overriding constructJson,
 * which fills the shared Point fields first and then the spot-specific ones, and toString renders
 * the result with Gson.
 */
package com.alreno.HappyFishing.model;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FishingPoint extends Point implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 钓点类型
	 */
	private int pointType = 0;

	/**
	 * 鱼种情况
	 */
	@DatabaseField
	private String fishSituation;

	/**
	 * 设施介绍
	 */
	@DatabaseField
	private String facilities;

	public FishingPoint() {

	}

	/**
	 * @return fishSituation
	 */
	public String getFishSituation() {
		return fishSituation;
	}

	/**
	 * @param fishSituation
	 *            要设置的 fishSituation
	 */
	public void setFishSituation(String fishSituation) {
		this.fishSituation = fishSituation;
	}

	/**
	 * @return facilities
	 */
	public String getFacilities() {
		return facilities;
	}

	/**
	 * @param facilities
	 *            要设置的 facilities
	 */
	public void setFacilities(String facilities) {
		this.facilities = facilities;
	}

	/**
	 * @return pointType
	 */
	public int getPointType() {
		return pointType;
	}

	/**
	 * @param pointType
	 *            要设置的 pointType
	 */
	public void setPointType(int pointType) {
		this.pointType = pointType;
	}

	/**
	 * A JSONException from any key reaches the caller, since neither this method nor
	 * Point.constructJson catches it outside the coordinates.
	 */
	public FishingPoint(JSONObject jsonObject) throws JSONException {
		constructJson(jsonObject);
	}

	@Override
	public void constructJson(JSONObject jsonObject) throws JSONException {
		super.constructJson(jsonObject);
		if (!jsonObject.isNull("pointType")) {
			this.pointType = jsonObject.getInt("pointType");
		}
		if (!jsonObject.isNull("fishTypes")) {
			// The server key fishTypes fills fishSituation; facilities is not read from JSON and
			// is set only through setFacilities.
			fishSituation = jsonObject.getString("fishTypes");
		}
	}

	@Override
	public String toString() {
		return new Gson().toJson(this);
	}
}
