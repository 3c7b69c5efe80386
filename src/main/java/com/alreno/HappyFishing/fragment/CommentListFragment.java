/*
 * Shows a pull-to-refresh list of the comments on one object. After init, through getInstance or
 * directly, the first loadComments call reads cached comments on a background task and then asks
 * the server for more; later calls go straight to the server. A pull-down sends the id of the
 * first shown comment as the cursor and prepends the reply, while a pull-up sends the id of the
 * last comment and appends the reply, all into the shared comments list. The adapter is created on
 * the first load. Pending REST requests are cancelled when the view is destroyed.
 */
package com.alreno.HappyFishing.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.provide.ICommentContentProvide;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.HappyFishing.services.impl.CommentServiceImpl;
import com.alreno.comm.provide.LeheBaseRestClient;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentListFragment extends BaseFragment {

	private PullToRefreshListView mListView;
	private CommentListAdapter adapter;
	private String commentObjId;
	private String userId;
	private AppConfig.ObjectType commentType;
	private boolean showLevel = false;
	private boolean showHead = false;
	/**
	 * True from init until the first loadComments call, which uses it to send that one load to the
	 * cache instead of the server.
	 */
	private boolean init = false;
	/**
	 * 顶部view
	 */
	private View headView = null;
	/**
	 * 评论合集
	 */
	private ArrayList<Comment> comments = new ArrayList<Comment>();

	public PullToRefreshListView getListView() {
		return mListView;
	}

	public void setListView(PullToRefreshListView mListView) {
		this.mListView = mListView;
	}

	public static CommentListFragment getInstance(String commentObjId,
			AppConfig.ObjectType commentType, String userId, boolean showLevel,
			boolean showHead) {
		CommentListFragment fragment = new CommentListFragment();
		fragment.init(commentObjId, commentType, userId, showLevel, showHead);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.comment_list_view, null);

		mListView = (PullToRefreshListView) view
				.findViewById(R.id.commentPullToRefreshListView);
		listSetLoadProgressView(mListView.getRefreshableView());
		// Both pull directions start enabled; the server callback narrows this to pull-down only
		// when a short page comes back.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						loadComments(0);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);

						loadComments(1);
					}
				});
		// Starts the first load as the view is built; with init set, this reads the cache first.
		loadComments(0);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Asks the REST client to cancel requests tied to this activity once the view is gone.
		LeheBaseRestClient.cancel(getActivity(), true);
	}

	public void init(String commentObjId, AppConfig.ObjectType commentType,
			String userId, boolean showLevel, boolean showHead) {
		this.commentObjId = commentObjId;
		this.commentType = commentType;
		this.userId = userId;
		// A fresh list and a null adapter mean the next loadComments builds a new adapter, and the
		// server cursor starts from "0".
		this.comments = new ArrayList<Comment>();
		this.showHead = showHead;
		this.showLevel = showLevel;
		adapter = null;
		init = true;
	}

	/**
	 * Same as the five-argument init, and also stores a header view that loadComments adds above
	 * the list when it creates the adapter.
	 */
	public void init(String commentObjId, AppConfig.ObjectType commentType,
			String userId, boolean showLevel, boolean showHead, View listHeadView) {
		init(commentObjId, commentType, userId, showLevel, showHead);
		headView = listHeadView;

	}

	public void loadComments(final int upOrDown) {
		// With an empty object id, nothing is loaded and the list stays empty.
		if (!TextUtils.isEmpty(commentObjId)) {
			if (adapter == null) {
				adapter = new CommentListAdapter(getActivity());

				// The header is added before setAdapter, the order ListView requires on older
				// platform versions.
				if (headView != null) {
					mListView.getRefreshableView().addHeaderView(headView);
				}

				mListView.setAdapter(adapter);

			}
			// The flags are copied on every call, so values changed by a later init reach the
			// adapter.
			adapter.setShowHead(showHead);
			adapter.setShowLevel(showLevel);

			if (init) {
				loadCacheComment(commentObjId, commentType);
				init = false;
			} else {
				loadServerComments(upOrDown);
			}

		}
	}

	/**
	 * 加载网络评论列表
	 * 
	 * @param upOrDown
	 *            0下拉，1上拉
	 */
	public void loadServerComments(final int upOrDown) {
		// "0" is sent when nothing is shown yet, for example on the first server call after an
		// empty cache.
		String lastId = "0";
		switch (upOrDown) {
		case 0:
			if (comments.size() > 0)
				lastId = comments.get(0).getCommentId();
			break;
		case 1:
			if (comments.size() > 0)
				lastId = comments.get(comments.size() - 1).getCommentId();
			break;

		// Any upOrDown other than 0 or 1 keeps the cursor at "0".
		default:
			break;
		}
		ICommentContentProvide provide = new CommentContentProvideImpl(
				getActivity());

		provide.getCommentList(commentObjId, commentType, userId, upOrDown,
				lastId, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
						if (data != null) {
							if (comments == null) {
								comments = new ArrayList<Comment>();
							}
							// The provider is expected to deliver an ArrayList of Comment, so this
							// cast is unchecked.
							ArrayList<Comment> list = (ArrayList<Comment>) data;
							if (upOrDown == 0) {
								// A pull-down reply is inserted at index 0, ahead of the existing
								// comments, and keeps the order the server sent.
								comments.addAll(0, list);
							} else if (upOrDown == 1) {

								comments.addAll(list);
							}
							adapter.setList(comments);
							// A short reply to a pull-up or to the first load disables pull-up, and a
							// full page re-enables it. For example, with PAGESIZE 10 and 4 returned,
							// only pull-down remains.
							if (upOrDown == 1 || comments.size() == list.size()) {
								if(list.size()<AppConfig.PAGESIZE){
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}else{
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
								}
							}
							onContentFinish();
						}
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
						// The callback can arrive after the fragment is detached, when touching
						// the list or getActivity would no longer be valid.
						if(isAdded()){
							mListView.onRefreshComplete();
							listSetEmptyView(mListView.getRefreshableView(), -1, "没有评论");
						}
					}

					@Override
					public void onContentFailre(String msg) {
						// Finishing first stops the refresh indicator even when the toast is
						// skipped.
						onContentFinish();
						if(isAdded()){
							// An empty server message falls back to the generic failure string.
							if (TextUtils.isEmpty(msg)) {
								msg = getResources().getString(
										R.string.result_code_fail_msg);
							}
							ToastUtil.show(getActivity(), msg);
						}
					}
				});

	}

	private void loadCacheComment(String commentObjId, AppConfig.ObjectType commentType) {
		AsyncLoadCacheComment cacheComment = new AsyncLoadCacheComment(
				getActivity(), commentObjId, commentType);
		cacheComment.execute();
	}

	/**
	 * 获取缓存评论
	 */
	private class AsyncLoadCacheComment extends
			AsyncTask<Void, Void, ArrayList<Comment>> {
		private AppConfig.ObjectType commentType;
		private String commentObjId;
		private Context context;

		public AsyncLoadCacheComment(Context context, String commentObjId,
				AppConfig.ObjectType commentType) {
			super();
			this.context = context;
			this.commentObjId = commentObjId;
			this.commentType = commentType;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Comment> doInBackground(Void... params) {
			// Reads up to PAGESIZE locally stored comments for this object and type off the main
			// thread.
			List<Comment> lists = CommentServiceImpl.getInstance(context)
					.queryComments(commentObjId, commentType,
							AppConfig.PAGESIZE);
			return (ArrayList<Comment>) lists;

		}

		@Override
		protected void onPostExecute(ArrayList<Comment> result) {
			super.onPostExecute(result);
			// A null or empty cache result leaves the current list untouched, but the server load
			// below still runs.
			if (result != null && result.size() > 0) {
				if (comments == null) {
					comments = new ArrayList<Comment>();
				}
				// Clearing before addAll replaces the list with the cache contents instead of
				// merging them.
				comments.clear();
				comments.addAll(result);
				adapter.setList(comments);
			}

			// A server pull-down always follows the cache read, with the first cached comment's id
			// as the cursor, or "0" if the cache was empty.
			loadServerComments(0);
		}
	}

}
