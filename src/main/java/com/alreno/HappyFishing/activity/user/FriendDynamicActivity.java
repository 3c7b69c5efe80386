/*
 * Shows a pull-to-refresh feed of friends' status posts, paged by post id. On create it fills the
 * list from the local cache in a background task, then asks the server for posts newer than the
 * first cached one. Pull-down and the header button fetch newer posts, and pull-up fetches older
 * ones. Every load merges into the shared status list and hands it to the adapter, and the first
 * and last ids of that list are the paging anchors. Tapping a post opens its comment screen, and a
 * result with request code 33 inserts the returned comment at the top of the matching post.
 */
package com.alreno.HappyFishing.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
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
import com.alreno.HappyFishing.adapter.userAdapter.FriendDynamicAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.StatusComment;
import com.alreno.HappyFishing.provide.IStatusContentProvide;
import com.alreno.HappyFishing.provide.impl.StatusContentProvideImpl;
import com.alreno.HappyFishing.services.impl.StatusServiceImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;

public class FriendDynamicActivity extends BaseActivity {

	public static final String FD_ID = "id";
	/**
	 * Extra key under which onActivityResult reads a returned StatusComment.
	 */
	public static final String COMMENTS = "commmets";
	private FriendDynamicAdapter fdadapter = null;
	private PullToRefreshListView friend_dynamic_lv;
	/**
	 * Newer pages are inserted at index 0 and older pages are appended, so index 0 holds the
	 * newest post and the last index holds the oldest.
	 */
	private ArrayList<Status> status = new ArrayList<Status>();

	private static final String tag = FriendDynamicActivity.class.getSimpleName();
	
	public static void launch(Context context) {
		Intent intent = new Intent(context, FriendDynamicActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Login is opened on top, but the setup below still runs.
		if (HappyFishingApplication.getInstance().getUser_2() == null) {
			LoginActivity.launch(this);
		}
		setContentView(R.layout.friend_dynamic);
		fdadapter = new FriendDynamicAdapter(this, false);
		headerView.initHeaderView();
		setHeadTitle("好友动态");
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		setDefaultRightImageButton(R.drawable.refresh_btn, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The header refresh button loads the newest, as pull-down does.
				PullUpAndDownRefresh(0, false);
			}
		});

		friend_dynamic_lv = (PullToRefreshListView) this.findViewById(R.id.friend_dynamic_lv);

		listSetLoadProgressView(friend_dynamic_lv.getRefreshableView(), null);
		
