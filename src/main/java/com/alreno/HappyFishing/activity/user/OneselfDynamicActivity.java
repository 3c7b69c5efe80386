/*
 * Shows one user's profile header above a paged list of that user's statuses. onCreate builds the
 * header from an inflated layout, wires up the list and buttons, requests the first page, then
 * fills the header through setDate. PullUpAndDownRefresh picks an anchor id from the current
 * statuslist and calls loadOnselfDynamic. Its callback prepends or appends the returned page,
 * shows a background image taken from the first status's user, and pushes the list to the adapter.
 * The pull-up gesture and the refresh button are the only ways further pages are requested.
 */
package com.alreno.HappyFishing.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.FriendDynamicAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IStatusContentProvide;
import com.alreno.HappyFishing.provide.impl.StatusContentProvideImpl;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 个人动态
 */
public class OneselfDynamicActivity extends BaseActivity {

	private static final String tag = OneselfDynamicActivity.class
			.getSimpleName();
	private PullToRefreshListView oneself_dynamic_lv;
	private ImageView approve_iv;
	private ImageView user_head_image;
	private ImageView user_image;
	private TextView user_name;
	private TextView user_signature;
	private FriendDynamicAdapter fdadapter = null;
	private User user = null;
	private View loadMoreView;// 列表头部视图
	private ArrayList<Status> statuslist = new ArrayList<Status>();

