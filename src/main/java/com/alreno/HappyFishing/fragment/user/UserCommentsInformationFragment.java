/*
 * Fills a pull-to-refresh list with thirty locally generated sample comments; nothing is fetched.
 * onCreate builds the adapter from getDate before any view exists, and onCreateView attaches that
 * adapter and installs refresh listeners that only update the header label and end the refresh.
 * Row taps are received and ignored.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserMyCommtentsAdapter;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.comm.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *  用户评价资讯界面
 */
public class UserCommentsInformationFragment extends BaseFragment {

	private static final String tag = UserCommentsInformationFragment.class.getSimpleName();
	private PullToRefreshListView userCollectionInformation_lv = null;
	private UserMyCommtentsAdapter UserMyCommtentsAdapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		// Built once in onCreate, so each recreated view reuses the same adapter and the same
		// thirty comments.
		UserMyCommtentsAdapter = new UserMyCommtentsAdapter(getActivity());
		UserMyCommtentsAdapter.setList(getDate());
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.user_collection_information_fragment, container, false);
		userCollectionInformation_lv = (PullToRefreshListView) view.findViewById(R.id.userCollectionInformation_lv);
		
		userCollectionInformation_lv.setAdapter(UserMyCommtentsAdapter);

		// Both pull directions are enabled even though neither loads anything.
		userCollectionInformation_lv.setMode(Mode.BOTH);
		userCollectionInformation_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			// Only the last-updated label changes and the refresh ends here; no data is loaded.
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				// The pull time with date and abbreviated names, shown as the header's
				// last-updated text.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Nothing is loaded, so the refresh ends once the pull has been shown.
				refreshView.post(new Runnable() {
					public void run() {
						userCollectionInformation_lv.onRefreshComplete();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Nothing is loaded, so the refresh ends once the pull has been shown.
				refreshView.post(new Runnable() {
					public void run() {
						userCollectionInformation_lv.onRefreshComplete();
					}
				});
			}
		});
		userCollectionInformation_lv.setOnItemClickListener(onitemclick);

		return view;
	}
	/**
	 * Clicking a row has no effect.
	 */
	private OnItemClickListener onitemclick = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	};
	/**
	 * Builds 30 comments numbered 1 to 30; each object id is the class's simple name, then
	 * "---->", then the number, e.g. the last ends in "---->30".
	 */
	private ArrayList<Comment> getDate() {
		ArrayList<Comment> comments = new ArrayList<Comment>();
		for (int i = 1; i < 31; i++) {
			Comment com = new Comment();
			com.setCommentObjId(tag+"---->" + i);

			// The first five get stars 1 to 5; after that the value is (i*2) % 5, so i=6 gives 2,
			// i=7 gives 4, i=8 gives 1 and i=10 gives 0, keeping every later value between 0 and
			// 4.
			if (i <= 5) {
				com.setStar(i);
			} else {
				com.setStar((i*2) % 5);
			}
       
			// Every comment gets the current time in "yyyy-MM-dd hh:mm", where hh is the 12-hour
			// clock with no AM/PM marker.
			com.setCommentTime(new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
			comments.add(com);
		}
		return comments;
	}

}
