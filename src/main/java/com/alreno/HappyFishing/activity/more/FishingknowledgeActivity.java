/*
 * Lists fishing knowledge articles in a pull-to-refresh list that grows when the user pulls up
 * from the end, and opens a tapped item in DetailsActivtiy. onCreate sets up the list and its
 * listeners, then calls getDate(0) for the first page; each pull-up calls getDate(1). getDate
 * takes a start id from the shared fishingknowledges list and asks the information provider for a
 * page. On success it prepends the result (mode 0) or appends it (mode 1), then hands the whole
 * list to the adapter. An empty page on pull-up turns pulling off.
 */
package com.alreno.HappyFishing.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.moreAdapter.FishingknowledgeAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Fishingknowledge;
import com.alreno.HappyFishing.provide.IInformationContentProvide;
import com.alreno.HappyFishing.provide.impl.InformationContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;

/***
 * 钓鱼知识
 * 
 */
public class FishingknowledgeActivity extends BaseActivity {

	private PullToRefreshListView refresh_lv;
	private FishingknowledgeAdapter fishingknowledgeAdapter = null;

	public static void launch(Activity context) {
		Intent intent = new Intent(context, FishingknowledgeActivity.class);

		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fishingknowledge_activity);
		initHeadView();
		setHeadTitle("垂钓知识");
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FishingknowledgeActivity.this.finish();
			}
		});

		fishingknowledgeAdapter = new FishingknowledgeAdapter(this);
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		listSetLoadProgressView(refresh_lv.getRefreshableView(), "");// 加载提示
		refresh_lv.setAdapter(fishingknowledgeAdapter);
		// Only pulling up from the bottom is enabled, which is why onPullDownToRefresh has an
		// empty body.
		refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 只允许上拉

		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			/***
			 * 0下拉
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}

			/***
			 * 1上拉
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Formats the time of this pull, which is shown as the last-updated text on the
				// loading layout.
				String label = DateUtils.formatDateTime(
						FishingknowledgeActivity.this,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				getDate(1);// 上拉
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

			}
		});
		/***
		 * item点击事件
		 */
		refresh_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Fishingknowledge fishingknowledge= (Fishingknowledge) ((Adapter)parent.getAdapter()).getItem(position);
				
				
				if (fishingknowledge != null) {
					String title = fishingknowledge.getTitle();
					// A date that is empty or is the literal text "null" leaves the time blank
					// after its label, and empty content shows a placeholder message instead.
					String time = "时间："
							+ ((!TextUtils.isEmpty(fishingknowledge.getDate()))&&!fishingknowledge.getDate().equals("null") ? fishingknowledge.getDate() : "");
					String content = ((!TextUtils.isEmpty(fishingknowledge
							.getContent())) ? fishingknowledge.getContent()
							: "没有内容");
					DetailsActivtiy.jsonToString(
							FishingknowledgeActivity.this, title, time, content);

				}
			}

		});
		// First load: the list is still empty, so beginID stays 0.
		getDate(0);// 下拉
	}

	/**
	 * Shared by getDate and its callbacks; the ids of its first and last entries set where the
	 * next page starts.
	 */
	protected ArrayList<Fishingknowledge> fishingknowledges = new ArrayList<Fishingknowledge>();

	/***
	 * 获取钓鱼知识列表
	 * 
	 * @param upOrDown
	 *            0下拉，1上拉
	 */
	private void getDate(final int upOrDown) {
		// Example: holding items whose first id is 50 and last is 39, a pull-up sends beginID 39
		// and mode 0 sends 50; holding none, both send 0.
		long beginID = 0;
		if (fishingknowledges != null && fishingknowledges.size() > 0) {
			if (upOrDown == 0) {
				beginID = fishingknowledges.get(0).getId();// 下拉,从第一条开始
			} else if (upOrDown == 1) {
				beginID = fishingknowledges.get(fishingknowledges.size() - 1)
						.getId();// 上拉,从最后一条开始
			}

		}
		IInformationContentProvide informationContentProvide = new InformationContentProvideImpl(
				this);
		// The empty string and -1 are passed as given, AppConfig.PAGESIZE sets the page length,
		// and the long id is cast to int.
		informationContentProvide.getLoreList("", -1, upOrDown,
				(int) beginID, AppConfig.PAGESIZE,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {
					@Override
					public void onContentSuccess(Object content) {

						if (content != null) {
							if (fishingknowledges == null) {
								fishingknowledges = new ArrayList<Fishingknowledge>();
							}

							ArrayList<Fishingknowledge> list = (ArrayList<Fishingknowledge>) content;
							if (upOrDown == 0) {
								fishingknowledges.addAll(0, list);
							} else if (upOrDown == 1) {// 上拉
								// A non-empty page keeps pull-up on; an empty one stops the
								// spinner and disables pulling, since there is nothing further to
								// load.
								if (list.size() > 0) {
									refresh_lv
											.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 上拉
								} else {
									onContentFinish();
									refresh_lv.setMode(PullToRefreshBase.Mode.DISABLED);// 禁止刷新
								}
								fishingknowledges.addAll(list);

							}
							// The adapter is given the whole accumulated list each time and then
							// told to redraw.
							fishingknowledgeAdapter.setList(fishingknowledges);
							fishingknowledgeAdapter.notifyDataSetChanged();

						}
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						// Stops the refresh spinner and sets the list's empty view;
						// onContentFailre and an empty pull-up page also call it.
						refresh_lv.onRefreshComplete();
						listSetEmptyView(refresh_lv.getRefreshableView(), -1, "");

					}

					@Override
					public void onContentFailre(String message) {
						onContentFinish();
					}
				});
	}

}
