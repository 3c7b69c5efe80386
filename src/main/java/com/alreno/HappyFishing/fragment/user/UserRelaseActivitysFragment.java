/*
 * Lists the signed-in user's activities in a pull-to-refresh list, loaded page by page from the
 * server. onCreateView builds the list in pull-up-only mode, attaches the adapter and starts a
 * first load. Each pull calls loadMyReleaseActivities with 0 or 1, which anchors on the first or
 * last cached activity id and calls ActivitiesContentProvideImpl.getMyActList. Its callback merges
 * the page into the shared activities list and refreshes the adapter. Tapping a row opens that
 * activity's detail screen.
 */
package com.alreno.HappyFishing.fragment.user;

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
import com.alreno.HappyFishing.activity.information.ActivitiesDetailActivity;
import com.alreno.HappyFishing.adapter.userAdapter.UserReleaseActivitiesAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.provide.IActivitiesContentProvide;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserRelaseActivitysFragment extends  BaseFragment {

	private static final String tag = UserRelaseActivitysFragment.class.getSimpleName();
	/**
	 * Instance returned by getInstance and kept until release() clears it, so the activities cache
	 * survives between uses.
	 */
	private static UserRelaseActivitysFragment relaseActFragment=null;
	
	private PullToRefreshListView user_release_lv = null;
	private UserReleaseActivitiesAdapter userReleaseActivitiesAdapter = null;
	/**
	 * Every activity loaded so far, in display order; its ends give the anchor ids for the next
	 * pull.
	 */
	private ArrayList<Activities> activities = new ArrayList<Activities>();
	
	/**
	 * Creates the instance on first use or after release(), otherwise returns the stored one.
	 */
	public static UserRelaseActivitysFragment getInstance(){
		if (relaseActFragment == null) {
			relaseActFragment = new UserRelaseActivitysFragment();
		}
		return relaseActFragment;
	}
	public static void release(){
		relaseActFragment=null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Logger.i(tag,"onCreateView");
		View view = inflater.inflate(R.layout.user_release_fragment, container, false);
		user_release_lv = (PullToRefreshListView) view.findViewById(R.id.user_release_lv);
		listSetLoadProgressView(user_release_lv.getRefreshableView());
		// A new adapter per view, empty until a load passes it the cached activities.
		userReleaseActivitiesAdapter=new UserReleaseActivitiesAdapter(getActivity());
		user_release_lv.setAdapter(userReleaseActivitiesAdapter);
		// Only pulling up from the end is enabled at first; an empty pull-up page later switches
		// pulls off entirely.
		user_release_lv.setMode(Mode.PULL_FROM_END);
		user_release_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                // The load is requested before the header label is updated.
                loadMyReleaseActivities(0);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                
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

                // Direction 1 loads the page after the last cached activity.
                loadMyReleaseActivities(1);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
              
            }
        });
		
		user_release_lv.setOnItemClickListener(onitemclick);
		// First load; with no cached activities the anchor is 0.
		loadMyReleaseActivities(0);
		return view;
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	private OnItemClickListener onitemclick =new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int pos,
                long arg3) {
            // The whole Activities object of the clicked row is handed to the detail screen, not
            // only its id.
            Activities acts = (Activities) ((Adapter) adapter.getAdapter()).getItem(pos);
            ActivitiesDetailActivity.launch(getActivity(),acts);
            
        }
    };
    
    /**
     * 加载我的发起的活动
     * 
     * @param upOrDown
     *            翻页类型 0:下拉刷新 1:上拉加载更多
     */
    private void loadMyReleaseActivities(int upOrDown) {

        // Ids are numeric here; e.g. a last cached id of 42 is sent as "42", and 0 is sent when
        // the cache is empty.
        long lastId = 0;

        if (activities != null && activities.size() > 0) {
            if (upOrDown == 0) {
                lastId = activities.get(0).getActivitiesId();
            } else if (upOrDown == 1) {
                lastId = activities.get(activities.size() - 1).getActivitiesId();
            }
        }

        IActivitiesContentProvide contentProvide = new ActivitiesContentProvideImpl(getActivity());
        // Sends the current user id, 1, the direction, the anchor as text and the page size.
        contentProvide.getMyActList(HappyFishingApplication.getInstance_2().getUserId_2(),1, upOrDown, String.valueOf(lastId), AppConfig.PAGESIZE, new ILeheContentResponseProvide() {
            
            @Override
            public void onContentSuccess(Object data) {
                // A null result leaves the list and adapter unchanged.
                if (data != null) {
                    if (activities == null) {
                        activities = new ArrayList<Activities>();
                    }

                    ArrayList<Activities> list = (ArrayList<Activities>) data;
                    // Pull-down pages go before the cached activities in their received order;
                    // pull-up pages go after them.
                    if (upOrDown == 0) {
                        activities.addAll(0, list);
                    } else if (upOrDown == 1) {
                        if (list.size() > 0) {
                            user_release_lv.setMode(Mode.PULL_FROM_END);
                        } else {
                            // An empty pull-up page ends the refresh and disables both pulls until
                            // the view is created again.
                            onContentFinish();
                            user_release_lv.setMode(Mode.DISABLED);
                        }
                        activities.addAll(list);
                    }
                        // The adapter is given the cached list and then told its data changed.
                        userReleaseActivitiesAdapter.setList(activities);
                        userReleaseActivitiesAdapter.notifyDataSetChanged();
                    }
            }
            
            @Override
            public void onContentStart() {
               //开始刷新数据对画面不做任何处理
            }
            
            @Override
            public void onContentFinish() {
                 // Also reached from the success path when a pull up returns an empty page.
                 user_release_lv.onRefreshComplete();
                 listSetEmptyView(user_release_lv.getRefreshableView(),
                         -1,"");
            }
            
            @Override
            public void onContentFailre(String msg) {
            	
            }
        });
    }
}
