/*
 * Lists races in a pull-to-refresh list and lets the current user sign up for them. loadRaceList
 * pages the list through RaceContentProvideImpl. Pulling down sends the first loaded race's id and
 * puts the results in front; pulling up sends the last race's id and appends the results. Either
 * way the whole races list is then handed to CompetitionAdapter. The adapter's sign-up callback
 * goes to raceRegister when verificationRaceInfo passes, and otherwise opens the sign-up info
 * screen. A successful registration marks that race as joined in the adapter, and tapping a row
 * opens the race details.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.CompetitionAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IRaceContentProvide;
import com.alreno.HappyFishing.provide.impl.RaceContentProvideImpl;
import com.alreno.HappyFishing.utils.ScoreUtils;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 用户信息 -参赛情况
 */
public class UserInfoCompetitionActivity extends BaseActivity {
    private static final String tag = UserInfoCompetitionActivity.class.getSimpleName();
    private PullToRefreshListView comperition_lv;
    private CompetitionAdapter competitionAdapter = null;

    /**
     * races is the backing list given to the adapter. Its first and last race ids are the paging
     * anchors that loadRaceList sends.
     */
    private ArrayList<Race> races = new ArrayList<Race>();

    public static void launch(Activity activity) {
        Intent intentevent = new Intent(activity, UserInfoCompetitionActivity.class);
        activity.startActivity(intentevent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.competition_activity);
        headerView.initHeaderView();
        setHeadTitle("赛事列表");
        setDefaultLeftImageButton(0, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        comperition_lv = (PullToRefreshListView) findViewById(R.id.comperition_lv);
        // BOTH allows pull-down and pull-up. loadRaceList narrows this to PULL_FROM_START once a
        // pull-up returns an empty page.
        comperition_lv.setMode(PullToRefreshBase.Mode.BOTH);
        competitionAdapter = new CompetitionAdapter(this);
        comperition_lv.setAdapter(competitionAdapter);
        comperition_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
                // The loading header shows the time of this pull as its last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadRaceList(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                loadRaceList(1);
            }
        });

        competitionAdapter.setSignUpClickListener(new CompetitionAdapter.OnSignUpClickListener() {
            @Override
            public void onSignUpClick(Race race) {
                User user = HappyFishingApplication.getInstance().getUser_2();
                // If the sign-up info is incomplete, the user is sent to
                // UserInfoCompetitionSignUpActivity instead of being registered.
                if (user.verificationRaceInfo()) {
                    raceRegister(race);
                } else {
                    ToastUtil.show(UserInfoCompetitionActivity.this, "请完善报名信息");
                    UserInfoCompetitionSignUpActivity.launch(UserInfoCompetitionActivity.this);
                }
            }

            // The adapter gets its answer from the same verificationRaceInfo check that gates
            // sign-up.
            @Override
            public boolean OnisBoolean() {
                return HappyFishingApplication.getInstance().getUser_2().verificationRaceInfo();
            }
        });

        // The first load runs while races is empty, so it sends beginId "0".
        loadRaceList(0);

        comperition_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

                // The item is read through the AdapterView's own adapter, so pos is resolved
                // against the adapter the list actually holds, not against competitionAdapter
                // directly.
                Race race = (Race) ((Adapter) adapter.getAdapter()).getItem(pos);
                UserInfoCompetitionDetailsActivity.lunch(UserInfoCompetitionActivity.this, race.getRaceId());

            }
        });


    }

    /**
     * 获取赛事列表
     *
     * @param upOrDown 0:下拉刷新，1：上拉刷新
     */
    private void loadRaceList(final int upOrDown) {
        // beginId stays "0" while no races are loaded. Otherwise a pull-down (0) sends the first
        // race's id and a pull-up (1) sends the last race's id. For example, with races holding
        // ids A, B, C, a pull-down sends A and a pull-up sends C. Any other upOrDown value keeps
        // "0".
        String beginId = "0";
        if (races == null) {
            races = new ArrayList<>();
        }
        if (races.size() > 0) {
            switch (upOrDown) {
                case 0:
                    beginId = races.get(0).getRaceId();
                    break;
                case 1:
                    beginId = races.get(races.size() - 1).getRaceId();
                    break;
            }
        }
        IRaceContentProvide contentProvide = new RaceContentProvideImpl(this);
        contentProvide.getRaceList(HappyFishingApplication.getInstance().getUserId_2(),
                "", "", upOrDown, beginId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentSuccess(Object obj) {
                        if (obj != null) {
                            ArrayList<Race> list = (ArrayList<Race>) obj;
                            if (races == null) {
                                races = new ArrayList<Race>();
                            }
                            switch (upOrDown) {
                                case 0:
                                    // Pull-down results are inserted in their own order ahead of
                                    // the existing races.
                                    races.addAll(0, list);
                                    break;
                                case 1:
                                    // An empty pull-up page ends the refresh at once and turns
                                    // pull-up off; a non-empty page turns it back on by restoring
                                    // BOTH.
                                    if (list.size() > 0) {
                                        comperition_lv.setMode(PullToRefreshBase.Mode.BOTH);
                                    } else {
                                        onContentFinish();
                                        comperition_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                    }
                                    races.addAll(list);
                                    break;
                            }

                            // The whole merged list is handed to the adapter after every
                            // successful load.
                            competitionAdapter.setList(races);
                        }
                    }

                    @Override
                    public void onContentFinish() {
                        // Stops the refresh indicator and sets the empty view on the inner
                        // ListView, shown when there are no rows.
                        comperition_lv.onRefreshComplete();
                        listSetEmptyView(comperition_lv.getRefreshableView(), AdapterView.INVALID_POSITION, "没有数据显示");
                    }

                    @Override
                    public void onContentFailre(String msg) {
                        ToastUtil.show(UserInfoCompetitionActivity.this, msg);
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == UserInfoCompetitionSignUpActivity.EDITOR_SIGNUP_REQUEST_CODE) {


        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 登记参赛
     */
    private void raceRegister(final Race race) {

        // This repeats the verificationRaceInfo check from the click handler before registering. A
        // race with an empty id causes no request at all.
        User user = HappyFishingApplication.getInstance().getUser_2();
        if (!user.verificationRaceInfo()) {
            ToastUtil.show(UserInfoCompetitionActivity.this, "请完善报名信息");
            UserInfoCompetitionSignUpActivity.launch(UserInfoCompetitionActivity.this);
        } else {
            String raceId = race.getRaceId();
            if (!TextUtils.isEmpty(raceId)) {
                IRaceContentProvide contentProvide = new RaceContentProvideImpl(this);
                contentProvide.raceRegisterFTT(user, raceId, new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentSuccess(Object result) {
                        ToastUtil.show(UserInfoCompetitionActivity.this, "报名成功");
                        ScoreUtils.updateScore(2, UserInfoCompetitionActivity.this);
                        ArrayList<Race> datas = competitionAdapter.getList();
                        // The race is found with indexOf, so it must equal an entry in the
                        // adapter's current list. If no entry matches, the toast and score update
                        // still happen but no row is marked as joined.
                        int index = datas.indexOf(race);
                        if (index >= 0 && index < datas.size()) {
                            race.setJoined(true);
                            datas.set(index, race);
                            competitionAdapter.setList(datas);
                        }

                    }

                    @Override
                    public void onContentFinish() {


                    }

                    @Override
                    public void onContentFailre(String msg) {
                        ToastUtil.show(UserInfoCompetitionActivity.this, msg);
                    }
                });
            }
        }
    }
}
