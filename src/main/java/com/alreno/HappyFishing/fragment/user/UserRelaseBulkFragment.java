/*
 * Shows the current user's bulk entries in a pull-to-refresh list and pages them in from a content
 * provider. onCreateView inflates the list, wires the pull-up listener and item clicks, and starts
 * a first load; onActivityCreated then attaches the adapter. loadRelaseBulks takes an id from one
 * end of the held list and asks for a page of the user's entries. On success it prepends or
 * appends them to bulks before handing the whole list to the adapter. Tapping a row opens the
 * detail screen for that Bulk.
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
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.adapter.userAdapter.UserBulkAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserRelaseBulkFragment extends BaseFragment {
	private static final String tag = UserRelaseBulkFragment.class
			.getSimpleName();

	/**
	 * Lazily created shared instance returned by getInstance; release clears it so the next
	 * getInstance call builds a fresh fragment.
	 */
	private static UserRelaseBulkFragment RelasebulkFragment = null;

	private PullToRefreshListView user_release_lv = null;

	private UserBulkAdapter UserReleaseBulkAdapter = null;
	/**
	 * Every page loaded so far: mode 0 replies go to the front and mode 1 replies to the back, so
	 * the first and last items give the ids sent with the next request.
	 */
	private ArrayList<Bulk> bulks = new ArrayList<Bulk>();

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 绑定数据
		 UserReleaseBulkAdapter = new UserBulkAdapter(getActivity(),false);

		// user_release_lv is assigned in onCreateView, which the fragment lifecycle runs before
		// this method.
		user_release_lv.setAdapter(UserReleaseBulkAdapter);

	}

	public static UserRelaseBulkFragment getInstance() {
		if (RelasebulkFragment == null) {
			RelasebulkFragment = new UserRelaseBulkFragment();
		}
		return RelasebulkFragment;
	}

	public static void release() {
		RelasebulkFragment = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_release_fragment, container,
				false);

		user_release_lv = (PullToRefreshListView) view
				.findViewById(R.id.user_release_lv);
		listSetLoadProgressView(user_release_lv.getRefreshableView());
		user_release_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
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

					}
				});
		// Pull-down does nothing here; pull-up stamps the last-updated label with the current date
		// and time, then loads the page after the last held entry.
		user_release_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						loadRelaseBulks(1);
					}

				});
		user_release_lv.setOnItemClickListener(onitemclick);
		// The first load uses mode 0; with the list still empty it sends id 0.
		loadRelaseBulks(0);
		return view;

	}

	private AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(
				AdapterView<?> parent, View view,
				int position, long arg3) {
			Bulk bulk = (Bulk) ((Adapter) parent.getAdapter()).getItem(position);
			BulkDetailsFragmentActivity.launch(getActivity(), bulk);
		}

	};
	/**
	 * upOrDown 0 sends the id of the first held entry and prepends the reply; 1 sends the id of
	 * the last one and appends the reply. With held ids [30, 25, 21], mode 0 sends 30 and mode 1
	 * sends 21; with nothing held both send 0.
	 */
	private void loadRelaseBulks(final int upOrDown ) {
		long lastId = 0L;
		
		if (bulks != null && bulks.size() > 0) {
			if (upOrDown== 0) {
				lastId = bulks.get(0).getId();
			} else if (upOrDown == 1) {
				lastId = bulks.get(bulks.size() - 1).getId();
			}
		}
		ITuanContentProvide contentProvide=new TuanContentProvideImpl(getActivity());
		// The id is narrowed from long to int for the request, and the page size comes from
		// AppConfig.PAGESIZE.
		contentProvide.getMyTuanList(HappyFishingApplication.getInstance().getUserId_2(),0,"", upOrDown, (int)lastId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object data) {
				if(data!=null){
					if(bulks==null){
						bulks=new ArrayList<Bulk>();
					}
					ArrayList<Bulk> bks=(ArrayList<Bulk>) data;
					if(upOrDown==0){
						bulks.addAll(0,bks);
					}else if(upOrDown==1){
						// An empty page on mode 1 ends the refresh and disables pulling, so no
						// further pull-up requests are made; a non-empty page leaves pull-up as
						// the only enabled direction.
						if(bks.size()>0){
							user_release_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}else{
							onContentFinish();
							user_release_lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						bulks.addAll(bks);
					}
					
					// The adapter is given the whole accumulated list each time, not just the new
					// page.
					UserReleaseBulkAdapter.setList(bulks);
					UserReleaseBulkAdapter.notifyDataSetChanged();
				}
				
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				user_release_lv.onRefreshComplete();
				// Finishing stops the refresh indicator and sets up the list's empty view through
				// the base class.
				listSetEmptyView(user_release_lv.getRefreshableView(), -1, "");
				
			}
			
			@Override
			public void onContentFailre(String error) {
				// A failed request ends the refresh the same way a finished one does.
				onContentFinish();
				
			}
		});
		
		
	}

}
