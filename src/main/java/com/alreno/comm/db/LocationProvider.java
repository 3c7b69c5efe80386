/*
 * Serves a read-only list of a city's districts. query looks up the city named in selectionArgs[0]
 * through CityDaoImpl and copies each Area's name into an in-memory MatrixCursor. Insert, update
 * and delete always throw.
 */
package com.alreno.comm.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.alreno.comm.db.impl.CityDaoImpl;
import com.alreno.comm.model.Area;

import java.util.ArrayList;

/**
 * 城市的区县列表(只读)，数据来自location.sqlite(CityDaoImpl)。
 * 查询 content://alreno.location ，selectionArgs[0]为城市名(如"深圳市")，
 * 返回列_id、name(区县名)。
 */
public class LocationProvider extends ContentProvider {

	private static final String AUTHORITY = "alreno.location";
	private static final String COLUMN_NAME = "name";

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { BaseColumns._ID,
				COLUMN_NAME });
		// With no city name, the result is an empty cursor with the same two columns rather than
		// null.
		if (selectionArgs == null || selectionArgs.length == 0
				|| selectionArgs[0] == null) {
			return cursor;
		}
		ArrayList<Area> areas = CityDaoImpl.getInstance().queryAreaByCityName(
				selectionArgs[0]);
		// _id values are row positions counted from 0, not database keys, so they hold only within
		// one result.
		int id = 0;
		for (Area area : areas) {
			cursor.addRow(new Object[] { id++, area.getAreaName() });
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		// The MIME type marks a directory of rows, which matches the multi-row cursor.
		return "vnd.android.cursor.dir/vnd.alreno.area";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		throw new UnsupportedOperationException("read only");
	}
}
