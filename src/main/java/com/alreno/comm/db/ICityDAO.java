/*
 * Declares read-only lookups over provinces, cities and areas: listing all of them, moving from a
 * province to its cities or from a city to its areas by code or by name, and a city-name query
 * taking a string.
 */
package com.alreno.comm.db;

import com.alreno.comm.model.Area;
import com.alreno.comm.model.City;
import com.alreno.comm.model.Province;

import java.util.ArrayList;

public interface ICityDAO {
	public ArrayList<Province> queryAllProvince();
	
	public ArrayList<String> queryAllCity();
	public ArrayList<City> queryCityByProvinceCode(String provinceCode);
	public ArrayList<City> queryCityByProvinceName(String provinceName);
	public ArrayList<Area> queryAreaByCityCode(String cityCode);
	public ArrayList<Area> queryAreaByCityName(String cityName);
	
	public ArrayList<String> filterCity(String city);
}
