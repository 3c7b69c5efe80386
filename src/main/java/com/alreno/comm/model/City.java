/*
 * Plain holder for one city row: its code, its name and the code of its province, with a getter
 * only for the name.
 */
package com.alreno.comm.model;

/**
 * 市, one row of Data_City in location.sqlite.
 */
public class City {

	private String provinceCode;
	private String cityName;
	private String cityCode;

	public City() {
		super();
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
