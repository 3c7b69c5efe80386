/*
 * Lists the user's favorites of type "5" in a pull-to-refresh list, and opens the group-buy detail
 * screen for a tapped entry. getInstance hands out one shared instance until release clears it.
 * onCreate builds the adapter, onCreateView binds it and maps pull gestures to loadingData, and
 * onResume empties favroites and reloads from the start. Each response is merged into favroites at
 * the head or tail, depending on direction, and the whole list is pushed to the adapter. An empty
 * append page disables pulling, and failure only stops the indicator.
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
import com.alreno.HappyFishing.adapter.userAdapter.UserFavoriteAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Favroite;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserCollectionBulkFragment extends BaseFragment {

    private final static String tag = UserCollectionBulkFragment.class.getSimpleName();

    /**
     * Lazily created shared instance. release resets it, so the next getInstance builds a new
     * fragment.
     */
    private static UserCollectionBulkFragment bulkFragment = null;

    private PullToRefreshListView userCollectionBulk_lv;

    private UserFavoriteAdapter userbulkAdapter = null;

    /**
     * Favorites in display order. The first entry anchors direction 0 requests and the last
     * anchors direction 1.
     */
    private ArrayList<Favroite> favroites = new ArrayList<Favroite>();


    public static UserCollectionBulkFragment getInstance() {
        if (bulkFragment == null)
            bulkFragment = new UserCollectionBulkFragment();
        return bulkFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate so that it exists before onCreateView binds it to the list.
        userbulkAdapter = new UserFavoriteAdapter(getActivity());
    }


    public static void release() {
        bulkFragment = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_collection_bulk_fragment, container, false);
        userCollectionBulk_lv = (PullToRefreshListView) view.findViewById(R.id.userCollectionBulk_lv);
        listSetLoadProgressView(userCollectionBulk_lv.getRefreshableView());

        userCollectionBulk_lv.setAdapter(userbulkAdapter);
        //设置上拉加载
        userCollectionBulk_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Pull-down requests direction 0 and pull-up direction 1, and both stamp the abbreviated
        // current date and time as the last-updated label.
        userCollectionBulk_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                loadingData(0);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                loadingData(1);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
        });
        userCollectionBulk_lv.setOnItemClickListener(onItemclick);

        return view;
    }

    /**
     * Defers entirely to the base class. The static instance is cleared only by release, not here
     * or in onDestroyView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptying favroites before the load makes lastId 0, so the first page replaces old
        // entries rather than being prepended to them. Setting PULL_FROM_END again re-enables
        // pull-up after an empty page turned it off.
        if (favroites != null)
            favroites.clear();
        userCollectionBulk_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        loadingData(0);
    }

    //加载数据
    private void loadingData(final int upOrDown) {
        // Anchor choice: with favIds 90, 80, 70, direction 0 sends 90 and direction 1 sends 70,
        // and an empty list sends 0. The (int) cast drops the high 32 bits of a larger favId.
        long lastId = 0;
        if (favroites != null && favroites.size() > 0) {
            if (upOrDown == 0)
                lastId = favroites.get(0).getFavId();
            else if (upOrDown == 1) {
                lastId = favroites.get(favroites.size() - 1).getFavId();
            }
        }
        IFavroiteContentProvide favroiteContentProvide = new FavroiteContentProvideImpl(getActivity());
        // Same request shape as the activities favorites screen, differing only in the type code
        // "5".
        favroiteContentProvide.getMyFavList(String.valueOf(HappyFishingApplication.getInstance_2().getUserId_2()), String.valueOf(5),
                upOrDown, (int) lastId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        // Null content changes neither the list nor the adapter.
                        if (content != null) {
                            if (favroites == null)
                                favroites = new ArrayList<Favroite>();
                            ArrayList<Favroite> list = (ArrayList<Favroite>) content;
                            // Direction 0 places the page in front of existing entries in its own
                            // order; right after onResume the list is empty, so this is a plain
                            // fill.
                            if (upOrDown == 0)
                                favroites.addAll(0, list);
                            else if (upOrDown == 1) {
                                // An empty append page ends the refresh indicator and switches
                                // pulling off. Pulling stays off until onCreateView or onResume
                                // sets PULL_FROM_END again, since only an append can turn it back on.
                                if (list.size() > 0)
                                    userCollectionBulk_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                else {
                                    onContentFinish();
                                    userCollectionBulk_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                                }
                                favroites.addAll(list);
                            }
                            // Every successful merge hands the full list to the adapter and
                            // notifies it.
                            userbulkAdapter.setList(favroites);
                            userbulkAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onContentFinish() {
                        // Stops the refresh indicator and sets the empty view. It is also invoked
                        // directly by the empty-append branch and by onContentFailre.
                        userCollectionBulk_lv.onRefreshComplete();
                        listSetEmptyView(userCollectionBulk_lv.getRefreshableView(), -1, "");
                    }

                    @Override
                    public void onContentFailre(String msg) {
                        // Failure shows nothing to the user and leaves favroites as it was.
                        onContentFinish();
                    }
                });


    }

    /**
     * A tapped row opens the group-buy detail screen, passing favObjId converted to a String with
     * String.valueOf.
     */
    private AdapterView.OnItemClickListener onItemclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Favroite favroite = (Favroite) ((Adapter)adapterView.getAdapter()).getItem(position);

            BulkDetailsFragmentActivity.launch(getActivity(), String.valueOf(favroite.getFavObjId()));
        }
    };

}
