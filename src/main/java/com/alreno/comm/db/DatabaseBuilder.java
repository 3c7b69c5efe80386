package com.alreno.comm.db;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 结果集和Model的相互转换
 * 
 */
public abstract class DatabaseBuilder<T> {

	/**
	 * 将Cursor转换成Model
	 */
	public abstract T build(Cursor c);

	/**
	 * 将Model转换成ContentValues
	 */
	public abstract ContentValues deconstruct(T model);
}
