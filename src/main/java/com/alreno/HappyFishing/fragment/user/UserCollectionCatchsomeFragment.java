/*
 * Shows favorites of type code 3 for the user id held by HappyFishingApplication in a
 * pull-to-refresh list, and opens FinshPointDetailsActivity for a tapped entry. onResume clears
 * the list and calls loadingData(0) with cursor 0. A pull-up at the list's end calls
 * loadingData(1), which sends the last item's favId as the cursor and appends the result;
 * loadingData(0) sends the first item's favId and prepends. The favroites list is shared by
 * loadingData and its response callback, and the adapter is handed that same list after each
 * non-null response. Instances are cached in a static field until release() clears it.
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
import com.alreno.HappyFishing.activity.finshpoint.FinshPointDetailsActivity;
import com.alreno.HappyFishing.adapter.userAdapter.UserFavoriteAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Favroite;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserCollectionCatchsomeFragment extends BaseFragment {

    @SuppressWarnings("unused")
    private static final String tag = UserCollectionCatchsomeFragment.class
            .getSimpleName();
    /**
     * Shared instance returned by getInstance. It stays set until release() is called, so later
     * getInstance calls reuse the same fragment along with its loaded list.
     */
    private static UserCollectionCatchsomeFragment catchsomeFragment = null;
    /**
     * Loaded favorites in display order. The first element supplies the cursor for loadingData(0)
     * and the last element the cursor for loadingData(1). It is emptied on every onResume.
     */
    private ArrayList<Favroite> favroites = new ArrayList<Favroite>();
    private PullToRefreshListView userCollectionCatchsome_lv = null;
    /**
     * Created in onCreate, which the fragment lifecycle runs before onCreateView, so it is ready
     * when onCreateView attaches it to the list.
     */
    private UserFavoriteAdapter usercatchsomeAdapter = null;

    /**
     * Creates the fragment on the first call and returns the cached one after that, until
     * release() sets the field back to null.
     */
    public static UserCollectionCatchsomeFragment getInstance() {
        if (catchsomeFragment == null) {
            catchsomeFragment = new UserCollectionCatchsomeFragment();
        }
        return catchsomeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is usable here because a fragment is attached to its activity before
        // onCreate runs.
        usercatchsomeAdapter = new UserFavoriteAdapter(getActivity());
    }

    public static void release() {
        catchsomeFragment = null;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_collection_catchsome_fragment,
                container, false);
        // The pull-to-refresh wrapper is kept in a field so that the refresh callbacks and
        // onResume can change its mode and end its indicator later.
        userCollectionCatchsome_lv = (PullToRefreshListView) view.findViewById(R.id.userCollectionCatchsome_lv);
        listSetLoadProgressView(userCollectionCatchsome_lv.getRefreshableView());
        userCollectionCatchsome_lv.setAdapter(usercatchsomeAdapter);
        // PULL_FROM_END lets only a pull at the bottom of the list start a refresh, which goes to
        // onPullUpToRefresh. onResume and the success callback set this mode again, and an empty
        // pull-up page switches it to DISABLED.
        userCollectionCatchsome_lv.setMode(Mode.PULL_FROM_END);
        userCollectionCatchsome_lv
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
                        // Passing 0 makes loadingData use the first item's id as the cursor and
                        // put the returned items at the front.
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
                        // Passing 1 makes the cursor the id of the last item shown, and the
                        // returned items are appended.
                        loadingData(1);
                    }
                });
        userCollectionCatchsome_lv.setOnItemClickListener(onItemclick);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first makes loadingData see an empty list and send cursor 0, so each return to
        // this screen reloads instead of stacking new items on the old entries.
        if (favroites != null) {
            favroites.clear();
        }
        // Turns pull-up back on in case an earlier empty page left the mode at DISABLED.
        userCollectionCatchsome_lv.setMode(Mode.PULL_FROM_END);
        loadingData(0);
    }

    /**
     * 加载数据
     * 
     * @param upOrDown 0:下拉加载 1:上拉加载
     */
    private void loadingData(final int upOrDown) {
        // The cursor stays 0 when the list is empty, whatever the direction. Example: with favIds
        // [50, 47, 41], upOrDown 0 sends 50 and upOrDown 1 sends 41. Any other upOrDown value
        // sends 0.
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
        // Arguments in order are the user id as a string, the type code "3" as a string, the
        // direction, the cursor narrowed from long to int, and AppConfig.PAGESIZE.
        favroiteContentProvide.getMyFavList(String.valueOf(
                HappyFishingApplication.getInstance_2().getUserId_2()),
                String.valueOf(3), upOrDown, (int) lastId,
                AppConfig.PAGESIZE, new ILeheContentResponseProvide() {

                    @Override
                    public void onContentSuccess(Object content) {
                        // A null result leaves both the list and the adapter untouched.
                        if (content != null) {
                            if (favroites == null) {
                                favroites = new ArrayList<Favroite>();
                            }
                            // This is an unchecked cast, so a result that is not an ArrayList
                            // throws ClassCastException here.
                            ArrayList<Favroite> list = (ArrayList<Favroite>) content;
                            if (upOrDown == 0) {
                                // Inserting at index 0 puts the new items ahead of the old ones,
                                // so the next pull-down cursor comes from the first returned item.
                                // Example: the list [50, 47] plus the result [55, 52] gives [55,
                                // 52, 50, 47].
                                favroites.addAll(0, list);
                            } else if (upOrDown == 1) {
                                // Only the pull-up branch decides whether paging goes on; a
                                // pull-down result never changes the mode.
                                if (list.size() > 0) {
                                    userCollectionCatchsome_lv
                                            .setMode(Mode.PULL_FROM_END);
                                } else {
                                    // An empty page means nothing more to fetch. The pull
                                    // indicator is stopped here, and pull-up stays off until
                                    // onCreateView or onResume sets the mode again.
                                    onContentFinish();
                                    userCollectionCatchsome_lv
                                            .setMode(Mode.DISABLED);
                                }
                                // This runs after the mode change; with an empty page it adds
                                // nothing.
                                favroites.addAll(list);
                            }
                            // The adapter receives the same list object on every call and is then
                            // told to redraw.
                            usercatchsomeAdapter.setList(favroites);
                            usercatchsomeAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentFinish() {
                        // Ends the pull indicator, then calls the base fragment's listSetEmptyView
                        // on the inner ListView with -1 and an empty string.
                        userCollectionCatchsome_lv.onRefreshComplete();
                        listSetEmptyView(userCollectionCatchsome_lv.getRefreshableView(), -1, "");
                    }

                    @Override
                    public void onContentFailre(String failre) {
                        // A failed request only ends the indicator. The list and the mode stay as
                        // they were, so the user can pull again.
                        onContentFinish();
                    }
                });

    }

    /**
     * 点击item事件
     */
    private OnItemClickListener onItemclick = new OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // The item is read through parent.getAdapter() instead of the adapter field, so the
            // adapter the ListView actually holds, including any header wrapper, maps the
            // position.
            Favroite favroite = (Favroite) parent.getAdapter().getItem(position);
            // Opens the detail screen with the favorite's favObjId, not the favId that loadingData
            // uses as its cursor.
            FinshPointDetailsActivity.launch(getActivity(),favroite.getFavObjId());
        }
    };
}
