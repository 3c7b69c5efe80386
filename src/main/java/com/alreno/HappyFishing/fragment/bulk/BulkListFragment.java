/*
 * Builds a pull-up-to-load list of group entries (Bulk) and fills it page by page from
 * TuanContentProvideImpl. A load starts at loadTuanList, which waits for a location fix if the
 * application has none. loadData then saves the query in fields, works out the paging cursor from
 * the entries already in list, and asks for one page of AppConfig.PAGESIZE rows. Pulling up at the
 * list end repeats the saved query with isInit false, so each new page is appended. A page shorter
 * than PAGESIZE turns pulling off until the next load.
 */
package com.alreno.HappyFishing.fragment.bulk;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.adapter.userAdapter.UserBulkAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;

/**
 * 团列表 碎片
 */
public class BulkListFragment extends BaseFragment {

	/**
	 * 团列表
	 */
	private PullToRefreshListView bulk_lv;

	/**
	 * 团适配器
	 */
	private UserBulkAdapter bulkAdapter = null;

	/**
	 * Position sent with every request; loadTuanList refreshes it from the application each time,
	 * or from the location callback when the application has none.
	 */
	private Geo geo;

	/**
	 * city, area, type, order and keyword hold the query of the last loadData call, so a pull-up
	 * fetches the next page of that same query.
	 */
	private String city = "";

	private String area = "";

	private int type = 0;

	private int order = 0;

	private String keyword = "";

	/**
	 * Entries gathered across all pages of the current query; it backs the adapter and sets
	 * beginId for the next page.
	 */
	private ArrayList<Bulk> list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 视图
		bulk_lv = new PullToRefreshListView(getActivity());
		// The list is the fragment's whole view, so it is built here in code to fill its parent.
		bulk_lv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
		// The adapter is kept across view re-creation, so data already loaded shows again without
		// a new request.
		if (bulkAdapter == null)
			bulkAdapter = new UserBulkAdapter(getActivity(), true);
		bulk_lv.setAdapter(bulkAdapter);
		// Only pulling from the end is used, to load more; the pull-down handler below does
		// nothing.
		bulk_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		bulk_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |

						DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// upOrDown 1 and isInit false ask for the page after the last loaded entry and
				// keep what is already shown.
				loadTuanList(false, keyword, city, area, type, order, 1);
			}
		});
		bulk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				Bulk bulk = (Bulk) ((Adapter) adapterView.getAdapter()).getItem(pos);
				if (bulk != null) {
					BulkDetailsFragmentActivity.launch(getActivity(), bulk);
				}

			}
		});
		return bulk_lv;
	}

	/**
	 * 加载组队列表
	 * 
	 * @param isInit
	 *            是否是初始化数据。
	 * @param title
	 *            关键词
	 * @param order
	 *            排序
	 * @param upOrDown
	 *            向上或向下
	 */
	public void loadTuanList(final Boolean isInit, final String title, final String city, final String area, final int tuanType, final int order, final int upOrDown) {
		geo = HappyFishingApplication.getInstance().getCurrentGeo();
		if (geo == null) {
			// With no known location the load is put off until a fix arrives; a null fix shows the
			// failure text instead of loading.
			startLocation(new LocationListener() {

				@Override
				public void onLocationChanged(Geo newgeo) {
					if (newgeo != null) {
						geo = newgeo;
						loadData(isInit, title, city, area, tuanType, order, upOrDown);
					} else {
						listSetEmptyView(bulk_lv.getRefreshableView(), -1, "获取数据失败");
					}
				}
			});
		} else {
			loadData(isInit, title, city, area, tuanType, order, upOrDown);
		}
	}

	private void loadData(final Boolean isInit, String title, final String city, final String area, final int tuanType, final int order, int upOrDown) {

		this.keyword = title;
		this.area = area;
		this.city = city;
		this.type = tuanType;
		this.order = order;
		// Pulling is turned back on here, because an earlier short page may have set the mode to
		// DISABLED.
		bulk_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (isInit) {
			if (list == null)
				list = new ArrayList<Bulk>();

			list.clear();
			// On a first-page load the caller's upOrDown is replaced: orders 2 and 3 send 0, every
			// other order sends 1.
			upOrDown = (order == 3 || order == 2) ? 0 : 1;
			listSetLoadProgressView(bulk_lv.getRefreshableView());
		}

		int beginId = 0;
		// Orders other than 3 that are above 0 page by offset, so 20 loaded entries give beginId
		// 20; order 0 or 3 uses the last entry's id, for example 57, and an empty list keeps 0.
		if (order != 3 && order > 0) {
			beginId = list.size();
		} else if (list != null && list.size() > 0) {
			beginId = (int) list.get(list.size() - 1).getId();
		}

		ITuanContentProvide contentProvide = new TuanContentProvideImpl(getActivity());
		// The type goes out one lower than passed, so type 0 is sent as -1.
		contentProvide.getTuanList//
				(HappyFishingApplication.getInstance().getUserId_2(), title//
						, geo.getLatitude(), geo.getLongitude()//
						, tuanType - 1//
						, city//
						, area//
						, order//
						, upOrDown//
						, beginId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object content) {
								// 成功回调
								if (content != null) {
									if (list == null)
										list = new ArrayList<Bulk>();

									ArrayList<Bulk> bulks = (ArrayList<Bulk>) content;
									list.addAll(bulks);
									bulkAdapter.setList(list);
									if (isInit)
										bulk_lv.getRefreshableView().setSelection(0);

									// A page smaller than PAGESIZE means no more rows, so the
									// spinner stops and pulling is turned off.
									if (bulks.size() < AppConfig.PAGESIZE) {
										bulk_lv.onRefreshComplete();
										bulk_lv.setMode(PullToRefreshBase.Mode.DISABLED);
									}
								}
								listSetEmptyView(bulk_lv.getRefreshableView(), -1, "");
							}

							@Override
							public void onContentStart() {
								// 开始回调
							}

							@Override
							public void onContentFinish() {
								// 结束回调
								bulk_lv.onRefreshComplete();
								listSetEmptyView(bulk_lv.getRefreshableView(), -1, "");
							}

							@Override
							public void onContentFailre(String message) {
								// 失败回调
							}
						});
	}

	/**
	 * 搜索
	 */
	public void search(String keyword) {
		// A search starts a fresh list. It resets the type to 0 (all, sent as -1) and the order to 0
		// but keeps the current city and area.
		loadTuanList(true, keyword, city, area, 0, 0, 0);
	}
}
