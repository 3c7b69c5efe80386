/*
 * Lists the current user's fishing points in a pull-to-refresh list and loads them page by page
 * from a fishing-point provider. onCreateView inflates the list, wires the pull listeners and item
 * clicks, empties the held list and starts an append load; onActivityCreated attaches the adapter.
 * loadData picks a boundary id from the held list and requests a page for the user. On success it
 * merges the reply into arrayList and gives that list to the adapter. Tapping a row opens the
 * point detail screen by the point's id.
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
import com.alreno.HappyFishing.activity.finshpoint.FinshPointDetailsActivity;
import com.alreno.HappyFishing.adapter.finshpointAdapter.FishingPointAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.Point;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IFishingPointContentProvide;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserRelaseFishingPointFragment extends BaseFragment {
	private static final String tag = UserRelaseFishingPointFragment.class
			.getSimpleName();
	/**
	 * Lazily built shared instance; release sets it back to null so that getInstance creates a new
	 * one.
	 */
	private static UserRelaseFishingPointFragment RelaseFishingPointFragment = null;

	private PullToRefreshListView user_release_lv = null;

	/**
	 * Held points in display order; replies are FishingPoint lists stored here as Point, and item
	 * clicks cast the adapter's items back to FishingPoint.
	 */
	ArrayList<Point> arrayList=new ArrayList<Point>();
	private FishingPointAdapter UserReleaseFishingPointAdapter = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 绑定数据
		UserReleaseFishingPointAdapter = new FishingPointAdapter(getActivity(),false,true);
		// user_release_lv is set in onCreateView, which the fragment lifecycle runs before this
		// method.
		user_release_lv.setAdapter(UserReleaseFishingPointAdapter);

	}

	public static UserRelaseFishingPointFragment getInstance() {
		if (RelaseFishingPointFragment == null) {
			RelaseFishingPointFragment = new UserRelaseFishingPointFragment();
		}
		return RelaseFishingPointFragment;
	}

	public static void release() {
		RelaseFishingPointFragment = null;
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
						// Pull-down loads with type 0, which asks relative to the first held point
						// and prepends the reply.
						loadData(0);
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
						loadData(1);

					}
				});
		user_release_lv.setOnItemClickListener(onitemclick);

		// The held list is emptied before the first load, so the first request sends id 0 and
		// appends into an empty list.
		if(arrayList==null){
			arrayList=new ArrayList<Point>();
		}
		arrayList.clear();
		loadData(1);
		return view;

	}

	private AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long arg3) {
			FishingPoint finshingpoint = (FishingPoint) ((Adapter) parent
					.getAdapter()).getItem(position);
			// A null item is ignored; otherwise the point id is turned into a string for the
			// detail screen.
			if (finshingpoint != null) {
				String ft = String.valueOf(finshingpoint.getPointId());
				FinshPointDetailsActivity.launch(getActivity(), ft);
			}
		}

	};

	/**
	 * loadtype 0 sends the first held point's id and prepends the result. loadtype 1 sends the
	 * last held point's id and appends the older ones.
	 */
	private void loadData(final int loadtype) {
		// With held ids [40, 33, 27], type 0 sends 40 and type 1 sends 27, and an empty list sends
		// 0; the ids are narrowed to int.
		int lastid=0;
		if(arrayList==null){
			arrayList=new ArrayList<Point>();
		}
		if(arrayList.size()>0){
			if(loadtype==0){
			lastid=(int)arrayList.get(0).getPointId();
			}else if(loadtype==1){
				lastid=(int)arrayList.get(arrayList.size()-1).getPointId();
			}
		}else {
			lastid=0;
		}
		IFishingPointContentProvide contentProvide=new FishingPointContentProvideImpl(getActivity());
		// The user id is sent as a string, followed by a fixed second argument, the load type, the
		// boundary id and AppConfig.PAGESIZE.
		User user=HappyFishingApplication.getInstance().getUser_2();

		contentProvide.getMyPointList(String.valueOf(user.getId()),String.valueOf(1), loadtype, lastid, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			@Override
			public void onContentSuccess(Object object) {
				if(object!=null){
					if(arrayList==null){
						arrayList=new ArrayList<Point>();
					}
					ArrayList<FishingPoint> arraylist=(ArrayList<FishingPoint>) object;
					if(loadtype==0){
						arrayList.addAll(0, arraylist);
					}else if(loadtype==1){
						// An empty older page ends the refresh and turns pulling off, so the end
						// of the list stops asking. A non-empty one leaves only pull-up enabled,
						// which also takes away pull-down after the first such page.
						if(arraylist.size()>0){
							user_release_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}else{
							onContentFinish();
							user_release_lv.setMode(PullToRefreshBase.Mode.DISABLED);
						}
						arrayList.addAll(arraylist);
					}

					// The adapter always receives the whole held list and is then told to redraw.
					UserReleaseFishingPointAdapter.setList(arrayList);
					UserReleaseFishingPointAdapter.notifyDataSetChanged();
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
