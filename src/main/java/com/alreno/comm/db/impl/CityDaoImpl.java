/*
 * Runs read-only lookups of provinces, cities and areas in a bundled SQLite database through one
 * lazily created shared instance. The constructor opens the database through LocalDatabaseHelper
 * and sets a Chinese locale, which the LOCALIZED collation in the name-sorted queries relies on.
 * Every query method follows one pattern: run the SQL, walk the cursor from the first row until it
 * is past the last, hand each row to a new Province, City or Area builder, close the cursor and
 * return the list, which is empty when nothing matches.
 */
package com.alreno.comm.db.impl;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alreno.comm.LeheApplication;
import com.alreno.comm.db.ICityDAO;
import com.alreno.comm.db.LocalDatabaseHelper;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.model.Area;
import com.alreno.comm.model.City;
import com.alreno.comm.model.Province;

import java.util.ArrayList;
import java.util.Locale;

public class CityDaoImpl implements ICityDAO {

	/**
	 * Opened in the constructor and reused by every query of this instance.
	 */
	private SQLiteDatabase db = null;
	private static ICityDAO instance;

	private CityDaoImpl() {
		if (db == null) {

			db = LocalDatabaseHelper.getDb(LeheApplication.getInstance(),"location.sqlite", R.raw.location);
		}
		
		// With the Chinese locale set, COLLATE LOCALIZED in queryAllCity and filterCity orders
		// city names by Chinese collation rules.
		db.setLocale(Locale.CHINESE);
	}

	/**
	 * The first call creates the instance, which opens the database; later calls return that same
	 * object.
	 */
	public static ICityDAO getInstance() {
		if (instance == null) {
			instance = new CityDaoImpl();
		}
		return instance;
	}

	@Override
	public ArrayList<Province> queryAllProvince() {
		ArrayList<Province> entries = new ArrayList<Province>();
		String sql = "select * from Data_Province";
		Cursor cursor = (Cursor) db.rawQuery(sql, null);

		if (cursor != null) {
			// On an empty result moveToFirst leaves the cursor after the last row, so the loop
			// body never runs and an empty list is returned.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Province entry = new ProvinceBuilder().build(cursor);
				entries.add(entry);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return entries;
	}

	@Override
	public ArrayList<City> queryCityByProvinceName(String provinceName) {

		ArrayList<City> entries = new ArrayList<City>();
		// The subquery maps the name to province codes; if several provinces share that name, the
		// cities of all of them are returned.
		String sql = "select * from Data_City where ProvinceCode in ( select ProvinceCode from Data_Province where ProvinceName = ? )  ";

		Cursor cursor = (Cursor) db.rawQuery(sql,
				new String[] { provinceName });

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				City entry = new CityBuilder().build(cursor);
				entries.add(entry);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return entries;
	}
	

	@Override
	public ArrayList<City> queryCityByProvinceCode(String proviceId) {
		ArrayList<City> entries = new ArrayList<City>();

		// The subquery keeps only codes equal to the argument, so for code 11 the result is the
		// cities whose ProvinceCode is 11, provided 11 also exists in the province table.
		String sql = "select * from " + CityBuilder.TABLE_NAME + " "
				+ "where " + CityBuilder.COLUMN_PROVINCE_CODE + " in ( "
				+ "select " + ProvinceBuilder.COLUMN_PROVINCE_CODE + " "
				+ "from " + ProvinceBuilder.TABLE_NAME + " " + "where "
				+ ProvinceBuilder.COLUMN_PROVINCE_CODE + " = ? ) ";

		// String.valueOf turns a null argument into the text "null" rather than passing null as
		// the bound value.
		Cursor cursor = (Cursor) db.rawQuery(sql,
				new String[] { String.valueOf(proviceId) });

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				City entry = new CityBuilder().build(cursor);
				entries.add(entry);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return entries;
	}

	@Override
	public ArrayList<String> queryAllCity() {
		ArrayList<String> entries = new ArrayList<String>();

		// Returns only city names, sorted ascending with the locale-aware collation; one name is
		// added per row, so names that occur in several rows appear more than once.
		Cursor cursor = db.query(CityBuilder.TABLE_NAME , null, null, null, null, null, CityBuilder.COLUMN_CITY_NAME +" COLLATE LOCALIZED asc");

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				City entry = new CityBuilder().build(cursor);
				entries.add(entry.getCityName());
				cursor.moveToNext();
			}
			cursor.close();
		}

		return entries;
	}
	
	/**
	 * 模糊查询城市
	 * @param name 城市名称
	 */
	@Override
	public ArrayList<String> filterCity(String name){
		
		ArrayList<String> entries = new ArrayList<String>(); 
		
		String sql = CityBuilder.COLUMN_CITY_NAME+" like ?";
		// The argument is wrapped in % on both sides, so a name matches any city name containing
		// it; % or _ typed inside the argument still act as LIKE wildcards even though it is bound
		// as a parameter.
		Cursor cursor = db.query(CityBuilder.TABLE_NAME , null, sql, new String[] { "%" + name + "%" }, null, null, CityBuilder.COLUMN_CITY_NAME +" COLLATE LOCALIZED asc");

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				City entry = new CityBuilder().build(cursor);
				entries.add(entry.getCityName());
				cursor.moveToNext();
			}
			cursor.close();
		}

		return entries;
	}

	@Override
	public ArrayList<Area> queryAreaByCityName(String cityName) {

		ArrayList<Area> entries = new ArrayList<Area>();

		// Finds the area rows whose CityCode belongs to any city with exactly the given name.
		String sql = "select * from " + AreaBuilder.TABLE_NAME + " " + "where "
				+ AreaBuilder.COLUMN_CITY_CODE + " in ( " + "select "
				+ CityBuilder.COLUMN_CITY_CODE + " " + "from "
				+ CityBuilder.TABLE_NAME + " " + "where "
				+ CityBuilder.COLUMN_CITY_NAME + " = ? ) ";

		Cursor cursor = (Cursor) db.rawQuery(sql,
				new String[] { cityName });

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Area entry = new AreaBuilder().build(cursor);
				entries.add(entry);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return entries;
	}

	@Override
	public ArrayList<Area> queryAreaByCityCode(String codeCode) {

		ArrayList<Area> entries = new ArrayList<Area>();

		// Matches areas directly on CityCode without consulting the city table, unlike
		// queryAreaByCityName.
		String sql = "select * from " + AreaBuilder.TABLE_NAME + " " + "where "
				+ AreaBuilder.COLUMN_CITY_CODE + " = ?  ";

		Cursor cursor = (Cursor) db.rawQuery(sql, new String[] { codeCode });

		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Area entry = new AreaBuilder().build(cursor);
				entries.add(entry);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return entries;
	}
}
