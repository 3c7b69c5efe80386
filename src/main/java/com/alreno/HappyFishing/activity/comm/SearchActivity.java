/*
 * Lets the user type a keyword, shows suggestions from the content provider described by the
 * searchable info passed in the launch intent, and returns the chosen keyword to the caller as an
 * activity result. launch packs the initial keyword and searchable info, and onCreate unpacks them
 * and fills the list through getSuggestions. Each edit goes through onKeywordChanged, which waits
 * 300 ms on the handler and then runs the adapter filter, and that filter calls runQuery and
 * getSuggestions again. A typed search returns isCity false and a picked row returns isCity true;
 * both detach the search bar listeners before finishing.
 */
package com.alreno.HappyFishing.activity.comm;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FilterQueryProvider;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.widget.EditSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.activity.HeaderView;
import com.alreno.comm.utils.BackwardUtils;
import com.alreno.comm.utils.Logger;

/**
 * 关键字搜索
 */
public class SearchActivity extends BaseActivity implements
		EditSearchBar.OnKeywordChangeListner, EditSearchBar.OnStartSearchListner, FilterQueryProvider,
		AdapterView.OnItemClickListener {

	/**
	 * Extra keys shared by launch, which writes them, and onCreate, which reads them back.
	 */
	private static final String EXTRA_SEARCHABLE_INFO = "searchableInfo";
	private static final String EXTRA_INITSEARCH = "initialSearch";

	/**
	 * Request code the caller sees in onActivityResult for this screen.
	 */
	public static final int REQUEST_SEARCH = 20001;

	private EditSearchBar mSearchBar;

	private ListView listView;

	private SimpleCursorAdapter mAdapter;

	private String keyword;

	private Object mInfo;
	/**
	 * Stays true until the first keyword edit; it is sent back as the "isHistory" result extra.
	 */
	private boolean isHistory = true;

	private static String tag = SearchActivity.class.getSimpleName();

	public static void launch(Activity context, String keyword) {
		// The target is found by resolving this action and data URI, not by naming the class.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("alreno://searchsuggest"));
		Object mSearchableInfo = BackwardUtils.getSearchableInfo(context,
				context.getComponentName());
		intent.putExtra(EXTRA_INITSEARCH, keyword);
		// If BackwardUtils returns null, the cast still passes and the extra is null, so onCreate
		// finishes at once.
		intent.putExtra(EXTRA_SEARCHABLE_INFO,
				(Parcelable) mSearchableInfo);

		context.startActivityForResult(intent, REQUEST_SEARCH);
		// Only these two base types offer clearActivityAnimation, so other callers keep their
		// transition.
		if (context instanceof BaseActivity) {
			((BaseActivity) context).clearActivityAnimation();
		} else if (context instanceof BaseFragmentActivity) {
			((BaseFragmentActivity) context).clearActivityAnimation();
		}
	}

	public static final int SEARCH_SUGGEST_MESSAGE = 1;
	/**
	 * 搜索建议延时处理
	 */
	public final Handler searchSuggestDelayHandler = new Handler() {
		// Runs on the thread that created the handler; the filter then calls runQuery and swaps
		// the resulting cursor into the adapter.
		public void handleMessage(android.os.Message msg) {
			if (msg.what == SEARCH_SUGGEST_MESSAGE) {
				if (msg.obj instanceof String) {
					final String keyword = (String) msg.obj;
					mAdapter.getFilter().filter(keyword);
				}
			}
		};
	};

	private Cursor getSuggestions(Object mSearchableInfo,
			String limitedKeyword, int limited) {
		Cursor mSuggestions = null;
		if (mSearchableInfo != null) {
			String authority = BackwardUtils.getFromSearchable(
					mSearchableInfo, "getSuggestAuthority");
			if (!TextUtils.isEmpty(authority)) {
				Uri.Builder uriBuilder = new Uri.Builder().scheme(
						ContentResolver.SCHEME_CONTENT).authority(authority)
						.query("").fragment("");

				final String contentPath = BackwardUtils.getFromSearchable(
						mSearchableInfo, "getSuggestPath");
				if (!TextUtils.isEmpty(contentPath)) {
					uriBuilder.appendEncodedPath(contentPath);
				}
				uriBuilder.appendPath(SearchManager.SUGGEST_URI_PATH_QUERY);
				final String selection = BackwardUtils.getFromSearchable(
						mSearchableInfo, "getSuggestSelection");
				String[] selArgs = null;
				if (!TextUtils.isEmpty(selection)) {
					selArgs = new String[] { limitedKeyword };

					if (limited > 0) {
						uriBuilder.appendQueryParameter(
								SearchManager.SUGGEST_PARAMETER_LIMIT,
								String.valueOf(limited));
					}
				} else {
					uriBuilder.appendPath(limitedKeyword);
				}
				Uri uri = uriBuilder.build();
				// The returned cursor is handed to the adapter, which owns it from then on.
				mSuggestions = getContentResolver().query(uri, null, selection,
						selArgs, null);
			}
		}

		return mSuggestions;
	}

	private void initHeader() {
		HeaderView header = new HeaderView(this);
		header.initHeaderView();
		header.setLeftImageButton(-1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				clearActivityAnimation();
			}
		});
		View view = LayoutInflater.from(this).inflate(
				R.layout.edit_search_bar, null);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int margin = getResources().getDimensionPixelOffset(
				R.dimen.padding_medium);
		params.setMargins(margin, 0, 0, 0);
		view.setLayoutParams(params);
		mSearchBar = (EditSearchBar) view.findViewById(R.id.search_bar);
		mSearchBar.setOnKeywordChangeListner(this);
		mSearchBar.setOnStartSearchListner(this);
		header.setHeadCenterView(view);
		header.setRightImageButtonVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_view);
		initHeader();
		listView = (ListView) findViewById(R.id.list);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			keyword = extras.getString(EXTRA_INITSEARCH);
			mInfo = extras.getParcelable(EXTRA_SEARCHABLE_INFO);
		}
		Logger.i(tag, "mInfo--->" + mInfo);
		// Without searchable info there is no provider to ask, so the screen closes; mAdapter
		// stays null, which onDestroy checks.
		if (mInfo == null) {
			finish();
		} else {
			mSearchBar.setHint(BackwardUtils.getHintId(mInfo));
			// The first list is queried with a null keyword, not with the initial keyword.
			Cursor mSuggestions = getSuggestions(mInfo, null, 50);
			if (!TextUtils.isEmpty(keyword)) {
				mSearchBar.setKeyword(keyword);
			}
			Logger.i(tag, "cursor:" + mSuggestions);

			// Shows the suggest_text_1 column, the same column onItemClick reads back.
			mAdapter = new SimpleCursorAdapter(this,
					android.R.layout.simple_list_item_1, mSuggestions,
					new String[] { "suggest_text_1" },
					new int[] { android.R.id.text1 });
			listView.setAdapter(mAdapter);
			// Routes every filter() call made by the delay handler to runQuery.
			mAdapter.setFilterQueryProvider(this);
			listView.setOnItemClickListener(this);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			clearActivityAnimation();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onStartSearch(String keyword) {

		// Detaching the listeners stops further edits from queuing suggestion queries while the
		// screen closes.
		mSearchBar.setOnKeywordChangeListner(null);
		mSearchBar.setOnStartSearchListner(null);
		Intent intent = new Intent();
		intent.putExtra("keyword", keyword);
		intent.putExtra("isCity", false);
		intent.putExtra("isHistory", isHistory);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public void onKeywordChanged(String keyword) {
		// Any edit means the keyword no longer comes from the shown history.
		if (isHistory) {
			isHistory = false;
		}
		// 处理搜索建议延时
		/* 去掉上一次搜索 */
		searchSuggestDelayHandler.removeMessages(SEARCH_SUGGEST_MESSAGE);
		/* 延迟一段时间查询 */
		Message msg = searchSuggestDelayHandler.obtainMessage(
				SEARCH_SUGGEST_MESSAGE, keyword);
		// Debounce: typing "c", "ca" and "car" with less than 300 ms between keys queries only
		// "car".
		searchSuggestDelayHandler.sendMessageDelayed(msg, 300L);
	}

	@Override
	public Cursor runQuery(CharSequence constraint) {
		return getSuggestions(mInfo, constraint.toString(), 50);
	}

	/**
	 * Trims the text and returns null for empty input or for any of the three placeholder
	 * messages, so that a placeholder row cannot be returned as a keyword.
	 */
	private String filterKeyword(String keyword) {
		String temp = null;
		if (!TextUtils.isEmpty(keyword)) {
			temp = keyword.trim();
			if (temp.equals("没有搜索记录")
					|| temp.equals("没有相关记录")
					|| temp.equals("未找到城市")) {
				temp = null;
			}
		}
		return temp;
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish path, including the result paths, clears the transition animation here.
		clearActivityAnimation();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending delayed query so the filter does not run after destroy;
		// changeCursor(null) closes the adapter's current cursor.
		searchSuggestDelayHandler.removeMessages(SEARCH_SUGGEST_MESSAGE);
		if (mAdapter != null) {
			mAdapter.changeCursor(null);
		}
		super.onDestroy();
	}

	/**
	 * 搜索结果选定项
	 */
	public void searchResultItemClick(String keyword) {
		// Only sets the result; onItemClick finishes the activity afterwards.
		Intent data = new Intent();
		data.putExtra("keyword", keyword);
		data.putExtra("isCity", true);
		data.putExtra("isHistory", isHistory);
		setResult(Activity.RESULT_OK, data);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the text of the clicked row. Empty or placeholder rows are ignored and the screen
		// stays open.
		if (parent == listView) {
			Cursor cursor = mAdapter.getCursor();
			if (cursor != null) {
				if (cursor.moveToPosition(position)) {
					String keyword = cursor.getString(cursor
							.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
					keyword = filterKeyword(keyword);
					if (!TextUtils.isEmpty(keyword)) {
						mSearchBar.setOnKeywordChangeListner(null);
						mSearchBar.setOnStartSearchListner(null);
						searchResultItemClick(keyword);
						finish();
					}
				}
			}
		}
	}
}
