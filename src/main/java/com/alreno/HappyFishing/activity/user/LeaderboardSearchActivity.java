/*
 * Lets the user search other users by nickname, shows the matches in a list, and opens a user's
 * detail screen on tap. Starting a search empties the shared list, bumps a sequence counter and
 * calls PullUpAndDownRefresh. That method picks a paging anchor id from the list and hands it to
 * getSearchFriendsList, which queries the user provider. The callbacks compare their captured
 * sequence with the current one and drop responses from older searches, so only the latest keyword
 * fills the list. Each page is prepended or appended according to thisupOrDown, and the adapter is
 * re-bound to mListItems after each change.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.moreAdapter.LeaderboardAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.widget.EditSearchBar;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

public class LeaderboardSearchActivity extends BaseActivity
{
    private final static String tag = LeaderboardSearchActivity.class.getSimpleName();

    public static void launch(Activity activity)
    {
        Intent intent = new Intent(activity, LeaderboardSearchActivity.class);
        activity.startActivity(intent);
    }

    private EditSearchBar searchBar;
    private PullToRefreshListView search_friend_lv;
    private String keyword = null;
    /**
     * Direction of the request in flight, set by PullUpAndDownRefresh before the query is sent: 1
     * puts results at the front of the list, any other value appends them.
     */
    private int thisupOrDown = 0;
    /**
     * Id of the user the next page starts from. It persists between requests, so after the list is
     * emptied it still holds the previous anchor until a non-empty list replaces it.
     */
    private int pageBigenID = 0;
    private LeaderboardAdapter adapter = null;
    private ArrayList<User> mListItems = new ArrayList<User>();
    /**
     * Incremented by every new search. Each query captures it, and callbacks from an older query
     * see a different value and return early.
     */
    private int searchSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_friend_activity);
        headerView.initHeaderView();
        setHeadTitle("搜索用户");
        setDefaultLeftImageButton(0, new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                finish();
            }
        });

        searchBar = (EditSearchBar) findViewById(R.id.search_bar);
        searchBar.setHint("输入呢称");
        searchBar.setOnStartSearchListner(new EditSearchBar.OnStartSearchListner()
        {

            @Override
            public void onStartSearch(String keyword)
            {
                if (mListItems == null)
                {
                    mListItems = new ArrayList<User>();
                }
                // The list is emptied in place, so the adapter's reference to it stays valid. The
                // counter bump then invalidates any query still running for the previous keyword.
                mListItems.clear();
                searchSeq++;
                listSetLoadProgressView(search_friend_lv.getRefreshableView(), "加载中....");

                adapter.setList(mListItems);
                // 隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

                // Stored so a later pull-up refresh repeats the same keyword.
                LeaderboardSearchActivity.this.keyword = keyword;

                // 刷新并搜索用户
                PullUpAndDownRefresh(0, keyword);
            }
        });

        adapter = new LeaderboardAdapter(this, false);

        search_friend_lv = (PullToRefreshListView) findViewById(R.id.search_friend_lv);
        // Mode DISABLED turns off both pull directions for this list. It is applied again after
        // the adapter is attached.
        search_friend_lv.setMode(PullToRefreshBase.Mode.DISABLED);
        search_friend_lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
            {
                // 跳转进入好友详情
                User user = (User) adapterView.getAdapter().getItem(position);
                FriendDetailAcitivity.launch(LeaderboardSearchActivity.this, String.valueOf(user.getId()));
            }
        });
        search_friend_lv.setAdapter(adapter);
        search_friend_lv.setMode(PullToRefreshBase.Mode.DISABLED);

        search_friend_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");

                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
                // Update the label
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Always requests with direction 0, which anchors on the first item's id.
                PullUpAndDownRefresh(0, keyword);
            }
        });

    }

    private void getSearchFriendsList(String keywords, int upOrDown, int beginId, int pageSize)
    {
        IUserContentProvide provide = new UserContentProvideImpl(this);
        // Captured so the callbacks can tell whether a newer search has started since this request
        // was sent.
        final int seq = searchSeq;
        provide.queryUser(keywords, 0, 0, 0, upOrDown, beginId, pageSize, new LeheContentProvideHandler.ILeheContentResponseProvide()
        {
            @Override
            public void onContentSuccess(Object obj)
            {
                Logger.i(tag, "obj-------------------------->" + obj);
                if (seq != searchSeq)
                {
                    return;
                }

                if (obj != null)
                {
                    userlist = (ArrayList) obj;
                }

                // Direction 1 inserts the page at the head. For example, list [A,B] plus page [X]
                // becomes [X,A,B]; any other direction gives [A,B,X].
                if (thisupOrDown == 1)
                {
                    mListItems.addAll(0, userlist);
                }
                else
                {
                    mListItems.addAll(userlist);
                }
                adapter.setList(mListItems);
            }

            @Override
            public void onContentStart()
            {

            }

            @Override
            public void onContentFinish()
            {
                if (seq != searchSeq)
                {
                    return;
                }
                // The empty message is shown only for the latest query, once it has finished with
                // nothing in the list.
                if (mListItems.size() == 0)
                {
                    listSetEmptyView(search_friend_lv.getRefreshableView(), -1, "没有搜索到匹配的用户");
                }
                search_friend_lv.onRefreshComplete();
            }

            @Override
            public void onContentFailre(String msg)
            {
                ToastUtil.show(LeaderboardSearchActivity.this, msg);
            }
        });
    }

    /**
     * Chooses the anchor and direction, then sends the query with AppConfig.PAGESIZE. Direction 0
     * anchors on the first item's id, and any other value anchors on the last item's id; with an
     * empty list the previous pageBigenID is kept. thisupOrDown takes the value as passed, before
     * the else branch sets the local to 1. For example, passing 2 sends 2 to the provider.
     */
    private void PullUpAndDownRefresh(int upOrDown, String keyword)
    {
        this.thisupOrDown = upOrDown;
        if (upOrDown == 0)
        {
            if (mListItems.size() > 0)
            {
                pageBigenID = (int) mListItems.get(0).getId();
            }
            Logger.i(tag, "上拉----》upOrDown:+" + upOrDown + "pageBigenID:+" + pageBigenID);
        }
        else
        {
            upOrDown = 1;
            if (mListItems.size() > 0)
            {
                pageBigenID = (int) mListItems.get(mListItems.size() - 1).getId();
            }
            Logger.i(tag, "下拉----》upOrDown:+" + upOrDown + "pageBigenID:+" + pageBigenID);
        }

        getSearchFriendsList(keyword, thisupOrDown, pageBigenID, AppConfig.PAGESIZE);
    }

    /**
     * Most recent page returned by the provider, filled in by the success callback before it is
     * merged into mListItems.
     */
    ArrayList<User> userlist = new ArrayList<User>();

}
