/*
 * Shows a filterable, pageable list of fishing points near the device's location, kept as one
 * shared instance handed out by getInstance. Three radio buttons open a shared PopMenu of
 * distance, type or sort choices; picking one stores its index, relabels the button and reloads
 * from the first page. Pulling up at the list end fetches the next page with the same selections
 * and keyword. init, run from onActivityCreated and again from onResume when the changeCity flag
 * is set, sets the button labels from the stored selections and starts the first load unless the
 * fragment is in search mode. loadPoint turns the selections into request parameters and appends
 * each returned page to list, which backs the adapter.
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
import com.alreno.HappyFishing.activity.finshpoint.FinshPointDetailsActivity;
import com.alreno.HappyFishing.adapter.finshpointAdapter.FishingPointAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.Point;
import com.alreno.HappyFishing.provide.IFishingPointContentProvide;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.HappyFishing.widget.PopMenu;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

/**
 * 鱼点列表
 */
public class FishingPointFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private static final String tag = FishingPointFragment.class.getSimpleName();

    /**
     * getInstance returns this one instance until it is destroyed, so filter selections and the
     * list persist across uses.
     */
    private static FishingPointFragment fishPointFragment = null;

    private LinearLayout filterLayout;
    private RadioGroup filterGroup;

    /**
     * 过滤距离
     */
    private RadioButton distance;

    /**
     * 类型
     */
    private RadioButton type;

    /**
     * 排序
     */
    private RadioButton sort;

    private PopMenu popMenu;

    /**
     * 鱼点类表
     */
    private PullToRefreshListView fishpoint_lv;

    /**
     * Adapter
     */
    private FishingPointAdapter fishpointAdapter = null;

    /**
     * 本地地理位置
     */
    private Geo geo;

    /**
     * Labels read from resources in initFilter; the stored selection indexes point into these
     * arrays.
     */
    private String[] distances;

    private String[] types;

    private String[] sorts;

    /**
     * Selection indexes into the label arrays; -1 means none chosen, and the labels then show
     * entry 0. Sort starts at 1.
     */
    private int selectDistances = -1;

    private int selectType = -1;

    private int selectOrder = 1;

    /**
     * Search mode hides the filter bar, and init then loads nothing; search() starts loading
     * instead.
     */
    private boolean isSearch = false;

    private String keyWord = "";

    public void setSearch(boolean isSearch) {
        this.isSearch = isSearch;
    }

    /**
     * Points of the current query across all loaded pages; cleared on each first-page load.
     */
    private ArrayList<Point> list = new ArrayList<Point>();

    /**
     * Creates the instance on first call and returns the same one after that, until onDestroy
     * clears it.
     */
    public static FishingPointFragment getInstance() {
        if (fishPointFragment == null) {
            fishPointFragment = new FishingPointFragment();
        }
        return fishPointFragment;
    }

    private void initFilter() {
        distances = getResources().getStringArray(R.array.distance);

        types = getResources().getStringArray(R.array.fishingPointType);

        sorts = getResources().getStringArray(R.array.fishingPointOrder);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(tag, "onCreateView");
        View view = inflater.inflate(R.layout.head_fishpoint_fragment, container, false);
        initFilter();
        filterLayout = (LinearLayout) view.findViewById(R.id.filter);

        filterGroup = (RadioGroup) view.findViewById(R.id.filter_group);
        filterGroup.setOnCheckedChangeListener(this);

        distance = (RadioButton) view.findViewById(R.id.distance);
        type = (RadioButton) view.findViewById(R.id.type);

        sort = (RadioButton) view.findViewById(R.id.sort);

        // Before init runs, each button shows the first label of its array.
        distance.setText(distances[0]);
        type.setText(types[0]);
        sort.setText(sorts[0]);

        // 鱼点列表
        fishpoint_lv = (PullToRefreshListView) view.findViewById(R.id.fishpoint_lv);

        fishpoint_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        fishpoint_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE |

                        DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Next page for the current selections, keyword and saved city; isInit false keeps
                // the loaded points.
                loadPoint(false, SystemPreferences.getString("key_selected_city"), 1, selectDistances,
                        selectType, selectOrder, keyWord);
            }
        });
        fishpoint_lv.setOnItemClickListener(lvonclick);
        if (fishpointAdapter == null) {
            fishpointAdapter = new FishingPointAdapter(getActivity(), true, false);
        }
        fishpoint_lv.setAdapter(fishpointAdapter);

        popMenu = new PopMenu(getActivity());
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                // Unchecking the group on dismiss lets the same button be tapped again to reopen
                // the menu.
                filterGroup.clearCheck();
            }
        });
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The menu is shared, so the checked button tells which filter the picked position
                // belongs to.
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
                // Any change of filter reloads from the first page.
                loadPoint(true, SystemPreferences.getString("key_selected_city"), 0, selectDistances,
                        selectType, selectOrder, keyWord);
                popMenu.dismiss();
            }
        });
        // The location is read once here and is later replaced only by onChanageLocation.
        geo = HappyFishingApplication.getInstance().getCurrentGeo();

        return view;
    }

    @Override
    public void changeCity() {
        super.changeCity();
        boolean changeCity = HappyFishingApplication.getInstance().selectCityEqualsCurrentCity();
        // When the selected city differs from the current one, distance filtering is switched off:
        // the button shows the city name plus 范围 and the distance selection is reset to -1. This
        // method does not reload.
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
        if (isSearch) {
            filterLayout.setVisibility(View.GONE);
            filterGroup.setVisibility(View.GONE);
        } else {
            boolean changeCity = HappyFishingApplication.getInstance().selectCityEqualsCurrentCity();
            // If the selected city is not the current one, all three selections go back to their
            // starting values before loading.
            if (!changeCity) {
                distance.setEnabled(false);
                selectDistances = -1;
                selectOrder = 1;
                selectType = -1;

                String text = SystemPreferences.getString("key_selected_city");
                distance.setText(text + "范围");
            } else {
                distance.setEnabled(true);
                // A negative selection shows label 0 without changing the stored -1.
                distance.setText(distances[selectDistances < 0 ? 0 : selectDistances]);
            }

            sort.setText(sorts[selectOrder < 0 ? 0 : selectOrder]);
            type.setText(types[selectType < 0 ? 0 : selectType]);

            // The upOrDown given here matters little, since loadPoint recomputes it for every
            // first-page load.
            loadPoint(true, SystemPreferences.getString("key_selected_city"),

            selectOrder == 3 ? 0 : 1, selectDistances, selectType, selectOrder, keyWord);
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
        Logger.i(tag, "FishingPoint ===================onResume");
        // The changeCity flag asks for a full re-init on return; it is cleared after use so a
        // plain resume does not reload.
        if (changeCity) {
            init();
            changeCity = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared instance only if it is this one, so a newer instance is kept.
        if (fishPointFragment == this) {
            fishPointFragment = null;
        }
    }

    /**
     * ListView点击
     */
    private AdapterView.OnItemClickListener lvonclick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Logger.i(tag, "点击======1");
            // The clicked row's item is read from the adapter and cast to FishingPoint; a null
            // item opens nothing.
            FishingPoint finshingpoint = (FishingPoint) ((Adapter) adapterView.getAdapter()).getItem(position);

            if (finshingpoint != null) {
                String.valueOf(finshingpoint.getPointId());
                Logger.i(tag, "开始跳转======2");
                FinshPointDetailsActivity.launch(getActivity(), finshingpoint);
                Logger.i(tag, "开始跳转======3");
            }
        }
    };

    /**
     * 加载鱼点列表
     * 
     * @param keyword
     *            关键词
     */
    public void search(String keyword) {
        this.keyWord = keyword;
        // Passes an empty city string in place of the saved city, and restarts from the first page
        // with the current filters.
        loadPoint(true, "", 0, selectDistances, selectType, selectOrder, keyWord);
    }

    /**
     * 加载鱼点列表
     * 
     * @param keywod
     *            关键词
     * @param order
     *            排序
     * @param upOrDown
     *            向上或向下
     */
    private void loadPoint(final boolean isInit, String city, int upOrDown, int distance, int type,
            final int order, String keywod) {
        // Turns pulling back on in case a previous short page disabled it.
        fishpoint_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        if (isInit) {
            if (list == null)
                list = new ArrayList<Point>();

            list.clear();
            // Here only order 3 sends 0; every other order sends 1.
            upOrDown = order == 3 ? 0 : 1;
            listSetLoadProgressView(fishpoint_lv.getRefreshableView());
        }

        String beginId = "0";
        // Orders 1 and 2 page by offset, so 20 loaded points give "20". Other orders send the last
        // point's id, and an empty list sends "0".
        if (order == 2 || order == 1) {
            if (list != null && list.size() > 0) {
                beginId = String.valueOf(list.size());
            }

        } else {
            if (list != null && list.size() > 0) {
                beginId = String.valueOf(list.get(list.size() - 1).getPointId());
            }
        }

        IFishingPointContentProvide contentProvide = new FishingPointContentProvideImpl(getActivity());
        int _distance = -1;
        // A distance index above 0 becomes metres: a label such as "5KM" loses its unit, becomes 5
        // and is sent as 5000. Index 0, no choice (-1), or a label that cannot be parsed leaves
        // -1.
        if (distance > 0) {
            try {
                String distanceString = distances[distance];
                distanceString = distanceString.replace("KM", "");
                distanceString = distanceString.replace("km", "");
                // 不限距离
                distanceString = distanceString.replace("不限距离", "-1");
                // 米计算
                _distance = Integer.parseInt(distanceString) * 1000;

            } catch (Exception e) {

            }
        }

        // The type is sent as its index minus one, so index 0 goes as -1 and the unset -1 goes as
        // -2.
        contentProvide.getPointList("-1", "-1", city, geo.getLatitude(), geo.getLongitude(), _distance, keywod,
                type - 1,
                order, upOrDown, beginId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

                    @Override
                    public void onContentSuccess(Object content) {
                        // 成功回调
                        if (content != null) {
                            if (list == null)
                                list = new ArrayList<Point>();

                            ArrayList<FishingPoint> points = (ArrayList<FishingPoint>) content;

                            // Each page is added to the end of list, and the whole list is then
                            // given to the adapter.
                            list.addAll(points);
                            fishpointAdapter.setList(list);

                            if (isInit)
                                fishpoint_lv.getRefreshableView().setSelection(0);

                            Logger.i(tag, "list Size:" + points.size());

                            // Fewer rows than PAGESIZE means the last page, so pulling is turned
                            // off until the next first-page load.
                            if (points.size() < AppConfig.PAGESIZE) {
                                fishpoint_lv.onRefreshComplete();
                                fishpoint_lv.setMode(PullToRefreshBase.Mode.DISABLED);
                            }
                        }
                    }

                    @Override
                    public void onContentStart() {
                        // 开始回调
                    }

                    @Override
                    public void onContentFinish() {
                        // 结束回调
                        fishpoint_lv.onRefreshComplete();

                        listSetEmptyView(fishpoint_lv.getRefreshableView(), -1, "");
                    }

                    // A failure runs the finish steps, so the spinner stops and the empty view is
                    // set as after a normal load.
                    @Override
                    public void onContentFailre(String message) {
                        // 失败回调
                        onContentFinish();
                    }
                });
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each case opens the menu only while its button is checked, giving the menu that filter's
        // labels and its current selection.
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

        }

    }

    /**
     * A new location replaces the stored one and reloads from the first page with the current
     * filters.
     */
    public void onChanageLocation(Geo geo) {
        this.geo = geo;
        loadPoint(true, SystemPreferences.getString("key_selected_city"), 0, selectDistances, selectType,
                selectOrder, keyWord);
    }

}
