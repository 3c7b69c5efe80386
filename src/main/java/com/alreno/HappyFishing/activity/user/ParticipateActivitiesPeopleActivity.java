/*
 * Shows the users taking part in one activity as a list that loads in pages from the activities
 * content provider. launch passes the title and activity id as extras, and onCreate reads them,
 * sets up the pull-to-refresh list and starts a first load. Each load goes through
 * PullUpAndDownRefresh, which picks a begin id from the current list and calls getActUserList. The
 * success callback of getActUserList merges the returned page into mListItems, sorts it and hands
 * it to the adapter.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserFriendsAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IActivitiesContentProvide;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.HappyFishing.utils.UserComparator;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ParticipateActivitiesPeopleActivity extends BaseFragmentActivity {
	private PullToRefreshListView userparticipate_lv;
	private UserFriendsAdapter ParticipateActivitiesPeopleAdapter = null;
	/**
	 * Every user loaded so far, re-sorted by UserComparator after each page; its first and last
	 * ids give the begin id for the next request.
	 */
	private ArrayList<User> mListItems = new ArrayList<User>();
	/**
	 * Most recent page from the provider; it is only replaced when the response object is
	 * non-null.
	 */
	private ArrayList<User> users = new ArrayList<User>();
	private String title = null;
	private int  thisupOrDown=0;//辅助变量 用来在请求返回后用来判断此时的操作是上拉还是下拉
	/**
	 * Begin id for the next page request; it starts at 0 and keeps its last value whenever
	 * mListItems is empty.
	 */
	private int pageBigenID=0;
	private String  actId=null;
	
	
	/**
	 * onCreate reads the extras back under the same keys "title" and "actId"; actId must be
	 * non-empty or no list is ever requested.
	 */
	public static void launch(Activity activity, String title, String actId) {
		Intent intent = new Intent(activity,ParticipateActivitiesPeopleActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("actId", actId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participate_comments_people_activity);
		headerView.initHeaderView();
		title = getIntent().getStringExtra("title");
		actId = getIntent().getStringExtra("actId");//获取活动的Id号
		// The header title is only changed when a title extra was passed.
		if (!TextUtils.isEmpty(title)) {
			setHeadTitle(title);
		}

		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		userparticipate_lv = (PullToRefreshListView) findViewById(R.id.pcp_lv);
		
		listSetLoadProgressView(userparticipate_lv.getRefreshableView(), null);
		ParticipateActivitiesPeopleAdapter = new UserFriendsAdapter(this, false);
		userparticipate_lv.setAdapter(ParticipateActivitiesPeopleAdapter);
		// Only pulling from the bottom is enabled, so a gesture on this list reaches
		// onPullUpToRefresh.
		userparticipate_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		userparticipate_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(ParticipateActivitiesPeopleActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				PullUpAndDownRefresh(0);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(ParticipateActivitiesPeopleActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				PullUpAndDownRefresh(1);
			}
		});
		
		// With the list still empty, this requests direction 0 from begin id 0.
		PullUpAndDownRefresh(0);//down刷新做初始化
		userparticipate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Uses the list's own adapter so the clicked position maps to the row it shows;
				// the user id is passed on as a string.
				User user = (User) parent.getAdapter().getItem(position);
				long userid = user.getId();
				FriendDetailAcitivity.launch(ParticipateActivitiesPeopleActivity.this, String.valueOf(userid));
			}
		});

	}
	//根据0上拉，1下拉判断，并获得当前list首或尾的id作为起始id
	private void PullUpAndDownRefresh(int upOrDown)
	{
		// Nothing is requested without an activity id. Direction 0 starts from the first user's id
		// and any other value from the last's; e.g. with ids 12, 30, 41 in list order, 0 sends
		// begin id 12 and 1 sends 41. The long id is cast to int.
		if (!TextUtils.isEmpty(actId)) {
			if (upOrDown==0) {
				if (mListItems.size()>0) {
					pageBigenID=(int) mListItems.get(0).getId();
				}
				getActUserList(actId,upOrDown,pageBigenID,AppConfig.PAGESIZE);//获取用户列表list
				Logger.i(tag,"上拉----》upOrDown:+"+upOrDown+"pageBigenID:+"+pageBigenID);
			}
			else {
				int i=1;
				if (mListItems.size()>0) {
					pageBigenID=(int) mListItems.get(mListItems.size()-1).getId();
				}
				getActUserList(actId,i,pageBigenID,AppConfig.PAGESIZE);//获取用户列表list
				Logger.i(tag,"下拉----》upOrDown:+"+i+"pageBigenID:+"+pageBigenID);
			}
		}
	}
	
	/**
	 * 获取参与活动用户列表
	 * @param actId 活动ID
	 * @param upOrDown 上拉/下拉 0 或 1
	 * @param beginId 查询开始ID
	 * @param pageSize 分页大小
	 */
	private void getActUserList(String actId, int upOrDown,int beginId,int pageSize) {
		// A new provider is built for every request, and results arrive through the callback
		// below.
		IActivitiesContentProvide contentProvide = new ActivitiesContentProvideImpl(
				this);
		contentProvide.getActUserList(actId, upOrDown,beginId,pageSize,new LeheContentProvideHandler.ILeheContentResponseProvide() {

			@Override
			public void onContentStart() {

			}

			@Override
			public void onContentSuccess(Object obj) {
				if (obj!=null) {
					users =(ArrayList<User>) obj;
				}
				// thisupOrDown is read when the response arrives; 1 puts the page in front of the
				// existing users, and any other value appends it.
				if (thisupOrDown==1) {
					if (users.size() ==pageBigenID) {
						mListItems.clear();  
					}
					mListItems.addAll(0,users);
				} else {
					mListItems.addAll(users);
				}
				// Sorting after every merge keeps mListItems in comparator order, which
				// PullUpAndDownRefresh relies on when it takes the first and last ids.
				UserComparator com = new UserComparator();
				Collections.sort(mListItems, com);
				ParticipateActivitiesPeopleAdapter.setList(mListItems);
				
			}

			@Override
			public void onContentFinish() {
				// Ends the pull animation and registers the "no data" empty view for the list.
				userparticipate_lv.onRefreshComplete();
				listSetEmptyView(
						userparticipate_lv.getRefreshableView(), -1,
						"没有数据显示");
			}

			@Override
			public void onContentFailre(String msg) {
				// The provider's message is shown as it is, and the list and begin id are left
				// unchanged.
				ToastUtil.show(ParticipateActivitiesPeopleActivity.this, msg);
			}

		});

	}
	
	

}
