/*
 * Shows a pull-to-refresh list of users loaded for the signed-in user, with tap-to-open details
 * and keyword filtering. onCreate builds the header and calls initView, which wires the list,
 * adapter, refresh, click and search listeners and starts the first load. Every load goes through
 * PullUpAndDownRefresh, which picks a boundary id from the accumulated list and hands it to
 * getUserAttentionDate. That method's callback merges the returned page into mListItemsAttention,
 * sorts it and gives the adapter a copy. mListItemsAttention and pageBigenID carry state from one
 * load to the next.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserFriendsAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UserComparator;
import com.alreno.HappyFishing.widget.EditSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;

public class UserAttentionActivity extends BaseActivity{
    private static final String tag=UserAttentionActivity.class.getSimpleName();

    private PullToRefreshListView userattention_lv;
    private UserFriendsAdapter userattentionadapter;
    private EditSearchBar searchBar;
    private String keyword;

    /**
     * Every user loaded so far, across all pages. It is re-sorted after each successful load and
     * supplies the boundary ids that PullUpAndDownRefresh reads.
     */
    private ArrayList<User> mListItemsAttention=new ArrayList<User>();

    /**
     * The last page returned by the provider. It is replaced only when a response carries a
     * non-null object.
     */
    private ArrayList<User> usersAttention=new ArrayList<User>();

    /**
     * Read by onContentSuccess to choose between prepending and appending. Its initial 0 selects
     * appending.
     */
    private int thisupOrDown=0;//接受上下拉的状态
    /**
     * Boundary id sent as beginId. It keeps its previous value while the list is empty, so the
     * first request sends 0.
     */
    private int pageBigenID=0;


    /**
     * Starts this screen from the given activity with no extras.
     */
    public static void launch(Activity activity){
        Intent it=new Intent(activity, UserAttentionActivity.class);
        activity.startActivity(it);
    }

    /**
     * The left header button closes the screen. initView must run after setContentView because it
     * looks up views in that layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_attention_activity);
        headerView.initHeaderView();
        setHeadTitle("关注我的人");

        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initView();
    }

    private void initView() {
        userattention_lv = (PullToRefreshListView) findViewById(R.id.userattention_lv);
        // In DISABLED mode pull gestures are off, so the refresh listener below fires only if the
        // mode is changed later. The first load comes from the direct call after the adapter is
        // set.
        userattention_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        // Shows a loading indicator in the list until the first response arrives. onContentFinish
        // then replaces it with the empty view.
        listSetLoadProgressView(userattention_lv.getRefreshableView(),getResources().getString(R.string.loading));
        userattentionadapter = new UserFriendsAdapter(UserAttentionActivity.this, true);
        userattention_lv.setAdapter(userattentionadapter);
        // The first load takes the mode 0 path. Because the list is still empty, beginId is 0.
        PullUpAndDownRefresh(0);

        userattention_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh","onPullDownToRefresh");
                // Builds an abbreviated date-and-time label from the moment of the pull, for the
                // "last updated" text.
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Pull-down requests use mode 1, anchored on the last item's id.
                PullUpAndDownRefresh(1);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh","onPullUpToRefresh");
                String label = DateUtils.formatDateTime(
                        getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Pull-up requests use mode 0, anchored on the first item's id.
                PullUpAndDownRefresh(0);
            }
        });
        userattention_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the clicked row from the view's own adapter, so the position is resolved
                // against the rows the list shows. The user's id is passed on as a string.
                User user=(User)adapterView.getAdapter().getItem(position);
                FriendDetailAcitivity.launch(UserAttentionActivity.this,String.valueOf(user.getId()));
            }
        });

        searchBar = (EditSearchBar) findViewById(R.id.search_bar);
        searchBar.setOnKeywordChangeListner(new EditSearchBar.OnKeywordChangeListner() {

            @Override
            public void onKeywordChanged(String keyword) {
                // The keyword goes only to the adapter's Filter. mListItemsAttention is left as it
                // is.
                if(userattentionadapter!=null){
                    UserAttentionActivity.this.userattentionadapter.getFilter().filter(keyword);
                }
            }
        });
    }

    /**
     * 调用上下拉方法获取数据
     * @param pullUpOrDown 1：下拉刷新；0：上拉加载
     */
    private void PullUpAndDownRefresh(int pullUpOrDown) {
        // Mode 0 anchors on the first item's id and mode 1 on the last. For a list held as ids [9,
        // 5, 3], mode 0 sends beginId 9 and mode 1 sends 3. The id is narrowed to int.
        if (pullUpOrDown == 0) {// 上拉加载
            if (mListItemsAttention.size() > 0) {
                pageBigenID = (int)mListItemsAttention.get(0).getId();
            }
            // The current user's id comes from the application singleton, which must already hold
            // a user when this runs.
            getUserAttentionDate(HappyFishingApplication.getInstance().getUser_2().getId(), pullUpOrDown, pageBigenID, AppConfig.PAGESIZE);
            Logger.i(tag,"上拉----》upOrDown:+"+pullUpOrDown+"pageBigenID:+"+pageBigenID);
        } else {// 默认下拉刷新
            // Any value other than 0 becomes 1 here, so the provider only ever gets 0 or 1 from
            // this method.
            pullUpOrDown = 1;
            if (mListItemsAttention.size() > 0) {
                pageBigenID = (int)mListItemsAttention.get(mListItemsAttention.size() - 1).getId();
            }
            getUserAttentionDate(HappyFishingApplication.getInstance().getUser_2().getId(), pullUpOrDown, pageBigenID, AppConfig.PAGESIZE);
            Logger.i(tag,"下拉----》upOrDown:+"+pullUpOrDown+"pageBigenID:+"+pageBigenID);
        }
    }

    /**
     * Creates a new provider bound to this activity for each request. The callback below handles
     * the start, success, failure and finish steps.
     */
    private void getUserAttentionDate(long userid,int pageupOrDown,int beginId,int pagesize){
        IUserContentProvide iUserContentProvide=new UserContentProvideImpl(UserAttentionActivity.this);
        iUserContentProvide.getUserAttention(userid, pageupOrDown, beginId, pagesize, null, new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentSuccess(Object obj) {
                 // The response is cast unchecked to a list of users. A null response leaves
                 // usersAttention unchanged.
                 if(obj!=null){
                     usersAttention=( ArrayList<User>)obj;
                 }
                /**
                 * 下拉的时候如果加载数据和上一次数据相同则清空数据，防止数据重复
                 * 上拉则先保存旧数据
                 */
                if (thisupOrDown==1){
                    // The clear runs only when the page size equals the current pageBigenID.
                    // Either way, the new page is then inserted at the front.
                    if(usersAttention.size()==pageBigenID) {
                        mListItemsAttention.clear();
                    }
                    mListItemsAttention.addAll(0, usersAttention);
                }else {
                    // In mode 0 the page is appended after the items already held.
                    mListItemsAttention.addAll(usersAttention);
                }
                ArrayList<User> Attentionuserlist=new ArrayList<User>();

                UserComparator userComparator=new UserComparator();
                // Sorting after every merge keeps the first and last items, which
                // PullUpAndDownRefresh reads as boundaries, in comparator order.
                Collections.sort(mListItemsAttention,userComparator);

                if(mListItemsAttention!=null&&mListItemsAttention.size()>0){
                       // The adapter gets a fresh list that holds the same User objects. Later
                       // changes to mListItemsAttention therefore don't alter the list it was
                       // given.
                       for(User usertemp:mListItemsAttention){
                           Attentionuserlist.add(usertemp);
                       }
                }
                Logger.i(tag, "getUserAttentionDate:---->" + Attentionuserlist.size());
                userattentionadapter.setList(Attentionuserlist);
                // Redraws the list after the new contents are set.
                userattentionadapter.notifyDataSetChanged();
            }

            @Override
            public void onContentFinish() {
                // Stops the refresh animation and replaces the loading view set in initView with
                // the empty view.
                userattention_lv.onRefreshComplete();
                listSetEmptyView(userattention_lv.getRefreshableView(), -1,null);
            }

            @Override
            public void onContentFailre(String msg) {
                // Shows the provider's message. The list keeps whatever it already held.
                ToastUtil.show(UserAttentionActivity.this,msg);
            }
        });
    }




}
