/*
 * Shows the signed-in user's friends as a checkable, searchable list and returns the checked users
 * to the activity that started it. onCreate sets up the header buttons and views, then asks the
 * user provider for the friend list; the success callback sorts the users and hands a copy to the
 * adapter. Taps toggle a row's checkbox and record the new checked state in the adapter's
 * position-keyed state map. The right header button reads that map back and returns the matching
 * users. The left button finishes without setting a result.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserActiveObjectsAdapter;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UserComparator;
import com.alreno.HappyFishing.widget.EditSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * 活动对象
 * 
 */
public class UserActiveObjectsActivity extends BaseActivity {
	private static final String tag = UserActiveObjectsActivity.class
			.getSimpleName();
	/** 动作返回值 　 */
	public static final int requestCode = 0x01;
	public static final int resultCode = 0x01;
	private UserActiveObjectsAdapter userActiveObjectsAdapter = null;
	private ListView userActiveObject_lv;
	private ArrayList<User> mListItemsActiveObjects = new ArrayList<User>();// 存放用户对象数据
	private ArrayList<User> isSelectedActiveObjects = new ArrayList<User>();// 存放选中的用户对象
	private EditSearchBar searchBar;
	private int thisupOrDown = 0;
	private int pageBigenID = 0;
	private int lv_item = -1;
	private long lv_listItem = -1;
	private String keyword;

	/** 传入Activity */
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, UserActiveObjectsActivity.class);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_activeobjects_activity);
		headerView.initHeaderView();
		setHeadTitle("活动对象选择");
		setDefaultLeftImageButton(0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		setDefaultRightImageButton(0,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						/**
						 * 把勾选的用户放入 isSelectedActiveObjects,作为结果返回
						 */
						HashMap<Integer, Boolean> state = userActiveObjectsAdapter.state;
						for (int i = 0; i < userActiveObjectsAdapter.getCount(); i++) {
							if (state.get(i) != null && state.get(i)) {
								User userTemp = (User) userActiveObjectsAdapter
										.getItem(i);
								// Rows are looked up by position through getItem, so they resolve
								// against the adapter's current list.
								isSelectedActiveObjects.add(userTemp);
							}
						}
						Intent intent = new Intent();
						// The selected users go back as one ArrayList extra under
						// "usersActiveObjects", with resultCode as the result code.
						intent.putExtra("usersActiveObjects",
								isSelectedActiveObjects);
						UserActiveObjectsActivity.this.setResult(resultCode,
								intent);
						finish();
					}
				});

		initView();
		// The zeros request the first load. The page size of 0 is passed to the provider
		// unchanged.
		getUserFriendsDate(Long.parseLong(HappyFishingApplication
				.getInstance_2().getUserId_2()), 0, 0, 0);
	}

	private void initView() {
		userActiveObjectsAdapter = new UserActiveObjectsAdapter(this, true);
		userActiveObject_lv = (ListView) findViewById(R.id.userActiveObject_lv);
		userActiveObject_lv.setTag(0);
		userActiveObject_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's view holder owns the checkbox. Toggling it keeps the visible
				// row and the state map in step, so the confirm button reads what the user sees.
				UserActiveObjectsAdapter.ViewHolder viewHolder = (UserActiveObjectsAdapter.ViewHolder) view.getTag();
				viewHolder.user_activeobjects.toggle();
				userActiveObjectsAdapter.state.put(position,
						viewHolder.user_activeobjects.isChecked());
			}
		});

		searchBar = (EditSearchBar) findViewById(R.id.search_bar);
		searchBar
				.setOnKeywordChangeListner(new EditSearchBar.OnKeywordChangeListner() {

					@Override
					public void onKeywordChanged(String keyword) {

						if (userActiveObjectsAdapter != null) {
							// Filtering runs through the adapter's own Filter. The activity's user
							// list is not changed.
							userActiveObjectsAdapter.getFilter()
									.filter(keyword);
						}
					}
				});
	}

	private void getUserFriendsDate(long userId, final int upOrDown,
			int pageBigenID, int pageSize) {
		IUserContentProvide provide = new UserContentProvideImpl(this);
		provide.getUserFriends(userId, upOrDown, pageBigenID, pageSize, null, new LeheContentProvideHandler.ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object data) {
				if (data != null) {
					// A null response keeps the earlier list, which starts as an empty ArrayList,
					// so the sort below always gets a non-null list.
					mListItemsActiveObjects = (ArrayList<User>) data;
				}
				ArrayList<User> userlist = new ArrayList<User>();
				UserComparator userComparator = new UserComparator();
				// Sorting with UserComparator gives the list a repeatable order across loads.
				Collections.sort(
						UserActiveObjectsActivity.this.mListItemsActiveObjects,
						userComparator); // 排序使具一定顺序
				if (UserActiveObjectsActivity.this.mListItemsActiveObjects != null
						&& UserActiveObjectsActivity.this.mListItemsActiveObjects
								.size() > 0) {
					// The adapter receives a fresh copy, so later changes to
					// mListItemsActiveObjects do not touch the list it displays.
					for (User user_temp : UserActiveObjectsActivity.this.mListItemsActiveObjects) {
						userlist.add(user_temp);
					}
				}
				userActiveObjectsAdapter.setList(userlist);
				// The adapter is attached only after the first successful load, so the list stays
				// empty until data arrives.
				userActiveObject_lv.setAdapter(userActiveObjectsAdapter);
				userActiveObjectsAdapter.notifyDataSetChanged();
				
			}

			@Override
			public void onContentStart() {
				
			}

			@Override
			public void onContentFinish() {
				
			}

			@Override
			public void onContentFailre(String errorString) {
				// The provider's error text is shown to the user as it is. No retry is made.
				ToastUtil.show(UserActiveObjectsActivity.this, errorString);
			}
		});
	}
}
