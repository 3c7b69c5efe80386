/*
 * Plain holder for one district row: its code, its name and the code of its city, with a getter
 * only for the name.
 */
package com.alreno.comm.model;

/**
 * 区/县, one row of Data_Area in location.sqlite.
 */
public class Area {

	private String areaCode;
	private String areaName;
	private String cityCode;

	public Area() {
		super();
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
