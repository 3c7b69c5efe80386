/*
 * Plain holder for one province row, with its code and its name, and a getter only for the name.
 */
package com.alreno.comm.model;

/**
 * 省, one row of Data_Province in location.sqlite.
 */
public class Province {

	private String provinceCode;
	private String provinceName;

	public Province() {
		super();
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
