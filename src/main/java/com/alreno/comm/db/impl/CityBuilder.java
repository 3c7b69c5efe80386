/*
 * Turns the current row of a city-table cursor into a City, setting province code, city name and
 * city code for each column that is not null. CityDaoImpl composes its city and area queries from
 * these table and column constants and calls build once for each row it steps through.
 */
package com.alreno.comm.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.alreno.comm.db.DatabaseBuilder;
import com.alreno.comm.model.City;

public class CityBuilder extends DatabaseBuilder<City> {
    public static final String TABLE_NAME = "Data_City";

    public static final String COLUMN_ID = "CityId";
    public static final String COLUMN_PROVINCE_CODE = "ProvinceCode";
    public static final String COLUMN_CITY_NAME = "CityName";
    public static final String COLUMN_CITY_CODE = "CityCode";

    @Override
    public City build(Cursor cursor) {
        City entry = new City();
        // Reading by column name rather than by position keeps this correct for whatever column
        // order select * returns, and a null column simply leaves that City field unset.
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_PROVINCE_CODE))) {
            entry.setProvinceCode(cursor.getString(cursor
                    .getColumnIndex(COLUMN_PROVINCE_CODE)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_CITY_NAME))) {
            entry.setCityName(cursor.getString(cursor
                    .getColumnIndex(COLUMN_CITY_NAME)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_CITY_CODE))) {
            entry.setCityCode(cursor.getString(cursor
                    .getColumnIndex(COLUMN_CITY_CODE)));
        }
        return entry;
    }

    @Override
    public ContentValues deconstruct(City entry) {
        return null;
    }

}
