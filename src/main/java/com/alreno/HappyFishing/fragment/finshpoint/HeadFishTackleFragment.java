/*
 * Shows a paged, pull-up-to-load list of tackle shops with three drop-down filters (distance, shop
 * type and sort order) and a keyword search. Each filter radio button opens one shared PopMenu.
 * Picking an item stores its index, relabels the button and reloads from the first page through
 * loadPoint. loadPoint empties the shared list on a fresh load, works out the paging cursor and
 * the distance in metres, then asks TackleShopContentProvideImpl for a page and appends the result
 * to the adapter. init runs once the activity exists and again on resume after a city change, and
 * it fetches a location first when none is held. Tapping a row opens that shop's detail screen.
 */
package com.alreno.HappyFishing.fragment.finshpoint;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.finshpoint.TackleShopDetailsActivity;
import com.alreno.HappyFishing.adapter.finshpointAdapter.FishingPointAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Point;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.provide.ITackleShopContentProvide;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.HappyFishing.widget.PopMenu;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class HeadFishTackleFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    private final static String tag = HeadFishTackleFragment.class.getSimpleName();

    /**
     * Only loading more from the bottom end is enabled. Paging is switched off once a page shorter
     * than PAGESIZE arrives.
     */
    private PullToRefreshListView fishpoint_lv;

    private FishingPointAdapter fishshopAdpater = null;

    private RadioGroup filterGroup;

    private RadioButton distance, type, sort;

    /**
     * Held in a static field, so every call to getInstance after the first returns the same
     * object.
     */
    private static HeadFishTackleFragment headFishTackleFragment = null;

    private PopMenu popMenu;

    /**
     * Index into distances picked in the popup, with -1 meaning none. loadPoint only applies a
     * distance limit when this is above 0.
     */
    private int selectDistances = -1;

    /**
     * Index into types, with -1 meaning nothing picked. The provider receives this value minus
     * one.
     */
    private int selectType = -1;

    /**
     * Index into sorts, starting at 1. On a fresh load, order 3 uses direction 0 and every other
     * order uses 1. Orders 1 and 2 page by item count, and all other orders page by the last
     * item's id.
     */
    private int selectOrder = 1;

    private String[] distances;

    private String[] types;

    private String[] sorts;

    /**
     * When true, init hides the filter bar and starts no automatic load, so the list fills only
     * through search.
     */
    private boolean isSearch = false;

    private LinearLayout filterLayout;

    private String keyWord = "";

    /**
     * Supplies the latitude and longitude of every request. It is filled from the application in
     * onCreateView, by the location callback in init, or by onChanageLocation.
     */
    private Geo geo;

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    public static HeadFishTackleFragment getInstance() {
        if (headFishTackleFragment == null)
            headFishTackleFragment = new HeadFishTackleFragment();
        return headFishTackleFragment;
    }

    /**
     * Loads the filter option labels from resources.
     */

    private void initFilter() {
        distances = getResources().getStringArray(R.array.distance);
        types = getResources().getStringArray(R.array.tackleShopType);
        sorts = getResources().getStringArray(R.array.fishingPointOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.head_fishpoint_fragment, container, false);
        // The label arrays must be loaded before the three buttons below take their first labels.
        initFilter();
        filterLayout = (LinearLayout) view.findViewById(R.id.filter);
        filterGroup = (RadioGroup) view.findViewById(R.id.filter_group);
        filterGroup.setOnCheckedChangeListener(this);
        distance = (RadioButton) view.findViewById(R.id.distance);
        type = (RadioButton) view.findViewById(R.id.type);
        sort = (RadioButton) view.findViewById(R.id.sort);
        distance.setText(distances[0]);
        type.setText(types[0]);
        sort.setText(sorts[0]);
        fishshopAdpater = new FishingPointAdapter(getActivity(), true, false);
        fishpoint_lv = (PullToRefreshListView) view.findViewById(R.id.fishpoint_lv);
        fishpoint_lv.setAdapter(fishshopAdpater);
        fishpoint_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        fishpoint_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the time of this pull in the loading header.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Passing isInit false keeps the current list, so the cursor in loadPoint
                // continues after the items already loaded.
                loadPoint(false, SystemPreferences.getString("key_selected_city"), 1, selectDistances, selectType, selectOrder, keyWord);
            }

        });
        fishpoint_lv.setOnItemClickListener(lvonclick);
        popMenu = new PopMenu(getActivity());
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Unchecking the group lets the same button open the popup again, because tapping
                // an already checked radio button fires no change.
                filterGroup.clearCheck();
            }
        });
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The button that is still checked tells which filter the picked position belongs
                // to. This must be read before dismiss, because the dismiss listener clears the
                // check.
                if (distance.isChecked()) {
                    selectDistances = position;
                    distance.setText(distances[selectDistances]);
                } else if (type.isChecked()) {
                    selectType = position;
                    type.setText(types[selectType]);
                } else if (sort.isChecked()) {
                    selectOrder = position;
                    sort.setText(sorts[selectOrder]);
                }
                // Any new choice restarts from the first page. The direction 0 given here is
                // replaced inside loadPoint because isInit is true.
                loadPoint(true, SystemPreferences.getString("key_selected_city"), 0, selectDistances, selectType, selectOrder, keyWord);
                popMenu.dismiss();
            }
        });
        geo = HappyFishingApplication.getInstance_2().getCurrentGeo();
        return view;
    }

    @Override
    public void changeCity() {
        super.changeCity();
        // When the selected city differs from the current one, the distance filter is turned off.
        // The button is disabled, labelled with the city name plus a range suffix, and its index
        // is reset, so loads send no distance.
        boolean changeCity = HappyFishingApplication.getInstance_2().selectCityEqualsCurrentCity();
        if (!changeCity) {
            distance.setEnabled(false);
            String text = SystemPreferences.getString("key_selected_city");
            distance.setText(text + "范围");
            selectDistances = -1;
        } else {
            distance.setText(distances[0]);
            distance.setEnabled(true);
        }
    }

    private void init() {
        if (isSearch) {// 搜索
            filterLayout.setVisibility(View.GONE);
            filterGroup.setVisibility(View.GONE);
        } else {
            boolean changeCity = HappyFishingApplication.getInstance_2().selectCityEqualsCurrentCity();
            // Another city is selected, so all three filters go back to their defaults (distance
            // none, order 1, type none) before loading.
            if (!changeCity) {
                distance.setEnabled(false);
                selectDistances = -1;
                selectOrder = 1;
                selectType = -1;
                String text = SystemPreferences.getString("key_selected_city");
                distance.setText(text + "范围");
                sort.setText(sorts[selectOrder < 0 ? 0 : selectOrder]);
                type.setText(types[selectType < 0 ? 0 : selectType]);
            } else {
                distance.setEnabled(true);
                distance.setText(distances[selectDistances < 0 ? 0 : selectDistances]);
            }
            sort.setText(sorts[selectOrder < 0 ? 0 : selectOrder]);
            type.setText(types[selectType < 0 ? 0 : selectType]);
            // A request needs coordinates, so a location is fetched first and the list loads from
            // its callback. A null result shows an empty view with an error message instead.
            if (geo == null) {
                startLocation(new LocationListener() {
                    
                    @Override
                    public void onLocationChanged(Geo geo) {
                        if (geo != null) {
                            HeadFishTackleFragment.this.geo = geo;
                            loadPoint(true, SystemPreferences.getString("key_selected_city"), selectOrder == 3 ? 0 : 1, selectDistances, selectType, selectOrder,
                                    keyWord);
                        } else {
                            listSetEmptyView(fishpoint_lv.getRefreshableView(), -1, "获取数据失败");
                        }
                        
                    }
                });
            } else {
                loadPoint(true, SystemPreferences.getString("key_selected_city"), selectOrder == 3 ? 0 : 1, selectDistances, selectType, selectOrder, keyWord);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(tag, "FishingPoint ===================onActivityCreated");
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The init call re-runs only when the inherited changeCity flag is set. Clearing the flag
        // afterwards stops later resumes from reloading.
        if (changeCity) {
            init();
            changeCity = false;
        }
    }

    public void search(String keyword) {
        keyWord = keyword;
        // A search passes an empty city, keeps the current filters and starts from the first page.
        loadPoint(true, "", 0, selectDistances, selectType, selectOrder, keyWord);
    }

    /**
     * Items shown so far across all pages. Fresh loads clear it and success callbacks append to
     * it. Its size or its last item sets the next cursor.
     */
    private ArrayList<Point> list = new ArrayList<Point>();

    private void loadPoint(final boolean isInit, String city, int upOrDown, int distance, int type, int order, String keyword) {
        fishpoint_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // A fresh load empties the list, picks direction 0 for order 3 and 1 otherwise, and shows
        // a progress view until results arrive.
        if (isInit) {
            if (list == null)
                list = new ArrayList<Point>();
            list.clear();
            upOrDown = order == 3 ? 0 : 1;
            listSetLoadProgressView(fishpoint_lv.getRefreshableView());
        }
        // Cursor for the next page. With orders 1 and 2 it is the number already loaded, so 20
        // items give "20". Other orders use the pointId of the last item. An empty list gives "0".
        String beginId = "0";
        if (order == 2 || order == 1) {
            if (list != null && list.size() > 0) {
                beginId = String.valueOf(list.size());
            }
        } else {
            if (list != null && list.size() > 0) {
                beginId = String.valueOf(list.get(list.size() - 1).getPointId());
            }
        }
        ITackleShopContentProvide contentProvide = new TackleShopContentProvideImpl(getActivity());
        // A value of -1 means no distance limit. For an index above 0, the KM or km unit is
        // stripped from the label and the number is turned into metres, so a label such as 5KM
        // gives 5000. A label that still fails to parse leaves -1.
        int _distance = -1;
        if(distance > 0){
            try {
                String distanceString = distances[distance];
                distanceString = distanceString.replace("KM", "");
                distanceString = distanceString.replace("km", "");
                _distance = Integer.parseInt(distanceString.replace("不限距离", "-1")) * 1000;
            } catch (Exception e) {
            }
        }
        // Position 1 of the type menu is sent as type 0. The page size comes from
        // AppConfig.PAGESIZE.
        contentProvide.getShopList("-1", "-1", city,geo.getLatitude(), geo.getLongitude(),
                _distance, keyword, type - 1, order, upOrDown, beginId,
                AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

                    @Override
                    public void onContentSuccess(Object content) {
                        if (content != null) {
                            if (list == null)
                                list = new ArrayList<Point>();
                            ArrayList<TackleShop> points = (ArrayList<TackleShop>) content;
                            list.addAll(points);
                            fishshopAdpater.setList(list);
                            // After a fresh load, the list scrolls back to the top so the new
                            // first page is what the user sees.
                            if (isInit)
                                (fishpoint_lv.getRefreshableView()).setSelection(0);
                            Logger.i(tag, "list Size:" + points.size());
                            // A short page is the last one, so pulling is disabled. The next call
                            // to loadPoint turns it back on at its first line.
                            if (points.size() < AppConfig.PAGESIZE) {
                                fishpoint_lv.onRefreshComplete();
                                fishpoint_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                            if (isInit)
                                (fishpoint_lv.getRefreshableView()).setSelection(0);
                        }
                    }

                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentFinish() {
                        // Runs after a request to stop the refresh indicator and replace the
                        // progress view with an empty view that has no message.
                        fishpoint_lv.onRefreshComplete();
                        listSetEmptyView(fishpoint_lv.getRefreshableView(), -1, "");
                    }

                    @Override
                    public void onContentFailre(String error) {
                        // A failure ends the refresh in the same way as a finished request.
                        onContentFinish();
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clearing the check on dismiss also calls this method with checkedId -1, which falls to
        // default. The isChecked guards skip the popup when a button is being unchecked.
        switch (checkedId) {
            case R.id.distance:
                if (distance.isChecked()) {
                    popMenu.setItems(distances, selectDistances);
                    popMenu.showAsDropDown(distance);
                }
                break;
            case R.id.type:
                if (type.isChecked()) {
                    popMenu.setItems(types, selectType);
                    popMenu.showAsDropDown(type);
                }
                break;
            case R.id.sort:
                if (sort.isChecked()) {
                    popMenu.setItems(sorts, selectOrder);
                    popMenu.showAsDropDown(sort);
                }
                break;
            default:
                break;
        }

    }

    public void onChanageLocation(Geo geo) {
        this.geo = geo;
        // A new location invalidates distance-based results, so the list reloads from the first
        // page with the current filters.
        loadPoint(true, SystemPreferences.getString("key_selected_city"), 0, selectDistances, selectType, selectOrder, keyWord);
    }
    
    private AdapterView.OnItemClickListener lvonclick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Reads the tapped item through the parent's adapter and opens its detail screen. A
            // null item is ignored.
            TackleShop tackleshop = (TackleShop) ((Adapter) parent.getAdapter()).getItem(position);
            if (tackleshop != null) {
                TackleShopDetailsActivity.launch(getActivity(), tackleshop);
            }
        }
    };
}
