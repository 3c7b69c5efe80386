/*
 * Opens the app's SQLite database through ORMLite, using the name and version from AppBaseConfig.
 * The table classes come from the application's table-model map. On first creation a table is
 * created for each class, skipping any that already exist. On any version change every table is
 * dropped and the set is rebuilt, so no data is carried across upgrades.
 */
package com.alreno.comm.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.alreno.comm.LeheApplication;
import com.alreno.comm.config.AppBaseConfig;
import com.alreno.comm.utils.Logger;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private final static String TAG = DatabaseHelper.class.getSimpleName();

	public DatabaseHelper(Context context) {
		super(context, AppBaseConfig.DATABASE_NAME, null, AppBaseConfig.DATABASE_VERSOIN);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// A SQLException stops the loop at the failing class and is only logged, so later tables
		// in the map are not created.
		try {
			HashMap<String, Class> hashMap = LeheApplication.getInstance().getTablesModel();
			Set<Entry<String, Class>> entries = hashMap.entrySet();
			for (Iterator<Entry<String, Class>> iter = entries.iterator(); iter.hasNext();) {
				Map.Entry<String, Class> entry = (Map.Entry<String, Class>) iter.next();
				// HashMap order is unspecified, so tables are created in no fixed order.
				TableUtils.createTableIfNotExists(connectionSource, entry.getValue());
			}
		} catch (SQLException e) {
			Logger.e(TAG, "创建数据库表失败了", e);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			HashMap<String, Class> hashMap = LeheApplication.getInstance().getTablesModel();
			Set<Entry<String, Class>> entries = hashMap.entrySet();
			for (Iterator<Entry<String, Class>> iter = entries.iterator(); iter.hasNext();) {
				Map.Entry<String, Class> entry = (Map.Entry<String, Class>) iter.next();
				// Passing true ignores errors for individual drops, such as a table that does not
				// exist.
				TableUtils.dropTable(connectionSource, entry.getValue(), true);
			}
		} catch (SQLException e) {
			Logger.e(TAG, "删除表失败了", e);
		}

		// Rebuilds the schema after the drops, even if dropping stopped early on an exception.
		onCreate(database);
	}
}
