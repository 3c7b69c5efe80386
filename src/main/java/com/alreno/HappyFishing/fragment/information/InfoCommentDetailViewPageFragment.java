/*
 * Shows the comments of one Information item in a pull-to-refresh list and loads them page by page
 * from the comment provider. A single static instance is shared, and its comments list outlives
 * view recreation as long as the same Information is passed in. loadComments picks a cursor from
 * the first or last comment already held. Its callback prepends newer pages or appends older ones,
 * then refreshes the adapter.
 */
package com.alreno.HappyFishing.fragment.information;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.ParticipateCommentsAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.provide.ICommentContentProvide;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

public class InfoCommentDetailViewPageFragment extends BaseFragment {

    /**
     * The one instance every getInstance call returns; its comments list and information live as
     * long as this static reference.
     */
    private static InfoCommentDetailViewPageFragment fragment = null;
    private PullToRefreshListView vp_info_lv;
    private ParticipateCommentsAdapter commentAdapter = null;
    private Information information;
    private ArrayList<Comment> comments = new ArrayList<Comment>();

    /**
     * Keeps one shared static instance. Each call swaps the information; the comments list
     * starts empty again when the information changes.
     */
    public static InfoCommentDetailViewPageFragment getInstance(Information information) {
        if (fragment == null) {
            fragment = new InfoCommentDetailViewPageFragment();
        }
        // Reference comparison: only a different Information object resets the comments, and an
        // equal but separate object also counts as different.
        if (fragment.information != information) {
            fragment.comments = new ArrayList<Comment>();
        }
        fragment.information = information;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent, so the layout's root layout parameters are not applied
        // against the container.
        View view = inflater.inflate(R.layout.viewpage_info, null);
        commentAdapter = new ParticipateCommentsAdapter(getActivity());
        vp_info_lv = (PullToRefreshListView) view.findViewById(R.id.vp_info_lv);
        vp_info_lv.setAdapter(commentAdapter);
        vp_info_lv.setMode(PullToRefreshBase.Mode.BOTH);
        vp_info_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                loadComments(0);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                loadComments(1);

            }

        });
        // Each new view loads direction 0 at once; when the instance still holds comments, this
        // asks for comments newer than the first one held, not for a fresh list.
        loadComments(0);

        return view;
    }

    /**
     * 0 fetches comments newer than the first one held and 1 fetches older ones after the last;
     * with no Information set, nothing is requested.
     */
    public void loadComments(final int upOrDown) {
        if (information != null) {
            // "0" is the cursor whenever the list is empty, in either direction.
            String lastId = "0";
            switch (upOrDown) {
                case 0:
                    if (comments.size() > 0) {
                        // For example, if the first comment held has id "57", a pull-down sends
                        // "57" and the returned comments are put in front of it.
                        lastId = comments.get(0).getCommentId();
                    }
                    break;
                case 1:
                    if (comments.size() > 0) {
                        lastId = comments.get(comments.size() - 1).getCommentId();
                    }
                    break;

                default:
                    break;
            }
            ICommentContentProvide commentContentProvide = new CommentContentProvideImpl(
                    getActivity());
            commentContentProvide.getCommentList(String.valueOf(information.getNewsId()),
                    information.getCommentType(), "-1", upOrDown, lastId, AppConfig.PAGESIZE,
                    new LeheContentProvideHandler.ILeheContentResponseProvide() {

                        @Override
                        public void onContentSuccess(Object obj) {
                            if (obj != null) {
                                if (comments == null) {
                                    comments = new ArrayList<Comment>();
                                }
                                ArrayList<Comment> temp = (ArrayList<Comment>) obj;
                                // Newer pages go to the front, keeping the first element as the
                                // cursor for the next pull-down; older pages go to the end,
                                // keeping the last element as the pull-up cursor.
                                if (upOrDown == 0) {
                                    comments.addAll(0, temp);
                                } else if (upOrDown == 1) {
                                    comments.addAll(temp);
                                }
                                commentAdapter.setList(comments);
                                commentAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onContentStart() {


                        }

                        @Override
                        public void onContentFinish() {
                            // The refresh indicator is ended only in this callback, not after a
                            // success or failure.
                            vp_info_lv.onRefreshComplete();

                        }

                        @Override
                        public void onContentFailre(String obj) {
                            // A failure shows the provider's message as a toast and leaves the
                            // held comments untouched.
                            ToastUtil.show(getActivity(), obj);

                        }
                    });

        }

    }
}