		// BOTH enables pull-down and pull-up. loadStatus narrows this to pull-from-start once an
		// older page comes back empty.
		friend_dynamic_lv.setMode(PullToRefreshBase.Mode.BOTH);
		friend_dynamic_lv.setAdapter(fdadapter);
		friend_dynamic_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// A pull-down loads page 0, anchored at the first post's id.
				PullUpAndDownRefresh(0, false);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A pull-up loads page 1, anchored at the last post's id.
                PullUpAndDownRefresh(1, false);
			}
		});
		// The cache load finishes by starting the first network load itself.
		loadCacheStatus();
		friend_dynamic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view, int pos, long arg3) {
				// The item is read through the AdapterView's own adapter rather than fdadapter, so
				// pos is resolved against the list as it is displayed.
				Status sta = (Status) ((Adapter)adapterview.getAdapter()).getItem(pos);
				FriendDynamicCommentsActivity.launch(FriendDynamicActivity.this, sta);
			}
		});
	}

	/**
	 * Picks the paging anchor from the current list. For example, with ids [105, 104, 90],
	 * pageflag 0 anchors at "105" and pageflag 1 anchors at "90". An empty list always becomes a
	 * first-page load with "0", and any other pageflag keeps "0".
	 */
	protected void PullUpAndDownRefresh(int pageflag, boolean isof) {
		String beginId = "0"; // beginId为0表示第一页；其他上下刷新以当前列表首个或末尾个的id为基准;
		if (status.size() > 0) {
			if (pageflag == 0) {
				beginId = String.valueOf(status.get(0).getId());
			} else {
				if (pageflag == 1) {
					beginId = String.valueOf(status.get(status.size() - 1).getId());
				}
			}
		} else {
			pageflag = 0;
		}
	    loadStatus(pageflag, beginId);
	}

	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
        
        // Only request code 33 is handled. When "pos" is absent it defaults to -1, and the update
        // is skipped.
        if(requestCode==33 && data!=null){
        	StatusComment comment=(StatusComment) data.getSerializableExtra(COMMENTS);
	        int position=data.getIntExtra("pos", -1);
	        if(position>=0){
	        	// The position indexes the adapter's list. The returned comment is inserted at
	        	// index 0, so it appears first under that post.
	        	Status status=(Status) ((FriendDynamicAdapter)fdadapter).getList().get(position);
	        	if(status!=null){
	        		status.getComments().add(0, comment);
	        	}
	        	((FriendDynamicAdapter)fdadapter).notifyDataSetChanged();
	        }
        }
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Merges one server page into status: upOrDown 0 prepends the page and 1 appends it. A null
	 * result leaves the list unchanged.
	 */
	public void loadStatus(final int upOrDown,String beginId) {
		IStatusContentProvide contentProvide = new StatusContentProvideImpl(FriendDynamicActivity.this);
		contentProvide.getStatusList(HappyFishingApplication.getInstance().getUserId_2(), upOrDown, beginId, AppConfig.PAGESIZE,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {
					@SuppressWarnings("all")
					@Override
					public void onContentSuccess(Object obj) {

						if (obj != null) {
							ArrayList<Status> list = (ArrayList<Status>) obj;
							if (status == null)
								status = new ArrayList<Status>();
							if (upOrDown == 0) {
								// The whole page goes in ahead of the existing posts. For example,
								// existing [105, 104] plus fetched [108, 107, 106] gives [108,
								// 107, 106, 105, 104].
								status.addAll(0, list);
							} else if (upOrDown == 1) {
								// An empty older page means the end has been reached.
								// onContentFinish is called directly to stop the spinner, and
								// pull-up is switched off. A non-empty page turns pull-up back on.
								if (list.size() > 0) {
									friend_dynamic_lv.setMode(PullToRefreshBase.Mode.BOTH);
								}else{
									onContentFinish();
									friend_dynamic_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								status.addAll(list);
							}
							// The adapter receives the same list object every time.
							fdadapter.setList(status);
						}
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						// Stops the refresh indicator and replaces the progress view with the
						// empty view. This runs from the provider and also directly from the
						// empty-page case.
						friend_dynamic_lv.onRefreshComplete();
						listSetEmptyView(friend_dynamic_lv.getRefreshableView(), -1, "");
					}

					@Override
					public void onContentFailre(String msg) {
						// On failure only a message is shown, and the list is left as it was.
						ToastUtil.show(FriendDynamicActivity.this, msg);
					}
				});
	}

	/**
	 * 异步读取缓存的动态信息
	 */
	private void loadCacheStatus() {
		// A new task is created for each call, because an AsyncTask instance can be executed only
		// once.
		AsyncLoadCacheStatus loadCacheStatus = new AsyncLoadCacheStatus(this);
		loadCacheStatus.execute();
	}

	private class AsyncLoadCacheStatus extends AsyncTask<Void, Void, ArrayList<com.alreno.HappyFishing.model.Status>> {

		private Context context;

		public AsyncLoadCacheStatus(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress view is shown while the cache is read.
			listSetLoadProgressView(friend_dynamic_lv.getRefreshableView(), null);
		}

		@Override
		protected ArrayList<com.alreno.HappyFishing.model.Status> doInBackground(Void... params) {

			ArrayList<com.alreno.HappyFishing.model.Status> cacheStatus = null;
			try {
				// Reads up to one page of cached posts from the local database. A SQLException is
				// printed and yields null, which is handled the same as an empty cache.
				cacheStatus = StatusServiceImpl.getInstance(context).queryStatus(AppConfig.PAGESIZE);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return cacheStatus;
		}

		@Override
		protected void onPostExecute(ArrayList<com.alreno.HappyFishing.model.Status> result) {
			if(status==null){
				status=new ArrayList<com.alreno.HappyFishing.model.Status>();
			}
			// The cache replaces the list only when it returned posts, so an empty or failed read
			// keeps the current contents.
			if (result != null && result.size() > 0) {
				status.clear();
				status.addAll(result);
				fdadapter.setList(status);
				listSetEmptyView(friend_dynamic_lv.getRefreshableView(), -1, null);
			}
			// The anchor is the first cached post's id, or "0" for a plain first page when nothing
			// is cached. The network load then asks only for posts newer than the cache.
			String beginId="0";
			if(status.size()>0){
				beginId= String.valueOf(status.get(0).getId());
			} 
			loadStatus(0,beginId);
		}
	}

}
