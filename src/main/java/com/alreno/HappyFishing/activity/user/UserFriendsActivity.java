/*
 * Shows the signed-in user's friends in a pull-to-refresh list that can be filtered by keyword and
 * opened into a friend detail screen. initView wires up the list, adapter, listeners and search
 * bar, then asks for a first page. Every page request goes through PullUpAndDownRefresh, which
 * picks an anchor id from the current list and calls getUserFriendsDate. The asynchronous success
 * callback merges the returned users into mListItems, sorts them and hands the adapter a copy. The
 * finish callback stops the refresh indicator and sets the empty view.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserFriendsAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UserComparator;
import com.alreno.HappyFishing.widget.EditSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

public class UserFriendsActivity extends BaseActivity {
	/**
	 * Friends gathered from every page received so far; its first and last ids anchor the next
	 * request.
	 */
	private ArrayList<User> mListItems = new ArrayList<User>();
	private PullToRefreshListView userfriends_lv;
	private UserFriendsAdapter userfriendsadapter;
	/**
	 * Page most recently returned by the provider; it starts empty and keeps its old contents when
	 * a callback delivers null.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private EditSearchBar searchBar;
	private int thisupOrDown = 0;
	/**
	 * Anchor id sent with each request; starts at 0 and keeps its last value while mListItems is
	 * empty.
	 */
	private int pageBigenID = 0;
	private EditText user_friend_search;
	private String keyword;
	private static final String tag = UserFriendsActivity.class
			.getSimpleName();

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, UserFriendsActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_friends_activity);
		headerView.initHeaderView();
		setHeadTitle("我的好友");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initView();
	}

	/**
	 * 初始化页面
	 */
	private void initView() {
		userfriends_lv = (PullToRefreshListView) findViewById(R.id.userfriends_lv);
		listSetLoadProgressView(userfriends_lv.getRefreshableView(), "加载数据中...");

		userfriendsadapter = new UserFriendsAdapter(UserFriendsActivity.this, true);
		userfriends_lv.setAdapter(userfriendsadapter);
		// Pull gestures start disabled, so the first page is requested directly below instead.
		userfriends_lv.setMode(PullToRefreshBase.Mode.DISABLED);

		PullUpAndDownRefresh(0);

		userfriends_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
						// Current date and time with abbreviated names, shown as the last-updated
						// label of the loading layout.
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						PullUpAndDownRefresh(1);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						PullUpAndDownRefresh(0);
					}
				});
		userfriends_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Looks the item up through parent's adapter, so the position is resolved against
				// whatever adapter the list actually uses.
				User user = (User) ((Adapter) parent.getAdapter())
						.getItem(position);
				// The friend's numeric id is passed on as a string.
				FriendDetailAcitivity.launch(UserFriendsActivity.this, String.valueOf(user.getId()));
			}
		});

		searchBar = (EditSearchBar) findViewById(R.id.search_bar);
		searchBar
				.setOnKeywordChangeListner(new EditSearchBar.OnKeywordChangeListner() {

					@Override
					public void onKeywordChanged(String keyword) {
						if (userfriendsadapter != null) {
							// Filtering happens inside the adapter on the list it was last given;
							// mListItems itself is not touched.
							userfriendsadapter.getFilter().filter(keyword);
						}
					}
				});
	}

	/**
	 * 上拉下拉-->0上拉 1下拉
	 * 
	 * @param upOrDown
	 */
	private void PullUpAndDownRefresh(int upOrDown) {
		// 0 anchors on the first item's id, and any other value is treated as 1 and anchors on the
		// last. For example, with ids [5, 9, 12] in mListItems, 0 sends 5 and 1 sends 12. With an
		// empty list the previous pageBigenID is sent again.
		if (upOrDown == 0) {
			if (mListItems.size() > 0) {
				// The long id is narrowed to int to fit pageBigenID.
				pageBigenID = (int) mListItems.get(0).getId();
			}
			getUserFriendsDate(HappyFishingApplication.getInstance()
					.getUser_2().getId(), upOrDown, pageBigenID,
					AppConfig.PAGESIZE);
		
			
			Logger.i(tag,"上拉----》upOrDown:+"+upOrDown+"pageBigenID:+"+pageBigenID);
		} else {
			// Any non-zero argument is normalised to 1 before it is sent.
			upOrDown = 1;
			if (mListItems.size() > 0) {
				pageBigenID = (int) mListItems.get(mListItems.size() - 1)
						.getId();
			}
			getUserFriendsDate(HappyFishingApplication.getInstance()
					.getUser_2().getId(), upOrDown, pageBigenID,
					AppConfig.PAGESIZE);
			Logger.i(tag,"下拉----》upOrDown:+"+upOrDown+"pageBigenID:+"+pageBigenID);
		}
	}

	/**
	 * 获取个人好友数据
	 * 
	 * @param beginId
	 * @param pageSize
	 */
	private void getUserFriendsDate(long userid, final int upOrDown,
			int beginId, int pageSize) {

		// A new provider is built for each request, with this activity as its context.
		IUserContentProvide contentProvide = new UserContentProvideImpl(this);

		contentProvide.getUserFriends(userid, upOrDown, beginId, pageSize,
				null, new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object obj) {
						if (obj != null) {
							users = (ArrayList<User>) obj;
						}
						// Branches on the field thisupOrDown, not on this request's upOrDown. The
						// 1 branch prepends the page, first clearing the whole list when the
						// page's size equals pageBigenID. Otherwise the page is appended.
						if (thisupOrDown == 1) {
							if (users.size() == pageBigenID) {
								mListItems.clear();
							}
							mListItems.addAll(0, users);
						} else {
							mListItems.addAll(users);
						}
						ArrayList<User> userlist = new ArrayList<User>();
						UserComparator comparator = new UserComparator();
						// Because of this sort, the insert position above only matters until here;
						// the final order comes from UserComparator.
						Collections.sort(mListItems, comparator);
						// The adapter gets a fresh ArrayList holding the same User objects, so
						// later changes to mListItems do not change the adapter's list object.
						if (mListItems != null&&mListItems.size()>0) {
							for (User usertemp : mListItems) {
								userlist.add(usertemp);
							}
						}
						 userfriendsadapter.setList(userlist);

					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
						// Stops the refresh indicator and sets the message shown when the list has
						// no rows.
						userfriends_lv.onRefreshComplete();
						listSetEmptyView(
								userfriends_lv.getRefreshableView(),
								-1, "没有数据显示");
					}

					@Override
					public void onContentFailre(String msg) {
						// On failure only the provider's message is shown; mListItems and the
						// adapter stay as they were.
						ToastUtil.show(UserFriendsActivity.this, msg);
					}
				});
	}
}
