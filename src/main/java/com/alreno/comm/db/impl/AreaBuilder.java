/*
 * Maps one row of the area table to an Area, copying area code, area name and city code only when
 * that column is not null, so a null column leaves the Area's own default in place. CityDaoImpl
 * uses the table and column constants here to build its area SQL and calls build once per row.
 */
package com.alreno.comm.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.alreno.comm.db.DatabaseBuilder;
import com.alreno.comm.model.Area;

public class AreaBuilder extends DatabaseBuilder<Area> {
    public static final String TABLE_NAME = "Data_Area";

    public static final String COLUMN_ID = "AreaId";
    public static final String COLUMN_AREA_CODE = "AreaCode";
    public static final String COLUMN_AREA_NAME = "AreaName";
    public static final String COLUMN_CITY_CODE  ="CityCode";

    @Override
    public Area build(Cursor cursor) {
        Area entry = new Area();
        // Each column is found by name, so the cursor must come from a query whose result has
        // these columns, as select * on this table does; the id column is never copied.
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_AREA_CODE))) {
            entry.setAreaCode(cursor.getString(cursor
                    .getColumnIndex(COLUMN_AREA_CODE)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_AREA_NAME))) {
            entry.setAreaName(cursor.getString(cursor
                    .getColumnIndex(COLUMN_AREA_NAME)));
        }
        if (!cursor.isNull(cursor.getColumnIndex(COLUMN_CITY_CODE))) {
            entry.setCityCode(cursor.getString(cursor
                    .getColumnIndex(COLUMN_CITY_CODE)));
        }
        return entry;
    }

    @Override
    public ContentValues deconstruct(Area entry) {
        return null;
    }

}
