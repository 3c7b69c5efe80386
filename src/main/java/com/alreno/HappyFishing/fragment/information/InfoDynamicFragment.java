/*
 * Shows a pull-to-refresh list of Information items that works either as a browsable feed or as a
 * keyword search result. In feed mode, onCreateView shows a progress view and starts
 * AsyncLoadCacheInformation, which fills the list from the local store and then requests newer
 * items. Pulling down fetches items relative to the first entry and prepends them; pulling up
 * fetches items relative to the last entry and appends them. In search mode nothing loads until
 * search() clears the list and asks for the first page. Every response goes through
 * getInformationList, which merges it into dymlist, picks the pull mode, hands the list to the
 * adapter, and uses searchSeq to drop responses from superseded requests.
 */
package com.alreno.HappyFishing.fragment.information;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.information.InformationDetailActivity;
import com.alreno.HappyFishing.adapter.informationAdapter.InfoDynamicFragmentAdapater;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.provide.IInformationContentProvide;
import com.alreno.HappyFishing.provide.impl.InformationContentProvideImpl;
import com.alreno.HappyFishing.services.impl.InformationServiceImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class InfoDynamicFragment extends BaseFragment {
	private static final String tag = InfoDynamicFragment.class.getSimpleName();
	/**
	 * One shared instance returned by getInstance, so the keyword and search state set by one
	 * caller are seen by every other caller.
	 */
	private static InfoDynamicFragment dyn = null;
	private PullToRefreshListView info_fragment;
	private InfoDynamicFragmentAdapater dynAdapter = null;
	/**
	 * Backing list given to the adapter; PullDownRefresh takes its first entry as the pull-down
	 * anchor and its last entry as the pull-up anchor.
	 */
	ArrayList<Information> dymlist = new ArrayList<Information>();
	/**
	 * Anchor id for the next page request; when dymlist is empty it keeps whatever value the
	 * previous request used.
	 */
	private int pageBigenID = 0;
	private String keyword = "";
	/**
	 * Only read in onCreateView, so setSearch must be called before the view is created; true
	 * starts with pulling disabled and skips the cached load.
	 */
	private boolean search;
	/**
	 * Bumped by each search(); every request captures the value at send time, and its callbacks
	 * return early once the value no longer matches.
	 */
	private int searchSeq = 0;

	public boolean isSearch() {
		return search;
	}

	public void setSearch(boolean search) {
		this.search = search;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public static InfoDynamicFragment getInstance() {
		if (dyn == null) {
			dyn = new InfoDynamicFragment();
		}
		return dyn;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.information_fragment, container,
				false);
		info_fragment = (PullToRefreshListView) view
				.findViewById(R.id.info_fragment);
		dynAdapter = new InfoDynamicFragmentAdapater(getActivity());
		info_fragment.setAdapter(dynAdapter);
		info_fragment.getRefreshableView().setSelector(R.color.transparent);
		
		// A search view starts with pulling disabled because nothing is loaded until search()
		// runs.
		if(!search) {
			info_fragment.setMode(Mode.BOTH);
		} else {
			info_fragment.setMode(Mode.DISABLED);
		}

		info_fragment
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Direction 0 anchors on the first list entry; the label records when the
						// pull was made.
						PullDownRefresh(0);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
						String label = DateUtils.formatDateTime(
								getActivity(), System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Direction 1 anchors on the last list entry, and the returned page is
						// appended.
						PullDownRefresh(1);
					}
				});
		info_fragment.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1,
					int position, long arg3) {
				Adapter adapter = adapterView.getAdapter();
				// The item is taken from the list view's adapter by position; a null item is
				// ignored rather than opened.
				Information info = (Information) adapter.getItem(position);
				if (info != null) {
					// Tags the item with the News comment type before the detail screen receives
					// it.
					info.setCommentType(AppConfig.ObjectType.News);
					InformationDetailActivity.lunch(getActivity(), info);
				}
			}
		});

		// Only the feed preloads: cached rows appear first, and the task then triggers the network
		// refresh.
		if (!search) {
			listSetLoadProgressView(info_fragment.getRefreshableView());
			new AsyncLoadCacheInformation(getActivity()).execute();
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * For example, with ids 50 down to 41 shown, a pull-down anchors on 50 and a pull-up on 41.
	 * The news id is narrowed to int before it is stored.
	 */
	private void PullDownRefresh(int upOrDown) {
		listSetLoadProgressView(info_fragment.getRefreshableView());
		if (upOrDown == 1) {
			if (dymlist.size() > 0) {
				pageBigenID = (int) dymlist.get(dymlist.size() - 1).getNewsId();
			}
		} else if (upOrDown == 0) {
			if (dymlist.size() > 0) {
				pageBigenID = (int) dymlist.get(0).getNewsId();
			}
		}
		// Sends the user id, the current keyword (empty in the feed), the fixed type "-1" and the
		// page size.
		getInformationList(HappyFishingApplication.getInstance_2()
				.getUserId_2(), keyword, "-1", upOrDown, pageBigenID,
				AppConfig.PAGESIZE);
		Logger.i(tag, "upOrDown:+" + upOrDown + "pageBigenID:+" + pageBigenID);
	}
	
	/**
	 * Starts a fresh search: stores the keyword, empties the list, invalidates in-flight responses
	 * by bumping searchSeq, and requests direction 0 with anchor 0.
	 */
	public void search(String keyword) {
		this.keyword = keyword;
		if(dymlist == null) {
			dymlist = new ArrayList<Information>();
		}
		dymlist.clear();
		searchSeq++;
		listSetLoadProgressView(info_fragment.getRefreshableView());
		getInformationList(HappyFishingApplication.getInstance_2()
				.getUserId_2(), keyword, "-1", 0, 0, AppConfig.PAGESIZE);
	}

	/**
	 * 获取咨询动态数据
	 */
	@SuppressWarnings("unchecked")
	private void getInformationList(String userid, String title, String newsType,
			final int upOrDown, long beginId, int pageSize) {
		IInformationContentProvide contentprovide = new InformationContentProvideImpl(
				getActivity());
		final int seq = searchSeq;
		contentprovide.getDynList(userid, title, newsType, upOrDown, beginId,
				pageSize, new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object content) {
						if (seq != searchSeq) {
							return;
						}
						// A null or non-list payload is ignored.
						if (content == null || !(content instanceof ArrayList)) {
							return;
						}
						final ArrayList<Information> data = (ArrayList<Information>) content;

						if (dymlist == null) {
							dymlist = new ArrayList<Information>();
						}

						// Direction 0 inserts the page at the top in its own order; direction 1
						// appends it at the bottom.
						if (upOrDown == 0) {
							dymlist.addAll(0, data);
						} else if (upOrDown == 1) {
							dymlist.addAll(data);
						}

						// Called directly so the refresh indicator stops and the empty view is set
						// before the mode changes.
						onContentFinish();
						// A first page or older page shorter than PAGESIZE gives PULL_FROM_START,
						// or DISABLED when searching. Otherwise BOTH, or PULL_FROM_END when searching.
						if (data.size() < AppConfig.PAGESIZE
								&& (upOrDown == 1 || dymlist.size() == data.size())) {
							// Example: with 30 cached items, a pull-down returning 3 leaves
							// dymlist.size() at 33, not 3, so the mode stays BOTH. With a page
							// size of 10, a pull-up returning 3 lands here.
							if(search) {
								info_fragment.setMode(Mode.DISABLED);
							} else {
								info_fragment.setMode(Mode.PULL_FROM_START);
							}
						} else {
							if(!search) {
								info_fragment.setMode(Mode.BOTH);
							} else {
								info_fragment.setMode(Mode.PULL_FROM_END);
							}
						}
						// The whole list is handed to the adapter after every accepted response,
						// including an empty page.
						dynAdapter.setList(dymlist);
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						// Stale responses leave the indicator and the empty view untouched.
						if (seq != searchSeq) {
							return;
						}
						info_fragment.onRefreshComplete();
						// ListView shows this view only while the adapter has no rows; -1 keeps
						// the layout's default icon.
						listSetEmptyView(info_fragment.getRefreshableView(),
								-1, "没有数据显示");
					}

					@Override
					public void onContentFailre(String msg) {
						// A failure only swaps in the same empty view.
						listSetEmptyView(info_fragment.getRefreshableView(),
								-1, "没有数据显示");
					}
				});
	}

	/**
	 * Reads cached Information rows off the UI thread, then shows them on the UI thread before
	 * fresh data is requested.
	 */
	private class AsyncLoadCacheInformation extends
			AsyncTask<Void, Void, ArrayList<Information>> {
		private Context context;

		public AsyncLoadCacheInformation(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Information> doInBackground(Void... params) {
			List<Information> lists = InformationServiceImpl
					.getInstance(context).queryList();
			// The cast relies on queryList returning an ArrayList.
			return (ArrayList<Information>) lists;
		}

		@Override
		protected void onPostExecute(ArrayList<Information> result) {
			super.onPostExecute(result);
			// The cache replaces the list only when it has rows; a null or empty result leaves the
			// current contents.
			if (result != null && result.size() > 0) {
				if (dymlist == null) {
					dymlist = new ArrayList<Information>();
				}
				dymlist.clear();
				dymlist.addAll(result);
				dynAdapter.setList(dymlist);
			}
			// Always runs, so the network request anchors on the newest cached item, or on the
			// initial 0 when nothing was cached.
			PullDownRefresh(0);
		}
	}

}
