/*
 * Lists favorites of type code 4 for the user id held by HappyFishingApplication with
 * pull-to-refresh paging, and opens TackleShopDetailsActivity when an entry is tapped. Each
 * onResume empties favroites and calls loadingData(0), which then sends cursor 0. A pull-up at the
 * end calls loadingData(1): the last item's favId becomes the cursor and the result is appended,
 * while direction 0 uses the first item's favId and prepends. The favroites list is read by
 * loadingData, filled by its callback and handed to the adapter after each non-null response. The
 * instance is cached statically until release() is called.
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
import com.alreno.HappyFishing.activity.finshpoint.TackleShopDetailsActivity;
import com.alreno.HappyFishing.adapter.userAdapter.UserFavoriteAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Favroite;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserCollectionFishshopFragment extends BaseFragment {

    @SuppressWarnings("unused")
    private static final String tag = UserCollectionFishshopFragment.class
            .getSimpleName();
    /**
     * Cached instance for getInstance. It keeps the fragment and its loaded list alive across
     * calls until release() clears it.
     */
    private static UserCollectionFishshopFragment fishshopFragment = null;
    private PullToRefreshListView userCollectionFishshop_lv = null;
    /**
     * Built in onCreate, which always runs before onCreateView sets it on the list.
     */
    private UserFavoriteAdapter userfishshopAdapter = null;
    /**
     * Favorites in display order. Index 0 supplies the pull-down cursor and the last index the
     * pull-up cursor; onResume empties it.
     */
    private ArrayList<Favroite>favroites = new ArrayList<Favroite>();

    /**
     * Creates the fragment only when no cached one exists, otherwise returns the cached one.
     */
    public static UserCollectionFishshopFragment getInstance() {
        if (fishshopFragment == null) {
            fishshopFragment = new UserCollectionFishshopFragment();
        }
        return fishshopFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is available because a fragment is attached before its onCreate runs.
        userfishshopAdapter = new UserFavoriteAdapter(getActivity());
    }

    public static void release() {
        fishshopFragment = null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_collection_fishshop_fragment,
                container, false);
        userCollectionFishshop_lv = (PullToRefreshListView) view
                .findViewById(R.id.userCollectionFishshop_lv);
        userCollectionFishshop_lv.setAdapter(userfishshopAdapter);
        // With PULL_FROM_END only a pull at the bottom starts a refresh, which reaches
        // onPullUpToRefresh. The mode is set again in onResume and after a non-empty pull-up page,
        // and becomes DISABLED after an empty one.
        userCollectionFishshop_lv.setMode(Mode.PULL_FROM_END);
        userCollectionFishshop_lv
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
                        // Direction 0 takes the first item's id as the cursor, and the result is
                        // inserted at the front.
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
                        // Direction 1 takes the last item's id as the cursor, and the result is
                        // appended at the end.
                        loadingData(1);
                    }
                });
        userCollectionFishshop_lv.setOnItemClickListener(onitemclick);
        return view;
    }
    
    
    @Override
    public void onResume() {
        super.onResume();  
        // Emptying the list makes the following loadingData(0) send cursor 0, so the screen
        // reloads instead of prepending to the entries it already had.
        if(favroites!=null){
            favroites.clear();
        }
        // Undoes a DISABLED mode left by an earlier empty pull-up page, so paging is possible
        // again.
        userCollectionFishshop_lv.setMode(Mode.PULL_FROM_END);
        loadingData(0);
    }

    /**
     * 点击item事件
     */
    private OnItemClickListener onitemclick = new OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The adapter the ListView holds is asked for the item at this position, so any header
            // wrapper is taken into account.
            Favroite favroite = (Favroite) parent.getAdapter().getItem(position);
            // Passes favObjId to the detail screen; favId is only the paging cursor.
            TackleShopDetailsActivity.launch(getActivity(), favroite.getFavObjId());
        }
    };
    
    /**
     * 加载数据
     * 
     * @param upOrDown 0:下拉加载 1:上拉加载
     */
    private void loadingData(final int upOrDown) {
        // An empty list gives cursor 0 in both directions. Example: with favIds [30, 22, 18],
        // direction 0 sends 30 and direction 1 sends 18; other direction values send 0.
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
        // Passes the user id string, type code "4", the direction, the cursor cast to int and
        // AppConfig.PAGESIZE, with a callback that updates this fragment.
        favroiteContentProvide.getMyFavList(String.valueOf(
                HappyFishingApplication.getInstance_2().getUserId_2()),
                String.valueOf(4), upOrDown, (int) lastId,
                AppConfig.PAGESIZE, new ILeheContentResponseProvide() {

                    @Override
                    public void onContentSuccess(Object content) {
                        // A null result changes nothing and does not end the indicator from this
                        // method.
                        if (content != null) {
                            // Recreates the list if it is null, so the addAll calls always have a
                            // target.
                            if (favroites == null) {
                                favroites = new ArrayList<Favroite>();
                            }
                            // Unchecked cast, so any other result type throws ClassCastException
                            // here.
                            ArrayList<Favroite> list = (ArrayList<Favroite>) content;
                            if (upOrDown == 0) {
                                // The new items go ahead of the current ones. Example: [30, 22]
                                // with the result [40, 35] becomes [40, 35, 30, 22], and the next
                                // pull-down cursor is then 40.
                                favroites.addAll(0, list);
                            } else if (upOrDown == 1) {
                                // The mode is decided only for pull-up results; pull-down results
                                // leave it alone.
                                if (list.size() > 0) {
                                    userCollectionFishshop_lv
                                            .setMode(Mode.PULL_FROM_END);
                                } else {
                                    // No items in a pull-up page means the end is reached. The
                                    // indicator is finished here, and pulling stays disabled until
                                    // onResume or onCreateView resets the mode.
                                    onContentFinish();
                                    userCollectionFishshop_lv
                                            .setMode(Mode.DISABLED);
                                }
                                // Appended after the mode decision; an empty page adds nothing.
                                favroites.addAll(list);
                            }
                            // The same list object is passed every time, then the adapter redraws.
                            userfishshopAdapter.setList(favroites);
                            userfishshopAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentFinish() {
                        // Completes the pull indicator, then hands the inner ListView to the base
                        // fragment's listSetEmptyView with -1 and an empty string.
                        userCollectionFishshop_lv.onRefreshComplete();
                        listSetEmptyView(userCollectionFishshop_lv.getRefreshableView(), -1, "");
                    }

                    @Override
                    public void onContentFailre(String failre) {
                        // On failure the indicator is ended and the list is kept unchanged, so
                        // pulling again retries with the same cursor.
                        onContentFinish();
                    }
                });

    }
}
