/*
 * Shows a pull-to-refresh list of activities that either browses by the selected city and the
 * device location or searches by a keyword. Every load goes through loadActivities, which picks a
 * paging cursor from the current list. It then either waits for a location fix or calls getActList
 * straight away. getActList's callback merges the page into the shared activities list, hands that
 * list to the adapter and sets which pull directions stay enabled. The inherited changeCity flag,
 * handled in onCreateView, onResume and changeCity(), forces a fresh first page after the city
 * changes.
 */
package com.alreno.HappyFishing.fragment.information;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.information.ActivitiesDetailActivity;
import com.alreno.HappyFishing.adapter.informationAdapter.InfoActFragmentAdapater;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.provide.IActivitiesContentProvide;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.ProgressDialogUtils;

import java.util.ArrayList;

public class InfoActFragment extends BaseFragment {

    /**
     * Set by getInstance to the last instance it created; no code in this class reads it.
     */
    private static InfoActFragment act = null;
    private PullToRefreshListView mListView;
    private InfoActFragmentAdapater actAdapter = null;
    private ArrayList<Activities> activities = new ArrayList<Activities>();
    private boolean search;
    private String keyword = "";
    private Geo geo = null;
    private String locationString = "";

    public void setSearch(boolean search) {
        this.search = search;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * The geo stored here does not last: onCreateView overwrites it with the application's current
     * geo before the first load.
     */
    public static InfoActFragment getInstance(Geo geo) {
        act = new InfoActFragment();
        act.geo = geo;
        return act;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        geo = HappyFishingApplication.getInstance().getCurrentGeo();

        View view = inflater.inflate(R.layout.information_fragment, container, false);
        actAdapter = new InfoActFragmentAdapater(getActivity());
        mListView = (PullToRefreshListView) view.findViewById(R.id.info_fragment);
        mListView.getRefreshableView().setSelector(R.color.transparent);// 消除滚动listview的时候出现的缓存色
        // A search list starts with pulling off, because nothing loads until searchActivities
        // runs; getActList sets the mode again once results arrive.
        if (!search) {
            mListView.setMode(PullToRefreshBase.Mode.BOTH);
        } else {
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
        mListView.setAdapter(actAdapter);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                loadActivities(0, false);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);


                loadActivities(1, false);


                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            }

        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The item is read through the view's own adapter, so the position is matched
                // against whatever the list view wraps; a null item opens nothing.
                Activities act = (Activities) adapterView.getAdapter().getItem(position);
                if (act != null) {
                    ActivitiesDetailActivity.launch(getActivity(), act);
                }
            }
        });

        if (activities == null) {
            activities = new ArrayList<Activities>();
        }
        // Emptying the list makes the next load compute a beginId of 0, so a recreated view starts
        // from the first page instead of stacking stale rows.
        activities.clear();


        // In search mode nothing loads on creation; the first request comes from searchActivities.
        if (!search) {
            loadActivities(0, changeCity);// 获取落地的活动列表
            listSetLoadProgressView(mListView.getRefreshableView());

        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A city change seen on resume discards the current rows and reloads the first page, then
        // clears the flag so later resumes do not reload.
        if (changeCity) {
            if (activities == null) {
                activities = new ArrayList<Activities>();
            }
            activities.clear();
            loadActivities(0, changeCity);
            changeCity = false;

        }
    }

    @Override
    public void changeCity() {
        super.changeCity();
        // The city list's broadcast can arrive after the resume that follows it: then reload at once.
        if (isResumed()) {
            activities.clear();
            loadActivities(0, true);
        }
    }

    /**
     * upOrDown 0 refreshes from the top and 1 fetches the next page; the second parameter is not
     * read, and the inherited flag is cleared at once.
     */
    public void loadActivities(int upOrDown, boolean chanageCity) {
        changeCity = false;
        long beginId = 0;
        if (activities == null) {
            activities = new ArrayList<Activities>();
        }
        // With an empty list beginId stays 0 in both directions, so the first request is always a
        // fresh page.
        if (activities.size() > 0) {
            switch (upOrDown) {
                case 0:
                    // Search pages by activity id, while browsing pages by offset: with 20 rows
                    // loaded, a pull-up sends beginId 20, and a pull-down sends 0.
                    if (search) {
                        beginId = activities.get(0).getActivitiesId();
                    } else {
                        beginId = 0;
                    }
                    break;
                case 1:
                    if (search) {
                        beginId = activities.get(activities.size() - 1).getActivitiesId();
                    } else {
                        beginId = activities.size();
                    }
                    break;
                default:
                    break;
            }
        }
        if (TextUtils.isEmpty(keyword)) {
            // A location counts as usable only when geo is set and both coordinates are
            // non-negative; otherwise a fresh fix is requested before any load.
            if (!(geo != null && geo.getLatitude() >= 0 && geo.getLongitude() >= 0)) {
                startLocation(new LocationListener() {

                    @Override
                    public void onLocationChanged(Geo geo) {
                        if (geo != null) {

                            InfoActFragment.this.geo = geo;
                            // Location is sent as "longitude#latitude", and this path always asks
                            // for the first page at beginId 0, whatever direction was requested.
                            locationString = geo.getLongitude() + "#" + geo.getLatitude();
                            getActList(HappyFishingApplication.getInstance().getUserId_2(), SystemPreferences.getString("key_selected_city"), keyword, locationString,
                                    0, 0, AppConfig.PAGESIZE);
                        } else {
                            // A failed fix ends the refresh and the progress dialog and shows the
                            // location error as the empty-state text, so the list does not hang in
                            // its loading state.
                            ProgressDialogUtils.cancelDialog();
                            mListView.onRefreshComplete();
                            ToastUtil.show(getActivity(), "获取位置信息失败！");
                            listSetEmptyView(mListView.getRefreshableView(), -1, "获取位置信息失败!");
                        }
                    }
                });
            } else {
                locationString = geo.getLongitude() + "#" + geo.getLatitude();
                getActList(HappyFishingApplication.getInstance().getUserId_2(), SystemPreferences.getString("key_selected_city"), keyword, locationString, upOrDown, beginId,
                        AppConfig.PAGESIZE);
            }
        } else {
            // A keyword search sends an empty location string and keeps the requested direction
            // and cursor.
            getActList(HappyFishingApplication.getInstance().getUserId_2(), SystemPreferences.getString("key_selected_city"), keyword, "", upOrDown, beginId,
                    AppConfig.PAGESIZE);
        }

    }

    /**
     * Starts a keyword search: it drops the current rows, switches to id-based paging and loads
     * the first page, showing the load progress view meanwhile.
     */
    public void searchActivities(String title) {

        if (activities == null) {
            activities = new ArrayList<Activities>();
        }
        activities.clear();
        keyword = title;
        search = true;
        listSetLoadProgressView(mListView.getRefreshableView());
        loadActivities(0, false);

    }

    /**
     * upOrDown is final because the anonymous callback reads it to decide whether the page
     * replaces or extends the list.
     */
    private void getActList(String userid, String city, String title, String myLocation, final int upOrDown, long beginId, int pageSize) {
        IActivitiesContentProvide conetntProvide = new ActivitiesContentProvideImpl(getActivity());
        conetntProvide.getActList(userid, city, title, myLocation, upOrDown, beginId, pageSize, new LeheContentProvideHandler.ILeheContentResponseProvide() {

            @Override
            public void onContentSuccess(Object obj) {
                if (obj != null) {
                    ArrayList<Activities> list = (ArrayList<Activities>) obj;
                    if (activities == null) {
                        activities = new ArrayList<Activities>();
                    }
                    // A refresh (0) replaces every row with the returned page, and a next page (1)
                    // appends it; any other value leaves the list as it was.
                    switch (upOrDown) {
                        case 0:
                            activities.clear();
                            activities.addAll(list);
                            break;
                        case 1:
                            activities.addAll(list);
                            break;
                        default:
                            break;
                    }
                    // The refresh indicator is ended here once the rows are merged.
                    onContentFinish();
                    if (search) {

                        // A page shorter than AppConfig.PAGESIZE is read as the end of the data,
                        // so pull-up is turned off: search then allows no pulling at all, and
                        // browsing keeps only pull-down.
                        if (list.size() < AppConfig.PAGESIZE) {

                            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
                        } else {

                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        }
                    } else {

                        if (list.size() < AppConfig.PAGESIZE) {

                            mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        } else {

                            mListView.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                    }
                    // The adapter receives the same list object that later pages keep mutating.
                    actAdapter.setList(activities);
                }
            }

            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentFinish() {
                mListView.onRefreshComplete();
                listSetEmptyView(mListView.getRefreshableView(), -1, "没有数据显示");

            }

            @Override
            public void onContentFailre(String obj) {
                // A failure only sets the empty-state text; the list rows and the pull mode stay
                // as they were.
                listSetEmptyView(mListView.getRefreshableView(), -1, "没有数据显示");
            }
        });
    }

}
