/*
 * Shows the signed-in user's comments on fishing points as a pull-to-refresh list that pages
 * through the server by comment id. onCreateView builds the list and adapter, installs the refresh
 * listener and starts a first load. Each pull calls loadServerComments with 0 (pull down) or 1
 * (pull up). The loader takes the id of the first or last cached comment as the paging anchor,
 * asks CommentContentProvideImpl for a page, and its callback merges the result into the shared
 * comments list before handing it to the adapter. Tapping a row opens the detail screen for the
 * commented fishing point.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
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
import com.alreno.HappyFishing.adapter.userAdapter.UserMyCommtentsAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.config.AppConfig.ObjectType;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.provide.ICommentContentProvide;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 用户评钓点评论列表界面
 */
public class UserCommentsFinshingPointFragment extends BaseFragment {
	private static final String tag = UserCommentsFinshingPointFragment.class.getSimpleName();
	/**
	 * Shared instance returned by getInstance; it lives until release() sets it back to null, so
	 * the same fragment object, with its comments cache, is reused meanwhile.
	 */
	private static UserCommentsFinshingPointFragment catchsomeFragment = null;

	private PullToRefreshListView userCollectionInformation_lv = null;
	private UserMyCommtentsAdapter  myCommtentsAdapter= null;
	/**
	 * Every comment loaded so far, in display order; its first and last entries supply the paging
	 * anchors, and because it belongs to the fragment it outlives each recreated view.
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	/**
	 * Creates the instance on the first call or after release(), otherwise returns the existing
	 * one.
	 */
	public static UserCommentsFinshingPointFragment getInstance() {
		if (catchsomeFragment == null) {
			catchsomeFragment = new UserCommentsFinshingPointFragment();
		}
		return catchsomeFragment;
	}
	
	public static void release() {
		catchsomeFragment = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.user_collection_information_fragment, container, false);
		userCollectionInformation_lv = (PullToRefreshListView) view.findViewById(R.id.userCollectionInformation_lv);
		// A new adapter is made on each view creation, so it shows nothing until the next
		// successful load passes it the cached comments.
		myCommtentsAdapter=new UserMyCommtentsAdapter(getActivity());
		userCollectionInformation_lv.setAdapter(myCommtentsAdapter);

		// BOTH allows pull down and pull up; a pull up that returns an empty page later narrows
		// this to PULL_FROM_START.
		userCollectionInformation_lv.setMode(Mode.BOTH);
		userCollectionInformation_lv.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// 0 requests the page anchored at the first cached comment.
				loadServerComments(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// 1 requests the page after the last cached comment.
				loadServerComments(1);
			}
		});
		userCollectionInformation_lv.setOnItemClickListener(onitemclick);
		// First load; with an empty cache the anchor sent is "0".
		loadServerComments(0);
		return view;
	}
	private OnItemClickListener onitemclick=new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked row's Comment gives the commented object's id, which is handed to the
			// fishing point detail screen.
			Comment comment = (Comment) ((Adapter) parent.getAdapter()).getItem(position);
			FinshPointDetailsActivity.launch(getActivity(),comment.getCommentObjId());
		}
	};
	
	/**
     * 根据翻页情况载入服务器点评信息
     * 
     * @param upOrDown
     *            翻页类型 0:下拉刷新 1:上拉加载更多
     */
    private void loadServerComments(int upOrDown) {
        // Stays "0" when the cache is empty, such as on the very first load.
        String lastId = "0";
        // Example with cached ids "30", "29", "28": pull down sends "30", pull up sends "28"; any
        // other upOrDown value sends "0".
        switch (upOrDown) {
            case 0:
                if (comments.size() > 0) {
                    lastId = comments.get(0).getCommentId();
                }
                break;
            case 1:
                if (comments.size() > 0) {
                    lastId = comments.get(comments.size() - 1).getCommentId();
                }
                break;
        }

        ICommentContentProvide provide = new CommentContentProvideImpl(getActivity());
        // Passes "-1", the fishing point object type, the current user id, the direction, the
        // anchor and the page size; the callback may arrive after the fragment has been detached.
        provide.getCommentList("-1",
                ObjectType.Fishingpoiont, HappyFishingApplication.getInstance_2().getUserId_2(), upOrDown, lastId, AppConfig.PAGESIZE, new ILeheContentResponseProvide() {

                    @Override
                    public void onContentFinish() {
                        // isAdded keeps the callback from touching the list once the fragment is
                        // no longer attached.
                        if (isAdded()) {
                            userCollectionInformation_lv.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentFailre(String msg) {
                        // The spinner is stopped first, so it ends even if no message can be
                        // shown.
                        onContentFinish();
                        if (isAdded()) {
                            // A null or empty message falls back to the generic failure text.
                            String _msg = TextUtils.isEmpty(msg) ? getResources().getString(R.string.result_code_fail_msg) : msg;
                            ToastUtil.show(getActivity(), _msg);
                        }
                    }

                    @Override
                    public void onContentSuccess(Object data) {
                        // A null result leaves the cache and adapter as they were.
                        if (data != null) {
                            if (comments == null) {
                                comments = new ArrayList<Comment>();
                            }

                            // The provider must deliver an ArrayList of Comment; any other type
                            // makes this cast throw.
                            ArrayList<Comment> list = (ArrayList<Comment>) data;
                            if (upOrDown == 0) {
                                // Pull-down results go in front and keep their own order: cache
                                // [5, 4] plus result [7, 6] gives [7, 6, 5, 4].
                                comments.addAll(0, list);
                            } else if (upOrDown == 1) {
                                if (list.size() > 0) {
                                    userCollectionInformation_lv.setMode(Mode.BOTH);
                                } else {
                                    // An empty page ends the refresh and removes pull up, so only
                                    // pull down stays available on this view.
                                    onContentFinish();
                                    userCollectionInformation_lv.setMode(Mode.PULL_FROM_START);
                                }
                                // Pull-up results are appended after the last cached comment, even
                                // when the page is empty.
                                comments.addAll(list);
                            }

                            // The adapter receives the same list object on every successful load.
                            myCommtentsAdapter.setList(comments);
                        }
                    }
                });
    }
}
