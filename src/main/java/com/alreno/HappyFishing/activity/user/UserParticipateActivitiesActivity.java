/*
 * Lists the activities the current user has joined, in a pull-to-refresh list that can be pulled
 * at both ends. Each pull calls loadData with a direction flag. loadData takes an edge item's id
 * as the paging key and asks ActivitiesContentProvideImpl for a page. It then merges that page
 * into the shared activities list at the matching end and pushes the list into the adapter.
 * Tapping a row opens that activity's detail screen.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.information.ActivitiesDetailActivity;
import com.alreno.HappyFishing.adapter.informationAdapter.InfoActFragmentAdapater;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.provide.IActivitiesContentProvide;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

/**
 * 类描述：我参与的活动
 */
public class UserParticipateActivitiesActivity extends BaseActivity {

    private static final String tag = UserParticipateActivitiesActivity.class.getSimpleName();

    private PullToRefreshListView userparticipate_lv;
    private InfoActFragmentAdapater userpartucupateAdapter = null;

    /**
     * One list is shared by every load. New pages are merged into it rather than replacing it, and
     * its first and last items supply the paging keys.
     */
    private ArrayList<Activities> activities = new ArrayList<Activities>();

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, UserParticipateActivitiesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_participate_acticity);
        headerView.initHeaderView();
        setHeadTitle("我参与的活动");
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        userparticipate_lv = (PullToRefreshListView) findViewById(R.id.userparticipate_lv);
        listSetLoadProgressView(userparticipate_lv.getRefreshableView(), null);
        // 设置初始适配器
        userpartucupateAdapter = new InfoActFragmentAdapater(this);
        userparticipate_lv.setAdapter(userpartucupateAdapter);
        // BOTH turns on pull-down and pull-up, which map to loadData(0) and loadData(1) below.
        userparticipate_lv.setMode(PullToRefreshBase.Mode.BOTH);
        userparticipate_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
                String label = DateUtils.formatDateTime(UserParticipateActivitiesActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Loads newer items; the label stamps the time of this pull on the refresh header.
                loadData(0);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
                // 设置最后更新的时间
                String label = DateUtils.formatDateTime(UserParticipateActivitiesActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadData(1);
            }
        });
        userparticipate_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // The item is read from the adapter the callback hands in, not from
                // userpartucupateAdapter directly, so pos stays aligned with any header or footer
                // rows the list view wraps around it. Such rows return null from getItem and are
                // skipped.
                Activities activities = (Activities) ((Adapter) adapterView.getAdapter()).getItem(pos);
                if (activities != null) {
                    ActivitiesDetailActivity.launch(UserParticipateActivitiesActivity.this, activities);
                }
            }
        });
        // The first load runs with an empty list, so loadData sends 0 as the key and the returned
        // page fills the list.
        loadData(0);
    }

    /**
     * upOrDown 0 means pull down and 1 means load more. Any other value sends 0 as the key and
     * merges nothing into the list.
     */
    private void loadData(final int upOrDown) {

        long lastId = 0;

        // Example: if the list holds ids 30, 20, 10 in that order, a pull down sends "30" and a
        // pull up sends "10". An empty or null list sends "0" either way.
        if (null != activities && activities.size() > 0) {
            if (upOrDown == 0) {
                // 下拉
                lastId = activities.get(0).getActivitiesId();
            } else if (upOrDown == 1) {
                // 加载更多
                lastId = activities.get(activities.size() - 1).getActivitiesId();
            }
        }
        IActivitiesContentProvide contentProvide = new ActivitiesContentProvideImpl(this);
        // Sends the application's current user id, the direction flag and AppConfig.PAGESIZE;
        // lastId goes over as a string.
        contentProvide.getJoinedActList(HappyFishingApplication.getInstance().getUserId_2(), upOrDown, String.valueOf(lastId),
                AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

                    @Override
                    public void onContentSuccess(Object data) {
                        if (data != null) {
                            if (activities == null) {
                                activities = new ArrayList<Activities>();
                            }
                            ArrayList<Activities> list = (ArrayList<Activities>) data;

                            // Pull-down pages go to the front and load-more pages to the end,
                            // matching the edge whose id was sent as lastId.
                            if (upOrDown == 0) {
                                activities.addAll(0, list);
                            } else if (upOrDown == 1) {
                                activities.addAll(list);
                            }
                            // 更新适配器
                            userpartucupateAdapter.setList(activities);
                            // Redraws after setList has handed the adapter the full merged list,
                            // not just the new page.
                            userpartucupateAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentFinish() {
                        // Ends the refresh state so another pull can start, and sets the list's
                        // empty view for when no rows are loaded.
                        userparticipate_lv.onRefreshComplete();
                        listSetEmptyView(userparticipate_lv.getRefreshableView(), -1, "");
                    }

                    @Override
                    public void onContentFailre(String error) {
                        // On failure the list keeps its earlier rows, and the toast asks the user
                        // to pull down to retry.
                        Logger.d(tag, "getJoinedActList failed: " + error);
                        Toast.makeText(UserParticipateActivitiesActivity.this, "加载失败，请下拉刷新重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
