/*
 * Shows a race's live text-and-image feed in a pull-to-refresh list that grows at both ends.
 * loadData(0) asks for entries relative to the first held item and inserts them at the front;
 * loadData(1) asks relative to the last and appends, sending "0" as the anchor while the list is
 * empty. A Handler message, AUTO_REFRESH, drives polling: each load first removes pending
 * messages, and its success or failure callback queues the next poll a minute later. The back
 * button and onDestroy remove pending messages so polling stops with the screen.
 */
package com.alreno.HappyFishing.activity.information;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.informationAdapter.RaceLiveInfoAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.LiveInfo;
import com.alreno.HappyFishing.provide.IRaceContentProvide;
import com.alreno.HappyFishing.provide.impl.RaceContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

/**
 * 赛事图文直播
 * @ClassName: RaceLiveInfoActivity 
 */
public class RaceLiveInfoActivity extends BaseActivity{
	private static final int AUTO_REFRESH = 1;
	/**
	 * 60 * 1000 ms, so polls run one minute apart.
	 */
	private static final int AUTO_REFRESH_SLEEP_TIME = 60 * 1000;
	private String raceId;
	private PullToRefreshListView listView;
	private RaceLiveInfoAdapter adapter;
	/**
	 * New fetches of type 0 go in at index 0 and type 1 at the end, so the first and last ids
	 * serve as anchors for the next requests.
	 */
	private ArrayList<LiveInfo> infos = new ArrayList<LiveInfo>();

	public static void launch(Activity activity,String raceId) {
		Intent intent = new Intent(activity, RaceLiveInfoActivity.class);
		intent.putExtra("raceId", raceId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.race_liveinfo_activity);
		raceId = getIntent().getStringExtra("raceId");
		initHeadView();
		setHeadTitle("赛事图文直播");
		setDefaultLeftImageButton(R.drawable.back, new View.OnClickListener() {
			public void onClick(View v) {
				handler.removeMessages(AUTO_REFRESH);
				RaceLiveInfoActivity.this.finish();
			}
		});
		// The refresh button scrolls to the top, stamps the update time, and loads with type 0.
		setDefaultRightImageButton(R.drawable.refresh_btn,
				new View.OnClickListener() {
					public void onClick(View v) {
						if (infos.size() > 0) {
							(listView.getRefreshableView())
									.setSelection(0);
						}
						listView.onRefreshComplete();
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						listView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						listView.demo();
						loadData(0);
					}
				});
		initListView();
		listSetLoadProgressView(listView.getRefreshableView(), "正在加载数据....");
		// Starts polling at once; handleMessage then performs the first load.
		handler.sendEmptyMessage(AUTO_REFRESH);
	}

	private void initListView() {
		listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		adapter = new RaceLiveInfoAdapter(this);
		listView.setAdapter(adapter);
		// BOTH enables pull-down, which loads with type 0, and pull-up, which loads with type 1.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(0);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Update the LastUpdatedLabel
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData(1);
			}
		});
	}
	
	/**
	 * Each AUTO_REFRESH loads the newest entries and posts another message after
	 * AUTO_REFRESH_SLEEP_TIME, until the screen is closing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// The isFinishing check ends the chain once the screen is closing, even if a message
			// is still queued.
			if (msg.what == AUTO_REFRESH && !isFinishing()) {
				loadData(0);
				handler.sendEmptyMessageDelayed(AUTO_REFRESH, AUTO_REFRESH_SLEEP_TIME);
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeMessages(AUTO_REFRESH);
	}

	/**
	 * @param upOrDown 0 取最新数据，1 取更早数据
	 */
	private void loadData(final int upOrDown) {
		// Dropping queued polls makes a manual or pull refresh restart the one-minute countdown
		// from its own response.
		handler.removeMessages(AUTO_REFRESH);
		String id = "0";
		if (infos == null) {
			infos = new ArrayList<LiveInfo>();
		}
		// Example: with ids ["30", …, "11"] held, type 0 sends "30" and type 1 sends "11"; an
		// empty list sends "0" for either.
		if (infos.size() > 0) {
			switch (upOrDown) {
			case 0:
				id = infos.get(0).getId();
				break;
			case 1:
				id = infos.get(infos.size() - 1).getId();
				break;
			}
		}
		IRaceContentProvide contentProvide = new RaceContentProvideImpl(
				RaceLiveInfoActivity.this);
		contentProvide.getRaceInfoList(
				raceId,
				upOrDown,
				id,
				AppConfig.PAGESIZE, 
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object resultData) {
						if (resultData != null) {
							ArrayList<LiveInfo> results = (ArrayList<LiveInfo>) resultData;
							switch (upOrDown) {
							case 0:
								infos.addAll(0, results);
								break;
							case 1:
								infos.addAll(results);
								break;
							}
							adapter.setList(infos);
							// Any non-empty result scrolls to the top, including an append from
							// pull-up.
							if (results.size() > 0) {
								(listView.getRefreshableView())
										.setSelection(0);
							}
						}
						// The empty message appears only when nothing is held, so a load that
						// returns no rows keeps existing entries on screen.
						if (infos.size() <= 0) {
							listSetEmptyView(
									listView.getRefreshableView(),
									-1, "还没有直播数据！");
						}
						// Queues the next poll a minute after this response.
						handler.sendEmptyMessageDelayed(AUTO_REFRESH, AUTO_REFRESH_SLEEP_TIME);
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						// Runs after both success and failure, ending the pull indicator started
						// by a refresh.
						listView.onRefreshComplete();
					}

					@Override
					public void onContentFailre(String errorMsg) {
						// A failure sets a blank empty view but still queues the next poll, so
						// polling goes on after errors.
						listSetEmptyView(
								listView.getRefreshableView(), -1,
								"");
						handler.sendEmptyMessageDelayed(AUTO_REFRESH, AUTO_REFRESH_SLEEP_TIME);
					}
				});
	}
}
