/*
 * Lists the current user's tackle shops, paging them from a tackle-shop provider into a
 * pull-to-refresh list. onCreateView inflates the list, wires both pull directions and item
 * clicks, and starts a load with type 0; onActivityCreated attaches the adapter.
 * loadMyReleaseTackleShop picks an id from the front or back of tackleShops and requests a page.
 * On success it merges the reply in and hands the full list to the adapter. Tapping a row opens
 * the shop detail screen by its point id.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.finshpoint.TackleShopDetailsActivity;
import com.alreno.HappyFishing.adapter.finshpointAdapter.FishingPointAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Point;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.provide.ITackleShopContentProvide;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserRelaseTackleShopFragment extends BaseFragment {
	private static final String tag = UserRelaseTackleShopFragment.class
			.getSimpleName();
	/**
	 * Lazily built shared instance; release sets it back to null so that getInstance creates a new
	 * one.
	 */
	private static UserRelaseTackleShopFragment RelaseTackleShopFragment = null;

	private PullToRefreshListView user_release_lv = null;

	private FishingPointAdapter UserReleaseTackleShopAdapter = null;
	
	/**
	 * Held shops, kept in display order; replies arrive as TackleShop lists and item clicks cast
	 * back to TackleShop, while the field itself is typed as Point.
	 */
	private ArrayList<Point> tackleShops=new ArrayList<Point>();
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 绑定数据
		UserReleaseTackleShopAdapter = new FishingPointAdapter(getActivity(),true,true);
		// user_release_lv is set in onCreateView, which runs before this lifecycle method.
		user_release_lv.setAdapter(UserReleaseTackleShopAdapter);

	}

	public static UserRelaseTackleShopFragment getInstance() {
		if (RelaseTackleShopFragment == null) {
			RelaseTackleShopFragment = new UserRelaseTackleShopFragment();
		}
		return RelaseTackleShopFragment;
	}

	public static void release() {
		RelaseTackleShopFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_release_fragment, container,
				false);

		user_release_lv = (PullToRefreshListView) view
				.findViewById(R.id.user_release_lv);
		listSetLoadProgressView(user_release_lv.getRefreshableView());
		// Both directions start enabled, but any later type-1 reply switches to pull-up only or to
		// no pulling, so pull-down is available only until the first pull-up load returns.
		user_release_lv.setMode(PullToRefreshBase.Mode.BOTH);
		user_release_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Pull-down asks relative to the first held shop and prepends the reply.
						loadMyReleaseTackleShop(0);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						loadMyReleaseTackleShop(1);

					}
				});
		user_release_lv.setOnItemClickListener(onitemclick);
		listSetLoadProgressView(user_release_lv.getRefreshableView());

		// The first load uses type 0; with nothing held it sends id 0 and prepends into the empty
		// list.
		loadMyReleaseTackleShop(0);

		return view;

	}

	private AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long arg3) {
			TackleShop tackleshop = (TackleShop) ((Adapter) parent
					.getAdapter()).getItem(position);
			if (tackleshop != null) {
				TackleShopDetailsActivity.launch(getActivity(), String.valueOf(tackleshop.getPointId()));
			}
		}

	};

	/**
	 * upOrDown 0 sends the first held shop's point id and prepends the reply; 1 sends the last
	 * one's and appends the reply. With held ids [12, 9, 4], 0 sends 12 and 1 sends 4; an empty
	 * list sends 0.
	 */
	private void loadMyReleaseTackleShop(final int upOrDown){
		long lastid=0L;
		if(tackleShops!=null&&tackleShops.size()>0){
			if(upOrDown==0){
				lastid=tackleShops.get(0).getPointId();
			}else if(upOrDown==1){
				lastid=tackleShops.get(tackleShops.size()-1).getPointId();
			}
		}
		ITackleShopContentProvide contentProvide=new TackleShopContentProvideImpl(getActivity());
		// The user id is sent as a string, followed by a fixed second argument, the direction, the
		// id narrowed to int and AppConfig.PAGESIZE.
		contentProvide.getMyShopList(String.valueOf(HappyFishingApplication.getInstance().getUserId_2()),String.valueOf(0), upOrDown, (int)lastid, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object content) {
				if(content!=null){
					if(tackleShops==null){
						tackleShops=new ArrayList<Point>();
					}
					ArrayList<TackleShop> tackleShopList=(ArrayList<TackleShop>) content;
					if(upOrDown==0){
						tackleShops.addAll(0, tackleShopList);
					}else if(upOrDown==1){
						// An empty older page ends the refresh and disables pulling, so the end of
						// the list stops asking for more.
						if(tackleShopList.size()>0){
							user_release_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}else{
							onContentFinish();
							user_release_lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						tackleShops.addAll(tackleShopList);
					}
					
					// The adapter gets the whole accumulated list, not just the new page.
					UserReleaseTackleShopAdapter.setList(tackleShops);
					UserReleaseTackleShopAdapter.notifyDataSetChanged();
				}
				
				
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				user_release_lv.onRefreshComplete();
				listSetEmptyView(user_release_lv.getRefreshableView(), -1, "");
				
			}
			
			@Override
			public void onContentFailre(String error) {
				
			}
		});
	}

	
}
