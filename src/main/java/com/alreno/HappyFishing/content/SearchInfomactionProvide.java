/*
 * Keeps a history of information searches and shows it as suggestions. An empty query returns the
 * saved history, or one placeholder row when there is none. Non-empty text gets the base cursor
 * back unchanged. insert stamps each query with the current time, writes a clear-history row on
 * the first save, and trims older rows once the count exceeds 20. The static bFirstSearch and
 * totalRecord are shared by all instances.
 */
package com.alreno.HappyFishing.content;

import android.app.SearchManager;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;

import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.comm.utils.Logger;

/**
 * 覆写系统[搜索提供]类，使具有保存搜索历史数据的功能
 * 
 *
 */
public class SearchInfomactionProvide extends SearchRecentSuggestionsProvider {

	private static final String TAG = SearchInfomactionProvide.class
			.getSimpleName();

	public static final String AUTHORITY = "alreno.searchinfomaction";
	public static final int MODE = 1;

	/**
	 * Column order for the placeholder MatrixCursor: id, display text, intent data, matching
	 * columnValuesOfWord.
	 */
	protected static final String[] COLUMNS = {
			BaseColumns._ID,
			SearchManager.SUGGEST_COLUMN_TEXT_1,
			SearchManager.SUGGEST_COLUMN_INTENT_DATA };
	protected static boolean bFirstSearch = true;
	protected static int totalRecord = 0;
	protected Object[] columnValuesOfWord(int id, String word, Integer kind) {
		return new Object[] { Integer.valueOf(id), word, kind };
	};
	public SearchInfomactionProvide() {
		setupSuggestions(AUTHORITY, MODE, "infomactionSuggestions.db");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Logger.i(TAG, "insert with args: uri=" + uri + " values=" + values);
		if (bFirstSearch) {// the first search
			bFirstSearch = false;
			// mimic a delete search history
			ContentValues cv = new ContentValues();
			// Indexes follow SearchRecentSuggestions.QUERIES_PROJECTION_1LINE: id 2, the current
			// time as date, and the clear-history label as both query and display text.
			cv.put(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[0], 2);
			cv.put(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[1], System.currentTimeMillis());
			cv.put(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[2], "清空搜索记录");
			cv.put(SearchRecentSuggestions.QUERIES_PROJECTION_1LINE[3], "清空搜索记录");
			super.insert(uri, cv);
		}
		values.put("date", System.currentTimeMillis());
		Logger.i(TAG, "totalRecord:" + totalRecord);
		// keep at most 20 history records
		if (totalRecord > 20) {
			// totalRecord is reset here after truncating, and refreshed when a query with an empty argument runs.
			truncateHistory(uri, totalRecord - 20);
			// For example, 24 seen means 4 rows are truncated, and the count becomes 20.
			totalRecord = 20;
		}
		return super.insert(uri, values);
	}
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {

		Logger.i(
				TAG,
				"query with args: uri = " + uri + " projection = "
						+ projection + " selection = " + selection
						+ " selectionArgs = " + selectionArgs + " sortOrder = "
						+ sortOrder);
		// selectionArgs must contain at least one element, since its first entry picks the branch
		// below.
		Cursor cursor = super.query(uri, projection, selection, selectionArgs,
				sortOrder);
		// 当传来一个空字符串时, 认为是[打开]搜索, 回显历史记录
		if (TextUtils.isEmpty(selectionArgs[0])) {
			if (cursor.getCount() == 0) {
				cursor.close();
				cursor = new MatrixCursor(COLUMNS);
				((MatrixCursor) cursor).addRow(columnValuesOfWord(0,
						"没有搜索记录", Integer.valueOf(0)));
				// Setting this back to true makes the next insert add the clear-history row before
				// the real query.
				bFirstSearch = true;
			} else {
				totalRecord = cursor.getCount();
				bFirstSearch = false;
			}
		} else {
			ActivitiesContentProvideImpl impl = new ActivitiesContentProvideImpl(
					getContext());
		}
		return cursor;
	}
	/**
	 * Removes truncateHow rows ordered by date ascending after skipping the oldest one, so a
	 * clear-history row saved first survives. A count of zero does nothing and a negative count
	 * throws IllegalArgumentException.
	 */
	protected void truncateHistory(Uri uri, int truncateHow) {
		// check for known protocol violations
		if (truncateHow < 0) {
			throw new IllegalArgumentException();
		}
		if (truncateHow > 0) {
			String selection = "_id IN (SELECT _id FROM suggestions ORDER BY date ASC LIMIT "
					+ String.valueOf(truncateHow) + " OFFSET 1)";
			delete(uri, selection, null);
		}
	}

}
