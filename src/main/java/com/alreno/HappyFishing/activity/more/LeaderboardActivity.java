/*
 * Shows the score leaderboard as a list of users, fetched in pages of 12 through the user content
 * provider. onCreate sets up the list, turns pulling off and calls getDateUsers(0) once.
 * getDateUsers picks a start id from the held arrayList. On success it prepends the page (mode 0)
 * or appends it (mode 1), then passes the whole list to the adapter. The pull-up listener calls
 * getDateUsers(1) whenever pulling is allowed.
 */
package com.alreno.HappyFishing.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.moreAdapter.LeaderboardAdapter;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class LeaderboardActivity extends BaseActivity {

	private PullToRefreshListView refresh_lv;
	private LeaderboardAdapter leaderboardAdapter = null;
	/**
	 * Users in display order; the ids of the first and last entries are where the next request
	 * starts.
	 */
	private ArrayList<User> arrayList = new ArrayList<User>();

	public static void launch(Activity context) {
		Intent intent = new Intent(context, LeaderboardActivity.class);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leaderboard_activtiy);
		initHeadView();
		setHeadTitle("积分排行榜");
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LeaderboardActivity.this.finish();
			}
		});

		leaderboardAdapter = new LeaderboardAdapter(this, true);
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		listSetLoadProgressView(refresh_lv.getRefreshableView(), "");// 加载提示
		refresh_lv.setAdapter(leaderboardAdapter);
		// With pulling off, the list shows what the first request returns unless the mode is
		// changed.
		refresh_lv.setMode(PullToRefreshBase.Mode.DISABLED);//禁止刷新
		
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/**
			 * 0下拉
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
			
			/**
			 * 1上拉
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						LeaderboardActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				getDateUsers(1);
			}
		});

		getDateUsers(0);
	}

	/*******
	 * 获取积分排行列表（排行榜）
	 * 
	 * @param upOrDown
	 *            0下拉 1上拉
	 *******/
	private void getDateUsers(final int upOrDown) {
		// An empty list leaves beginID at 0, as on the first load; otherwise mode 0 takes the
		// first user's id and mode 1 the last user's.
		long beginID = 0;
		if (arrayList == null) {
			arrayList = new ArrayList<User>();
		}
		if (arrayList.size() > 0) {
			if (upOrDown == 0) {
				beginID = arrayList.get(0).getId();// 下拉,从第一条开始
			} else if (upOrDown == 1) {
				beginID = arrayList.get(arrayList.size() - 1).getId();// 上拉,从最后一条开始
			}

		}
		IUserContentProvide contentProvide = new UserContentProvideImpl(this);
		// Asks for 12 users from beginID, with the long id cast to int.
		contentProvide.getTopScoreList(upOrDown, (int) beginID, 12,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object e) {
						// The empty view is set on success as well as in onContentFinish, so it is
						// in place even when the result is null.
						listSetEmptyView(refresh_lv.getRefreshableView(), -1, "");
						if (e != null) {
							ArrayList<User> list = (ArrayList<User>) e;

							if (upOrDown == 0) {// 下拉
								Logger.i("list", list.size());
								// Mode 0 puts the new page ahead of the held users, while mode 1
								// appends it.
								arrayList.addAll(0, list);
							} else if (upOrDown == 1) {// 上拉
								arrayList.addAll(list);
							}

							leaderboardAdapter.setList(arrayList);
						}
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
						refresh_lv.onRefreshComplete();
						listSetEmptyView(refresh_lv.getRefreshableView(), -1, "");
					}

					// Failure leaves the list as it was.
					@Override
					public void onContentFailre(String message) {
					}
				});
	}
}
