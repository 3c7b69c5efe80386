/*
 * Lists favorites of type code 6 for the user id held by HappyFishingApplication with
 * pull-to-refresh paging, and opens InformationDetailActivity through lunch when an entry is
 * tapped. onResume clears favroites and calls loadingData(0) with cursor 0. A pull-up at the end
 * calls loadingData(1), which sends the last item's favId and appends the result; direction 0
 * sends the first item's favId and prepends. The response callback writes into the same favroites
 * list that loadingData reads, and passes that list to the adapter. getInstance caches one
 * instance statically until release() drops it.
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
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.information.InformationDetailActivity;
import com.alreno.HappyFishing.adapter.userAdapter.UserFavoriteAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Favroite;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserCollectionInformationFragment extends BaseFragment {

	@SuppressWarnings("unused")
	private static final String tag = UserCollectionInformationFragment.class
			.getSimpleName();
	/**
	 * Instance kept by getInstance until release() sets it to null, so the fragment and its list
	 * survive between calls.
	 */
	private static UserCollectionInformationFragment infoFragment = null;
	private PullToRefreshListView userCollectionInformation_lv = null;
	/**
	 * Created in onCreate, ahead of onCreateView, which puts it on the list.
	 */
	private UserFavoriteAdapter userinformationAdapter = null;
	/**
	 * Items in display order. The first element is the pull-down cursor and the last the pull-up
	 * cursor; cleared on each onResume.
	 */
	private ArrayList<Favroite> favroites = new ArrayList<Favroite>();

	/**
	 * Returns the cached fragment, creating it only when the field is null.
	 */
	public static UserCollectionInformationFragment getInstance() {
		if (infoFragment == null) {
			infoFragment = new UserCollectionInformationFragment();
		}
		return infoFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		userinformationAdapter = new UserFavoriteAdapter(getActivity());
	}

	public static void release() {
		infoFragment = null;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.user_collection_information_fragment, container, false);
		userCollectionInformation_lv = (PullToRefreshListView) view
				.findViewById(R.id.userCollectionInformation_lv);
		userCollectionInformation_lv.setAdapter(userinformationAdapter);
        listSetLoadProgressView(userCollectionInformation_lv.getRefreshableView());
		// PULL_FROM_END lets only a pull at the bottom trigger a refresh, which goes to
		// onPullUpToRefresh. An empty pull-up page switches the mode to DISABLED, and onResume
		// sets it back.
		userCollectionInformation_lv.setMode(Mode.PULL_FROM_END);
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
	                    // Direction 0 makes the first item's id the cursor and puts the result at
	                    // the front.
	                    loadingData(0);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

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
						// Direction 1 makes the last item's id the cursor and appends the result.
						loadingData(1);
					}
				});
		userCollectionInformation_lv.setOnItemClickListener(onitemclick);
		return view;
	}

    @Override
    public void onResume() {
        super.onResume();  
        // Emptying the list first makes the reload send cursor 0, so the old entries are not kept
        // beside the new ones.
        if(favroites!=null){
            favroites.clear();
        }
        // Restores pull-up after an earlier empty page disabled it.
        userCollectionInformation_lv.setMode(Mode.PULL_FROM_END);
        loadingData(0);
    }
    
	/**
     * 点击item事件
     */
	private OnItemClickListener onitemclick = new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
            // The item comes from the ListView's own adapter, so the position is mapped with any
            // header wrapper in place.
            Favroite favroite = (Favroite) parent.getAdapter().getItem(position);
            // Opens the detail screen with favObjId; favId serves only as the paging cursor.
            InformationDetailActivity.lunch(getActivity(), favroite.getFavObjId());
		}
	};
    
    /**
     * 加载数据
     * 
     * @param upOrDown 0:下拉加载 1:上拉加载
     */
    private void loadingData(final int upOrDown) {
        // Cursor 0 is used whenever the list is empty. Example: with favIds [12, 9, 4], direction
        // 0 sends 12 and direction 1 sends 4.
        long lastId = 0;
        if (favroites != null && favroites.size() > 0) {
            if (upOrDown == 0) {
                lastId = favroites.get(0).getFavId();
            } else if (upOrDown == 1) {
                lastId = favroites.get(favroites.size() - 1).getFavId();
            }
        }
        IFavroiteContentProvide favroiteContentProvide = new FavroiteContentProvideImpl(
                getActivity());
        // Sends the user id string, type code "6", the direction, the int-cast cursor and
        // AppConfig.PAGESIZE.
        favroiteContentProvide.getMyFavList(String.valueOf(
                HappyFishingApplication.getInstance_2().getUserId_2()),
                String.valueOf(6), upOrDown, (int) lastId,
                AppConfig.PAGESIZE, new ILeheContentResponseProvide() {

                    @Override
                    public void onContentSuccess(Object content) {
                        // A null result leaves the list, the adapter and the mode unchanged.
                        if (content != null) {
                            if (favroites == null) {
                                favroites = new ArrayList<Favroite>();
                            }
                            // The result is cast without a check; a different type throws
                            // ClassCastException here.
                            ArrayList<Favroite> list = (ArrayList<Favroite>) content;
                            if (upOrDown == 0) {
                                // Example: [12, 9] with the result [20, 15] becomes [20, 15, 12,
                                // 9], so the next pull-down sends 20.
                                favroites.addAll(0, list);
                            } else if (upOrDown == 1) {
                                // Only pull-up results decide whether paging stays on.
                                if (list.size() > 0) {
                                    userCollectionInformation_lv
                                            .setMode(Mode.PULL_FROM_END);
                                } else {
                                    // An empty pull-up page ends paging. The indicator is stopped
                                    // here, and pulling is disabled until onResume sets the
                                    // mode again.
                                    onContentFinish();
                                    userCollectionInformation_lv
                                            .setMode(Mode.DISABLED);
                                }
                                // Appends after the mode is settled; an empty page adds nothing.
                                favroites.addAll(list);
                            }
                            // The adapter is given the same list object each time, then redraws.
                            userinformationAdapter.setList(favroites);
                            userinformationAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentFinish() {
                        // Ends the pull indicator, then calls the base fragment's listSetEmptyView
                        // on the inner ListView with -1 and an empty string.
                        userCollectionInformation_lv.onRefreshComplete();
                        listSetEmptyView(userCollectionInformation_lv.getRefreshableView(), -1, "");
                    }

                    @Override
                    public void onContentFailre(String failre) {
                        // A failure only ends the indicator; the list and the cursor stay as they
                        // were for the next pull.
                        onContentFinish();
                    }
                });

    }
}
