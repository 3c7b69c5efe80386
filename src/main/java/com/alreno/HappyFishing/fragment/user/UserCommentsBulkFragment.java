/*
 * Shows a fixed list of 30 generated Comment objects in a pull-to-refresh list without making any
 * request. getDate builds the comments once in onCreate and hands them to the adapter before
 * onCreateView attaches it. Both pull directions only stamp the last-updated label and end the
 * refresh, and tapping an item does nothing.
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

public class UserCommentsBulkFragment extends BaseFragment {
    /**
     * Used in getDate as the prefix of every generated comment id.
     */
    private static final String tag = UserCommentsBulkFragment.class.getSimpleName();
    private PullToRefreshListView userCollectionInformation_lv = null;
    /**
     * Created and filled in onCreate, so the list already has its 30 items when onCreateView sets
     * it.
     */
    private UserMyCommtentsAdapter UserMyCommtentsAdapter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	UserMyCommtentsAdapter = new UserMyCommtentsAdapter(getActivity());
    	UserMyCommtentsAdapter.setList(getDate());
    }
    
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.user_collection_information_fragment, container, false);
		// Reuses the same layout resource and list id as UserCollectionInformationFragment.
		userCollectionInformation_lv = (PullToRefreshListView) view.findViewById(R.id.userCollectionInformation_lv);
		userCollectionInformation_lv.setAdapter(UserMyCommtentsAdapter);
		// BOTH allows pulling at the top and at the bottom, so either listener method below can
		// fire.
		userCollectionInformation_lv.setMode(Mode.BOTH);
		userCollectionInformation_lv
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
						String label = DateUtils
                                        .formatDateTime(
                                                getActivity(),
                                                System.currentTimeMillis(),
                                                DateUtils.FORMAT_SHOW_TIME
                                                        | DateUtils.FORMAT_SHOW_DATE
                                                        | DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Nothing is loaded, so the refresh ends once the pull has been shown.
						refreshView.post(new Runnable() {
							public void run() {
								userCollectionInformation_lv.onRefreshComplete();
							}
						});

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
						String label = DateUtils
								.formatDateTime(
										getActivity(),
										System.currentTimeMillis(),
										DateUtils.FORMAT_SHOW_TIME
												| DateUtils.FORMAT_SHOW_DATE
												| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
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
     * 点击item事件
     */
	private OnItemClickListener onitemclick = new OnItemClickListener() {
		// Empty handler, so tapping a comment has no effect.
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {}
	};
	
	/**
	 * Builds comments numbered 1 to 30. Each id is the class's simple name, the arrow text and the
	 * number, such as UserCommentsBulkFragment---->7.
	 */
	private ArrayList<Comment> getDate(){
		ArrayList<Comment> list = new ArrayList<Comment>();
		for(int i=1;i<31;i++){
			Comment com = new Comment();
			com.setCommentObjId(tag+"---->"+i);
			// The first five comments get 1 to 5 stars. After that i*2%5 gives 0 to 4; for example
			// i=6 gives 12%5=2 and i=10 gives 0.
			if(i<=5){
				com.setStar(i);
			}else{
				com.setStar(i*2%5);
			}
			// Every comment gets the current time. The hh pattern gives the hour on a 12-hour
			// clock with no AM/PM marker, so 14:05 shows as 02:05.
			com.setCommentTime(new SimpleDateFormat("yyyy-MM-dd hh:mm").format(new Date()));
			list.add(com);
		}
		return list;
	}
	
}
