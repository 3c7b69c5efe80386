/*
 * Shows a fixed list of 30 sample information items in a pull-to-refresh list. onCreateView
 * inflates the list and wires the pull and click listeners. onActivityCreated then builds the
 * adapter, fills it from getDate and attaches it. No provider is called, so the list content is
 * the same on every run.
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
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserReleaseInformationAdapter;
import com.alreno.HappyFishing.model.Information;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserRelaseInformationFragment extends BaseFragment {
	private static final String tag = UserRelaseInformationFragment.class
			.getSimpleName();

	private PullToRefreshListView user_release_lv = null;

	private UserReleaseInformationAdapter UserReleaseInformationAdapter = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 绑定数据
		UserReleaseInformationAdapter = new UserReleaseInformationAdapter(
				getActivity());
		// The adapter gets its rows from the sample list built by getDate before it is attached to
		// the list.
		UserReleaseInformationAdapter.setList(getDate());
		// user_release_lv is set in onCreateView, which runs before this lifecycle method.
		user_release_lv.setAdapter(UserReleaseInformationAdapter);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_release_fragment, container,
				false);

		user_release_lv = (PullToRefreshListView) view
				.findViewById(R.id.user_release_lv);

		// Both pull directions are enabled, but the handlers only log, update the last-updated
		// label and end the refresh. The list contents never change on a pull.
		user_release_lv.setMode(PullToRefreshBase.Mode.BOTH);
		// Both handlers format the time the same way; only the log text differs between them.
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
						// The label shows the current date and time in abbreviated form, formatted
						// by DateUtils.
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Nothing is loaded, so the refresh ends once the pull has been shown.
						refreshView.post(new Runnable() {
							public void run() {
								user_release_lv.onRefreshComplete();
							}
						});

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
						// Nothing is loaded, so the refresh ends once the pull has been shown.
						refreshView.post(new Runnable() {
							public void run() {
								user_release_lv.onRefreshComplete();
							}
						});

					}
				});
		user_release_lv.setOnItemClickListener(onitemclick);

		return view;

	}

	/**
	 * Builds 30 items with ids 1 to 30 and titles "title1" to "title30". Every item gets the same
	 * fixed image URI, and no other fields are set here.
	 */
	private ArrayList<Information> getDate() {
		ArrayList<Information> information = new ArrayList<Information>();

		// The loop runs for i = 1 through 30, since the bound 31 is excluded.
		for (int i = 1; i < 31; i++) {
			Information info = new Information();
			info.setNewsId(i);
			info.setTitle("title" + i);
			
			info.setImageUri("http://s.cn.bing.net/az/hprichbg/rb/HistoricPeakRedTram_ZH-CN6614337577_1366x768.jpg");
			information.add(info);
		}

		return information;
	}

	private AdapterView.OnItemClickListener onitemclick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long arg3) {
		}

	};

}
