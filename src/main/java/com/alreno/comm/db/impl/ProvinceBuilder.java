/*
 * Reads one province-table row into a Province, copying code and name only for columns that are
 * not null. CityDaoImpl's queryAllProvince calls build for each row, and its city queries use
 * these table and column constants in their subqueries.
 */
package com.alreno.comm.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.alreno.comm.db.DatabaseBuilder;
import com.alreno.comm.model.Province;

public class ProvinceBuilder extends DatabaseBuilder<Province> {

    public static final String TABLE_NAME = "Data_Province";

    public static final String COLUMN_ID = "ProvinceId";
    public static final String COLUMN_PROVINCE_CODE = "ProvinceCode";
    public static final String COLUMN_PROVINCE_NAME = "ProvinceName";

    @Override
    public Province build(Cursor cursor) {

        Province province = new Province();
        // A null code or name leaves that Province field unset instead of setting it explicitly.
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_PROVINCE_CODE))) {
            province.setProvinceCode(cursor.getString(cursor
                    .getColumnIndex(COLUMN_PROVINCE_CODE)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_PROVINCE_NAME))) {
            province.setProvinceName(cursor.getString(cursor
                    .getColumnIndex(COLUMN_PROVINCE_NAME)));
        }
        return province;
    }

    @Override
    public ContentValues deconstruct(Province entry) {
        return null;
    }

}
