/*
 * Lists the signed-in user's group-buy orders requested with status -1, using the same list layout
 * and adapter as the status-0 page. Building the view wires up a pull-to-refresh list with pulling
 * disabled and fires one request. getMyTuanOrderList derives an anchor id from the inherited
 * tuanOrders list, fetches one page through TuanContentProvideImpl, and merges the result at the
 * front or the back before refreshing the adapter. A cached single instance keeps that list
 * between view rebuilds until release() is called.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.bulkAdapter.MyBulkAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

public class UserBulkYiGuoQiFragment extends BaseFragment{
	private static final String tag = UserBulkYiGuoQiFragment.class.getSimpleName();
	/**
	 * The cached instance behind getInstance; release() sets it back to null.
	 */
	private static UserBulkYiGuoQiFragment yiguoqi =null;
	/**
	 * The first call constructs the fragment, and later calls return that same object until
	 * release() runs.
	 */
	public static UserBulkYiGuoQiFragment getInstance(){
		if(yiguoqi==null){
			yiguoqi=new UserBulkYiGuoQiFragment();
		}
		return yiguoqi;
	}
	private PullToRefreshListView user_bulk_shiyong_lv;
	private MyBulkAdapter bulkAdapter=null;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	/**
	 * Drops the cached instance, so a later getInstance starts over with a new fragment object.
	 */
	public static void release(){
		yiguoqi=null;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// This reuses the list layout and view id of the status-0 order page; only the status
		// passed to the request differs.
		View view=inflater.inflate(R.layout.user_bulk_yishiyong_fragment, container, false);
		user_bulk_shiyong_lv = (PullToRefreshListView) view.findViewById(R.id.user_bulk_shiyong);
		// A fresh adapter is created per view and shows nothing until a successful response passes
		// it the list.
		bulkAdapter = new MyBulkAdapter(getActivity());
		
		
		user_bulk_shiyong_lv.setAdapter(bulkAdapter);
		
		listSetLoadProgressView(user_bulk_shiyong_lv.getRefreshableView());
		
		user_bulk_shiyong_lv.setAdapter(bulkAdapter);
		
		// With the mode set to DISABLED, pulling does nothing. The listener only writes a
		// date-and-time label and fetches no data.
		user_bulk_shiyong_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		user_bulk_shiyong_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(getActivity(), System
						.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(getActivity(), System
						.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		});
		
		// Requests status -1 with upOrDown 0. On a first build the list is empty and beginId is 0.
		// On a rebuild with kept orders, the first order's id is the anchor and new results go to
		// the front.
		getMyTuanOrderList(-1, 0);
		user_bulk_shiyong_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				
			}
		});
		return view;
	}
	/**
	 * 获取我的团购订单列表
	 * @param upOrDown 0 加载比第一条更新的数据并插到前面，1 加载最后一条之后的数据并追加到后面
	 */
	public void getMyTuanOrderList(final int status,final int upOrDown) {
		// Stays 0 when the list is null or empty, or when upOrDown is neither 0 nor 1. Example:
		// with ids "9","3", upOrDown 0 sends 9 and upOrDown 1 sends 3. A non-numeric id makes
		// parseInt throw, and then no request is made.
		int beginId = 0;
		if (tuanOrders != null && tuanOrders.size() > 0) {
			if (upOrDown == 0) {
				beginId = Integer.parseInt(tuanOrders.get(0).getId());
			} else if (upOrDown == 1) {
				beginId = Integer.parseInt(tuanOrders.get(tuanOrders.size() - 1).getId());
			}
		}

		ITuanContentProvide contentProvide = new TuanContentProvideImpl(getActivity());
		contentProvide.getMyTuanOrderList(HappyFishingApplication.getInstance_2().getUserId_2(), status, upOrDown, beginId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object data) {
				// The list is created lazily on the first non-null page. Prepending for 0 keeps
				// the newest orders first, and appending for 1 adds to the tail. Any other
				// upOrDown leaves the list as it was, but it is still pushed to the adapter.
				if (data != null) {
					if (tuanOrders == null) {
						tuanOrders = new ArrayList<TuanOrder>();
					}
					ArrayList<TuanOrder> o = (ArrayList<TuanOrder>) data;
					if (upOrDown == 0) {
						tuanOrders.addAll(0, o);
					} else if (upOrDown == 1) {
						tuanOrders.addAll(o);
					}
					bulkAdapter.setList(tuanOrders);
					bulkAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onContentStart() {

			}

			@Override
			public void onContentFinish() {
				// Ends the refresh animation and sets the empty view on the inner ListView once
				// loading is over.
				user_bulk_shiyong_lv.onRefreshComplete();
				listSetEmptyView(user_bulk_shiyong_lv.getRefreshableView(), -1, "");
			}

			@Override
			public void onContentFailre(String msg) {
				// Failure only shows a toast; tuanOrders and the adapter are left untouched.
				ToastUtil.show(getActivity(), "获得数据失败");
			}
		});
	}
}
