package com.alreno.HappyFishing.content;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 搜索历史记录提供者，同系统的android.content.SearchRecentSuggestionsProvider，
 * 但每个子类用自己的数据库文件(setupSuggestions的第三个参数)。
 * 表suggestions(_id, display1, query, date)；供android.provider.SearchRecentSuggestions
 * 保存/清除记录，content://authority/search_suggest_query 按关键字查询记录。
 */
public class SearchRecentSuggestionsProvider extends ContentProvider {

	/** 查询模式：只保存查询文字 */
	public static final int DATABASE_MODE_QUERIES = 1;

	/**
	 * Table name, also the only path segment accepted by insert and delete.
	 */
	private static final String sSuggestions = "suggestions";
	/**
	 * Newest first, by the date column.
	 */
	private static final String ORDER_BY = "date DESC";
	/**
	 * Column SQLite sets to NULL when insert gets empty values, so a row can still be written.
	 */
	private static final String NULL_COLUMN = "query";
	private static final int DATABASE_VERSION = 1;
	private static final int URI_MATCH_SUGGEST = 1;

	/**
	 * Renames the table columns to the names SearchManager reads from a suggestion cursor.
	 */
	private static final String[] SUGGESTION_PROJECTION = new String[] {
			"display1 AS " + SearchManager.SUGGEST_COLUMN_TEXT_1,
			"query AS " + SearchManager.SUGGEST_COLUMN_QUERY, "_id" };

	private String mAuthority;
	private int mMode;
	private String mDatabaseName;
	private Uri mSuggestionsUri;
	private UriMatcher mUriMatcher;
	private SQLiteOpenHelper mOpenHelper;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String databaseName) {
			super(context, databaseName, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// display1 is UNIQUE with REPLACE on conflict: saving the same text again deletes the
			// old row and writes a new one with a new _id and date, so a repeated search moves to
			// the top instead of being listed twice.
			db.execSQL("CREATE TABLE suggestions (_id INTEGER PRIMARY KEY"
					+ ",display1 TEXT UNIQUE ON CONFLICT REPLACE"
					+ ",query TEXT,date LONG);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Upgrading drops the table, so all saved history is lost when DATABASE_VERSION
			// changes.
			db.execSQL("DROP TABLE IF EXISTS suggestions");
			onCreate(db);
		}
	}

	/**
	 * 子类在构造方法中调用
	 * 
	 * @param mode
	 *            须包含DATABASE_MODE_QUERIES
	 * @param databaseName
	 *            数据库文件名
	 */
	protected void setupSuggestions(String authority, int mode,
			String databaseName) {
		// All three must be set and mode must carry the query bit: mode 1 or 3 passes, mode 0 or 2
		// throws.
		if (TextUtils.isEmpty(authority)
				|| ((mode & DATABASE_MODE_QUERIES) == 0)
				|| TextUtils.isEmpty(databaseName)) {
			throw new IllegalArgumentException();
		}
		mAuthority = authority;
		mMode = mode;
		mDatabaseName = databaseName;
		mSuggestionsUri = Uri.parse("content://" + mAuthority + "/"
				+ sSuggestions);
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(mAuthority, SearchManager.SUGGEST_URI_PATH_QUERY,
				URI_MATCH_SUGGEST);
	}

	@Override
	public boolean onCreate() {
		// Stops provider start-up when setupSuggestions was not called from the constructor.
		if (mAuthority == null || mMode == 0) {
			throw new IllegalArgumentException("Provider not configured");
		}
		// Only builds the helper; the database file is created or opened on the first read or
		// write.
		mOpenHelper = new DatabaseHelper(getContext(), mDatabaseName);
		return true;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Only the bare suggestions URI is accepted; selection and args go straight to SQLite, so
		// a null selection deletes every row.
		if (uri.getPathSegments().size() != 1
				|| !uri.getPathSegments().get(0).equals(sSuggestions)) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		int count = db.delete(sSuggestions, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		// Suggestion queries report the search MIME type, suggestions is a directory and
		// suggestions/<id> a single item; anything else throws.
		if (mUriMatcher.match(uri) == URI_MATCH_SUGGEST) {
			return SearchManager.SUGGEST_MIME_TYPE;
		}
		int length = uri.getPathSegments().size();
		if (length >= 1 && uri.getPathSegments().get(0).equals(sSuggestions)) {
			if (length == 1) {
				return "vnd.android.cursor.dir/suggestion";
			} else if (length == 2) {
				return "vnd.android.cursor.item/suggestion";
			}
		}
		throw new IllegalArgumentException("Unknown Uri");
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (uri.getPathSegments().size() != 1
				|| !uri.getPathSegments().get(0).equals(sSuggestions)) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		// SQLite returns -1 when the insert fails; then null is returned and nobody is notified.
		long rowID = db.insert(sSuggestions, NULL_COLUMN, values);
		if (rowID < 0) {
			return null;
		}
		Uri newUri = Uri.withAppendedPath(mSuggestionsUri,
				String.valueOf(rowID));
		getContext().getContentResolver().notifyChange(newUri, null);
		return newUri;
	}

	/**
	 * 搜索建议：selectionArgs[0]为空时返回全部记录，否则返回包含它的记录，按时间倒序。
	 * 其他uri(content://authority/suggestions[/id])按参数查询表。
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteDatabase db = mOpenHelper.getReadableDatabase();
		if (mUriMatcher.match(uri) == URI_MATCH_SUGGEST) {
			String suggestSelection = null;
			String[] myArgs = null;
			// Only the first selection arg is used, as a substring: "carp" becomes display1 LIKE
			// '%carp%'; null, no args or an empty first arg list every row.
			if (selectionArgs != null && selectionArgs.length > 0
					&& !TextUtils.isEmpty(selectionArgs[0])) {
				suggestSelection = "display1 LIKE ?";
				myArgs = new String[] { "%" + selectionArgs[0] + "%" };
			}
			// The caller's projection and sortOrder are ignored on this path; columns and order
			// are fixed.
			Cursor c = db.query(sSuggestions, SUGGESTION_PROJECTION,
					suggestSelection, myArgs, null, null, ORDER_BY, null);
			c.setNotificationUri(getContext().getContentResolver(), uri);
			return c;
		}
		int length = uri.getPathSegments().size();
		if ((length != 1 && length != 2)
				|| !uri.getPathSegments().get(0).equals(sSuggestions)) {
			throw new IllegalArgumentException("Unknown Uri");
		}
		StringBuilder whereClause = new StringBuilder();
		if (length == 2) {
			// The id segment must parse as a long or NumberFormatException is thrown; e.g.
			// suggestions/5 with selection query=? gives (_id = 5) AND (query=?).
			whereClause.append("(_id = ").append(
					Long.parseLong(uri.getPathSegments().get(1))).append(")");
		}
		if (!TextUtils.isEmpty(selection)) {
			if (whereClause.length() > 0) {
				whereClause.append(" AND ");
			}
			whereClause.append('(').append(selection).append(')');
		}
		// With no id and no selection the where string is empty, which the query treats as no
		// filter.
		Cursor c = db.query(sSuggestions, projection, whereClause.toString(),
				selectionArgs, null, null, sortOrder, null);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Rows are never updated; re-saving a query replaces it through the UNIQUE constraint
		// instead.
		throw new UnsupportedOperationException("Not implemented");
	}
}
