/*
 * Searches users by nickname and lists the matches, and each row opens that user's detail screen.
 * A search from the search bar clears the list, shows a loading view and calls
 * PullUpAndDownRefresh, which works out the begin id and calls getSearchFriendsList to query the
 * user provider. searchSeq goes up on every search and each request captures it, so responses from
 * an older search are dropped. Pull gestures are disabled on the list.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserListAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.widget.EditSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

public class SearchFriendActivity extends BaseActivity {
	private final static String tag = SearchFriendActivity.class.getSimpleName();
	private PullToRefreshListView search_friend_lv;
	private String keyword = null;
	private EditSearchBar searchBar;
	private int thisupOrDown = 0;// 辅助变量 用来在请求返回后用来判断此时的操作是上拉还是下拉
	private int pageBigenID = 0;
	private UserListAdapter adapter = null;
	/**
	 * Users shown for the current keyword; each new search clears it and each accepted response
	 * adds to it.
	 */
	private ArrayList<User> mListItems = new ArrayList<User>();
	/**
	 * Last page returned; it is replaced only when a response object is non-null.
	 */
	ArrayList<User> userlist=new ArrayList<User>();
	/**
	 * Counts the searches started; a response is accepted only while this still equals the value
	 * captured when its request was made.
	 */
	private int searchSeq = 0;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, SearchFriendActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_activity);
		headerView.initHeaderView();
		setHeadTitle("添加好友");

		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		searchBar = (EditSearchBar) findViewById(R.id.search_bar);

		searchBar.setHint("输入呢称");
		searchBar.setOnStartSearchListner(new EditSearchBar.OnStartSearchListner() {

			@Override
			public void onStartSearch(String keyword1) {
				// 1、清空listview的集合
				if (mListItems == null) {
					mListItems = new ArrayList<User>();
				}
				// Clearing before the request keeps rows from the old keyword out of the new
				// results.
				mListItems.clear();
				// 2、给listView加载中。。。显示
				listSetLoadProgressView(
						search_friend_lv.getRefreshableView(),
						"加载中....");
				// 3、给adapter set一个空的
				adapter.setList(mListItems);
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// 收起键盘
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Stored so that a later page request reuses the same keyword.
				keyword=keyword1;
				// Any response still in flight from the previous keyword becomes stale here; e.g.
				// if search 3 is pending when search 4 starts, its callbacks compare seq 3 with
				// searchSeq 4 and return.
				searchSeq++;
				
				PullUpAndDownRefresh(0,keyword);// down刷新做初始化
			}
		});

		adapter = new UserListAdapter(this);
		search_friend_lv = (PullToRefreshListView) findViewById(R.id.search_friend_lv);
		// With the mode disabled, pull gestures do not reach the refresh listener set below;
		// setMode is repeated after setAdapter with the same value.
		search_friend_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		search_friend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				User user = (User) parent.getAdapter().getItem(position);
				FriendDetailAcitivity.launch(SearchFriendActivity.this,
						String.valueOf(user.getId()));
			}
		});
		search_friend_lv.setAdapter(adapter);
		search_friend_lv.setMode(PullToRefreshBase.Mode.DISABLED);

		search_friend_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Requests direction 0 with the stored keyword, the same call a fresh
						// search makes.
						PullUpAndDownRefresh(0,keyword);
					}
				});

	}

	/**
	 * 查询好友
	 */
	private void getSearchFriendsList(String keywords,final int upOrDown,int beginId,int pageSize) {
		IUserContentProvide userInfoContentProvide = new UserContentProvideImpl(this);
		// Captured for this request only; compared with searchSeq in the callbacks below.
		final int seq = searchSeq;
		userInfoContentProvide.queryUser(keywords, 0.0, 0.0, 0.0, upOrDown, beginId, pageSize,new LeheContentProvideHandler.ILeheContentResponseProvide() {
					@Override
					public void onContentSuccess(Object obj) {
						Logger.i(tag, "obj-------------------------->"+obj);
						if (seq != searchSeq) {
							return;
						}
						if (obj!=null) {
							userlist =(ArrayList<User>) obj;
						}
						
						// thisupOrDown is read when the response arrives, so it reflects the
						// latest PullUpAndDownRefresh call; 1 prepends the page and any other
						// value appends it.
						if (thisupOrDown == 1) {
							mListItems.addAll(0, userlist);
						} else {
							mListItems.addAll(userlist);
						}
						adapter.setList(mListItems);
					}
					@Override
					public void onContentStart() {

					}
					@Override
					public void onContentFinish() {
						if (seq != searchSeq) {
							return;
						}
						// The no-match view is set only when nothing has been gathered, while the
						// refresh indicator is ended either way.
						if (mListItems.size()==0) {
							listSetEmptyView(
									search_friend_lv.getRefreshableView(), -1,
									"没有搜索到匹配的用户");
						}
						search_friend_lv.onRefreshComplete();
					}
					@Override
					public void onContentFailre(String msg) {
						// Failures are not filtered by seq, so a message from an older search can
						// still be shown.
						ToastUtil.show(SearchFriendActivity.this, msg);
					}
				});
	}
	

	/** 根据0上拉，1下拉判断，并获得当前list首或尾的id作为起始id */
	private void PullUpAndDownRefresh(int upOrDown,String keyword) {
		// Saved for the response handler, which decides from it whether to prepend or append.
		thisupOrDown = upOrDown;
		// Direction 0 takes the first user's id and any other value takes the last's. With the
		// list empty, as right after a new search, pageBigenID keeps its previous value, which is
		// 0 before any page. The long id is cast to int.
		if (upOrDown == 0) {
			if (mListItems.size() > 0) {
				pageBigenID = (int) mListItems.get(0).getId();
			}
			Logger.i(tag, "上拉----》upOrDown:+" + upOrDown + "pageBigenID:+"
					+ pageBigenID);
		} else {
			int i = 1;
			if (mListItems.size() > 0) {
				pageBigenID = (int) mListItems.get(mListItems.size() - 1)
						.getId();
			}
			Logger.i(tag, "下拉----》upOrDown:+" + i + "pageBigenID:+"
					+ pageBigenID);
		}
		// The request always carries the direction just stored in thisupOrDown.
		getSearchFriendsList(keyword,thisupOrDown, pageBigenID, AppConfig.PAGESIZE);

	}
}
