/*
 * Shows the signed-in user's group-buy orders (TuanOrder) for one status code in a pull-to-refresh
 * list, and opens an order's detail screen when a row is tapped. onCreateView builds the list and
 * adapter, then calls getMyTuanOrderList with init true. That call empties tuanOrders and fetches
 * the first page from beginId 0. Each fetched page is merged into tuanOrders, at the front for
 * direction 0 and at the end for 1, and handed to the adapter. Pulling is disabled, so within this
 * class only onCreateView requests data.
 */
package com.alreno.HappyFishing.fragment.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alreno.HappyFishing.adapter.bulkAdapter.MyBulkAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 已使用
 * 用户团购
 */
@SuppressLint("ValidFragment")
public class UserBulkYiShiYongFragment extends BaseFragment {
    private static final String tag = UserBulkYiShiYongFragment.class.getSimpleName();

    /**
     * Holds the fragment most recently built by getInstance; release sets it back to null.
     */
    private static UserBulkYiShiYongFragment yishiyong = null;

    private PullToRefreshListView user_bulk_shiyong_lv;//已使用的

    private MyBulkAdapter bulkAdapter = null;

    /**
     * Status code sent with every order request. The one-argument constructor sets it, and
     * getMyTuanOrderList overwrites it when init is true; the no-argument constructor leaves it at
     * 0.
     */
    private int stat = 0;

    /**
     * The system re-creates a shown fragment through this constructor; stat is then 0.
     */
    public UserBulkYiShiYongFragment() {
    }

    public UserBulkYiShiYongFragment(int stat) {
        this.stat = stat;
    }

    /**
     * Always constructs a new fragment with the given status rather than reusing the stored one,
     * and records it in the static field before returning it.
     */
    public static UserBulkYiShiYongFragment getInstance(int stat) {
        yishiyong = new UserBulkYiShiYongFragment(stat);
        return yishiyong;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * Clears the static reference so it no longer keeps the last fragment reachable.
     */
    public static void release() {
        yishiyong = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.user_bulk_yishiyong_fragment, container, false);
        user_bulk_shiyong_lv = (PullToRefreshListView) view.findViewById(R.id.user_bulk_shiyong);
     
         // The adapter is bound before the first request, so onContentSuccess always has an
         // adapter to update.
         bulkAdapter = new MyBulkAdapter(getActivity());

        listSetLoadProgressView(user_bulk_shiyong_lv.getRefreshableView());

        user_bulk_shiyong_lv.setAdapter(bulkAdapter);
        // With mode DISABLED the list offers no pull gesture. The listener below only logs and
        // stamps the last-updated label; neither handler requests data.
        user_bulk_shiyong_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        user_bulk_shiyong_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            }
        });
        // Initial load: init true empties tuanOrders and keeps stat as it is, and direction 0 with
        // an empty list gives beginId 0.
        getMyTuanOrderList(true, stat, 0);
        user_bulk_shiyong_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TuanOrder tuanOrder = (TuanOrder) ((Adapter)adapterView.getAdapter()).getItem(position);
                // TextUtils.isEmpty rejects null and "" ids. Integer.parseInt then throws
                // NumberFormatException for a non-numeric id, and ids of 0 or below open nothing.
                // For example, "37" launches details with "37", while "0" does nothing.
                if (!TextUtils.isEmpty(tuanOrder.getTuanId()) && Integer.parseInt(tuanOrder.getTuanId()) > 0) {
                    BulkDetailsFragmentActivity.launch(getActivity(), tuanOrder.getTuanId());
                }
            }
        });
        return view;
    }

    /**
     * PageDirectionType:0 上滑，表明其不可变滑动值为页首，1.下滑表明其不可变滑动值为页尾
     *
     * @param init
     * @param status
     * @param upOrDown
     */
    public void getMyTuanOrderList(boolean init, int status, int upOrDown) {
        // With init true the list is created if null and emptied, and stat takes the passed
        // status, so the request below starts from beginId 0.
        if (init) {
            if (tuanOrders == null)
                tuanOrders = new ArrayList<TuanOrder>();
            tuanOrders.clear();
            stat = status;
        }
        // beginId anchors paging. With order ids "15","12","9", direction 0 sends 15 and direction
        // 1 sends 9; an empty list or any other direction sends 0. Ids must parse as int or
        // parseInt throws.
        int beginId = 0;
        if (tuanOrders != null && tuanOrders.size() > 0)
          	if (upOrDown == 0)
                beginId = Integer.parseInt(tuanOrders.get(0).getId());
            else if (upOrDown == 1) {
                beginId = Integer.parseInt(tuanOrders.get(tuanOrders.size() - 1).getId());
            }
            	

        // A new provider is built on each call. The user id comes from the application object and
        // the page size from AppConfig.PAGESIZE.
        ITuanContentProvide contentProvide = new
                TuanContentProvideImpl(getActivity());
        contentProvide.getMyTuanOrderList(HappyFishingApplication.getInstance_2().getUserId_2(), stat, upOrDown, beginId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentSuccess(Object data) {
                // Null data leaves everything unchanged. Direction 0 inserts the page before the
                // existing orders, keeping the page's own order, and 1 appends it. Any other
                // direction merges nothing but still pushes the list to the adapter.
                if (data != null) {
                    if (tuanOrders == null)
                        tuanOrders = new ArrayList<TuanOrder>();
                    ArrayList<TuanOrder> arrayList = (ArrayList<TuanOrder>) data;

                    if (upOrDown == 0)
                        tuanOrders.addAll(0, arrayList);
                    else if (upOrDown == 1)
                        tuanOrders.addAll(arrayList);

                    bulkAdapter.setList(tuanOrders);
                    bulkAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onContentFinish() {

                // Stops the refresh indicator and sets the list's empty view; onContentFailre does
                // not call this itself.
                user_bulk_shiyong_lv.onRefreshComplete();
                listSetEmptyView(user_bulk_shiyong_lv.getRefreshableView(), -1, "");

            }

            @Override
            public void onContentFailre(String msg) {
                // Shows a fixed toast meaning "failed to get data". msg is ignored and tuanOrders
                // keeps its contents.
                ToastUtil.show(getActivity(), "获得数据失败");
            }
        });


    }

}
