/*
 * Finds users near a point and lists them, letting the user open a friend's detail page.
 * Coordinates come from launch extras. When either coordinate is zero, loadData first gets the
 * device location and reports it for the logged-in user, then runs the query. The query callback
 * hands its results to the handler field, which drops the current user's own entry before passing
 * the list to the adapter.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserListAdapter;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.ProgressDialogUtils;

import java.util.ArrayList;

/**
 * 附近好友
 */
public class NearFriendsActivity extends BaseActivity {
	private static final int DARE_CODE = 0;
	private PullToRefreshListView near_friend_lv;
	private UserListAdapter adapter = null;
	private ArrayList<User> arrayList = new ArrayList<User>();
	  
	private double lat;
	private double lng;

	
	/**
	 * Starts the screen with no coordinates, so lat and lng stay 0 and loadData takes the
	 * device-location path.
	 */
	public static void lunch(Activity activity) {
		Intent intent = new Intent(activity, NearFriendsActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Passes coordinates as the lat and lng extras that onCreate reads back; a value of 0 in
	 * either one still forces a location lookup.
	 */
	public static void lunch(Activity activity, double lat, double lng) {
		Intent intent = new Intent(activity, NearFriendsActivity.class);
		intent.putExtra("lat", lat);
		intent.putExtra("lng", lng);
		activity.startActivity(intent);
	}

	/**
	 * Shows a progress message and queries users around the given point. Results replace arrayList
	 * and are shown through the handler, while the finish and failure callbacks close the dialog
	 * and set an empty-list view with their own message.
	 */
	private void loadrRoundsFriends(double lat, double lng) {
		ProgressDialogUtils.setProgressMsg(this, "正在搜索用户....");
		IUserContentProvide contentProvide = new UserContentProvideImpl(this);
		contentProvide.queryUser("", lat, lng, 1000D, 0, 0, 50,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@SuppressWarnings("unchecked")
					@Override
					public void onContentSuccess(Object object) {
						// A null result leaves the previous list in place.
						if (object != null) {
							arrayList = (ArrayList<User>) object;
							// Instead of updating the adapter here, message 0 hands the update to
							// the handler, which was created on the activity's thread.
							handler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						ProgressDialogUtils.cancelDialog();
						// The list shows its empty view only while the adapter has no rows, so
						// after a successful load it stays hidden.
						listSetEmptyView(near_friend_lv.getRefreshableView(), -1, "暂时还没有钓友在你附近");
					}

					@Override
					public void onContentFailre(String arg0) {
						listSetEmptyView(	near_friend_lv.getRefreshableView() , -1, "查找附近好友失败，点击标题栏刷新按钮，重新获取数据");
						ProgressDialogUtils.cancelDialog();
					}
				});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 从结果中去掉当前登录用户自己
				if (arrayList != null && arrayList.size() > 0) {
					for (int i = 0; i < arrayList.size(); i++) {
						User arrayListuser = arrayList.get(i);
						// Compares each entry's id with the logged-in user's id, parsed from a
						// string, and removes the match so viewers do not see themselves.
						if (arrayListuser.getId() == Integer.parseInt(HappyFishingApplication.getInstance().getUserId_2())) {
							arrayList.remove(arrayListuser);
						}
					}
				}
				adapter.setList(arrayList);
				adapter.notifyDataSetChanged();
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.near_firends_activity);
		initHeadView();
		setHeadTitle("附近的钓友");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setDefaultRightImageButton(R.drawable.refresh_btn, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				loadData();
			}
		});
		adapter = new UserListAdapter(this);
		near_friend_lv = (PullToRefreshListView) findViewById(R.id.near_friend_lv);
		near_friend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int position, long arg3) {

				User user = (User) adapterView.getAdapter().getItem(position);
				FriendDetailAcitivity.launch(NearFriendsActivity.this,String.valueOf(user.getId()));
			}
		});
		near_friend_lv.setAdapter(adapter);
		
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				if (bundle.containsKey("lat")) {
					lat = bundle.getDouble("lat");
				}
				if (bundle.containsKey("lng")) {
					lng = bundle.getDouble("lng");
				}
			}
		}
		loadData();
	}

	private void loadData() {
		// Both coordinates must be nonzero to skip locating; for example, lat 30.5 with lng 0
		// still calls startLocation.
		if (lat != 0 && lng != 0) {
			loadrRoundsFriends(lat, lng);
		} else {
			ProgressDialogUtils.showProgressDialog(this, "正在获取你的位置信息");
			// The located point is not stored in lat and lng, so each refresh on this path locates
			// again.
			startLocation(new BaseFragmentActivity.LocationListener() {
				@Override
				public void onLocationChanged(Geo geo) {
					if (geo != null) {
						// 更新当前登录用户的位置信息
						User user = HappyFishingApplication.getInstance().getUser_2();
						if(user != null){
							IUserContentProvide contentProvide = new UserContentProvideImpl(NearFriendsActivity.this);
							// Reports the new position for the logged-in user with a null
							// callback, so the nearby query does not wait for it.
							contentProvide.updateLocation(String.valueOf(user.getId()),user.getPassword(), geo.getLatitude(), geo.getLongitude(), null);
						}
						loadrRoundsFriends(geo.getLatitude(), geo.getLongitude());
					} else {
						ProgressDialogUtils.cancelDialog();
						ToastUtil.show(NearFriendsActivity.this, "获取位置信息失败！");
						finish();
					}
				}
			});
		}
	}
}