	/**
	 * Passes the profile user as a serializable extra, which onCreate reads back.
	 */
	public static void launch(Context context, User user) {
		Intent intent = new Intent(context, OneselfDynamicActivity.class);
		intent.putExtra("user", user);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When nobody is logged in, the login screen is opened, but this screen still goes on
		// building itself.
		if (HappyFishingApplication.getInstance().getUser_2() == null) {
			LoginActivity.launch(this);
		}
		// user is null when the activity is launched without the extra; then no statuses are
		// requested and the header stays unfilled.
		user = (User) getIntent().getSerializableExtra("user");
		setContentView(R.layout.oneself_dynamic_activity);
		loadMoreView = getLayoutInflater().inflate(R.layout.loadinf, null);
		user_head_image = (ImageView) loadMoreView
				.findViewById(R.id.user_head_image);
		user_image = (ImageView) loadMoreView.findViewById(R.id.user_image);
		user_name = (TextView) loadMoreView.findViewById(R.id.user_name);
		user_signature = (TextView) loadMoreView
				.findViewById(R.id.user_signature);
		approve_iv = (ImageView) loadMoreView
				.findViewById(R.id.approve_iv);
		// The badge stays hidden unless setDate finds a head image and CheckIsApproveUtil decides
		// to show it.
		approve_iv.setVisibility(View.INVISIBLE);
		headerView.initHeaderView();
		fdadapter = new FriendDynamicAdapter(this, true);
		oneself_dynamic_lv = (PullToRefreshListView) findViewById(R.id.oneself_dynamic_lv);
		listSetLoadProgressView(oneself_dynamic_lv.getRefreshableView(), null);
		
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		setDefaultRightImageButton(R.drawable.refresh_btn, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				PullUpAndDownRefresh(0);

			}
		});
		// 保存imageView 的引用
		oneself_dynamic_lv.getRefreshableView().setTag(user_head_image);
		// The background ImageView was stored as the list's tag just above so the load callback
		// can reach it. The header is added before setAdapter, which ListView requires on older
		// Android versions.
		oneself_dynamic_lv.getRefreshableView().addHeaderView(loadMoreView);
		oneself_dynamic_lv.setAdapter(fdadapter);
		// 刷新模式
		oneself_dynamic_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		// In PULL_FROM_END mode only the pull-up callback fetches data; pull-down only updates the
		// label, and top refreshes come from the refresh button.
		oneself_dynamic_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				PullUpAndDownRefresh(1);
			}

		});
		oneself_dynamic_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long arg3) {

				Status sta = (Status) adapter.getAdapter().getItem(position);
				if (sta != null) {
					// The profile user is attached to the status, so the comments screen receives
					// it along with the status.
					sta.setUser(user);
					FriendDynamicCommentsActivity.launch(
							OneselfDynamicActivity.this, sta);
				}
			}
		});
		PullUpAndDownRefresh(0);
		if (user != null) {
			setDate(user);
		}
	}

	/**
	 * Fills the header from the user. An empty name gives an empty title and leaves the name text
	 * unchanged. A head image is shown rounded and triggers the approval check, while an empty
	 * head clears the image. An empty background falls back to the head_cover drawable.
	 */
	private void setDate(User user) {
		if (user != null) {
			if (!TextUtils.isEmpty(user.getName())) {
				setHeadTitle(user.getName());
				user_name.setText(user.getName());
			} else {
				setHeadTitle("");
			}
			if (!TextUtils.isEmpty(user.getHead())) {
				
				ImageLoader
				.getInstance()
				.displayImage(
						user.getHead(),user_image , 
						
						HappyFishingApplication.getInstance()
								.getDisplayImageOptionsBuilder()
								.displayer(new RoundedBitmapDisplayer(AppConfig.IMAGE_ROUND))
								.build());
				
				
				CheckIsApproveUtil.checkoutIsApprove(user, approve_iv);
			} else {
				user_image.setImageBitmap(null);
			}

			if (!TextUtils.isEmpty(user.getBackgroundImage())) {
				ImageLoader.getInstance().displayImage(
						user.getBackgroundImage(), user_head_image);
			} else {
				user_head_image.setBackgroundResource(R.drawable.head_cover);
			}
	 
			if (!TextUtils.isEmpty(user.getSignature())) {
				user_signature.setText(user.getSignature());
			}

		}
	}

	/**
	 * 下拉刷新、上拉加载
	 * 
	 * @param pageflag
	 *            0 顶部刷新；1 底部刷新
	 */
	protected void PullUpAndDownRefresh(int pageflag) {
		// Chooses the anchor id: the first status for a top refresh, the last for a bottom load.
		// For example, with ids 30 down to 21 loaded, pageflag 0 sends "30" and pageflag 1 sends
		// "21". An empty list sends "0" and is always treated as a top refresh.
		String beginId ="0";
		if (statuslist.size() > 0) {
			if (pageflag == 0) {
				beginId = String.valueOf(statuslist.get(0).getId());
			} else if (pageflag == 1) {
				beginId = String.valueOf(statuslist.get(statuslist.size() - 1).getId());
			}
		} else {
			pageflag = 0;

		}
		// Without a profile user there is no id to query, so nothing is loaded.
		if (user != null) {
			loadOnselfDynamic(String.valueOf(user.getId()), pageflag, beginId);
		}
	}

	/**
	 * upOrDown is final so the anonymous callback can tell how to merge the returned page.
	 */
	public void loadOnselfDynamic(String userid, final int upOrDown,
			String beginId) {
		IStatusContentProvide contentProvide = new StatusContentProvideImpl(
				this);
		contentProvide.getMyMoods(userid, upOrDown, beginId, AppConfig.PAGESIZE,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@SuppressWarnings("unchecked")
					@Override
					public void onContentSuccess(Object obj) {
						if (obj != null) {
							ArrayList<Status> list = (ArrayList<Status>) obj;
							if (statuslist == null) {
								statuslist = new ArrayList<Status>();
							}
							// A top refresh inserts the new page ahead of the existing rows; a
							// bottom load appends it after them.
							if (upOrDown == 0) {
								statuslist.addAll(0, list);

							} else if (upOrDown == 1) {
								
								// An empty bottom page means there are no older statuses, so the
								// indicator is stopped through onContentFinish and pulling is
								// disabled. A non-empty page keeps pull-up enabled.
								if(list.size()>0){
									oneself_dynamic_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
								}else{
									onContentFinish();
									oneself_dynamic_lv.setMode(PullToRefreshBase.Mode.DISABLED);
								}
								
								statuslist.addAll(list);
							}
							// The header background is loaded from the first status's user into
							// the view saved as the list's tag, replacing the image setDate may
							// have shown.
							if(statuslist.size()>0 ){
							ImageLoader
							.getInstance()
							.displayImage(
									statuslist.get(0).getUser().getBackgroundImage(),
									(ImageView) oneself_dynamic_lv.getRefreshableView().getTag());
						
							Logger.i("statuslist.get(0).getUser().getBackgroundImage()", statuslist.get(0).getUser().getBackgroundImage());
							}
							fdadapter.setList(statuslist);
							fdadapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onContentStart() {
						
					}

					@Override
					public void onContentFinish() {
						// Stops the pull indicator and sets an empty view with blank text, which
						// is shown only while the adapter has no rows.
						oneself_dynamic_lv.onRefreshComplete();
						listSetEmptyView(oneself_dynamic_lv.getRefreshableView(), -1, "");
					}

					@Override
					public void onContentFailre(String msg) {
						// A failure only shows the provider's message as a toast.
						ToastUtil.show(OneselfDynamicActivity.this, msg);
					}
				});
	}
}
