/*
 * Shows one fishing activity and lets the user sign up for it, favourite or unfavourite it, share
 * it, open its address on a map or call its contact. The page starts from either a full Activities
 * object or only an id in the intent. In both cases loadData fetches the activity by id and
 * setViewData fills the views from the result, so a passed object is shown twice: first as passed,
 * then as fetched. The activities field is the state every handler reads, and the favourite
 * button's tag (0 or 1) tracks whether it is favourited. Sign-up and favouriting need a logged-in
 * user; otherwise LoginActivity is launched, and onActivityResult reloads the data when the login
 * succeeds.
 */
package com.alreno.HappyFishing.activity.information;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IActivitiesContentProvide;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.FavroiteContentProvideImpl;
import com.alreno.HappyFishing.utils.HistoryUtils;
import com.alreno.HappyFishing.utils.ScoreUtils;
import com.alreno.HappyFishing.utils.ShareUtils;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.HappyFishing.widget.LoadingView;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.alreno.comm.activity.ImageViewPageUtil.ViewPageItemClick;
import com.alreno.comm.activity.map.MapMarkerActivity;
import com.alreno.comm.adapter.ImagePagerAdapter;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.CallsTelephoneUtils;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.text.ParseException;
import java.util.Date;

/**
 * 活动详情
 */

public class ActivitiesDetailActivity extends BaseActivity {

	/**
	 * Null until the intent supplies it or a fetch succeeds; each successful fetch replaces it.
	 * The share and favourite handlers check it for null before use.
	 */
	private Activities activities;
	/**
	 * Id used for fetching; when activities is set, loadData overwrites it with that object's id.
	 */
	private String actId;

	private TextView timeTextView;
	private TextView titleTextView;
	private ImageButton header_favorite;
	private TextView contentTextView;
	private TextView limitTextView;
	private TextView addressTextView;
	private TextView contactTextView;
	private TextView authorTextView;
	private RelativeLayout addressLayout;
	private LinearLayout telLayout;
	private Button joinButton;
	private LoadingView loadingView;
	private boolean isLoginBack = false; // 如果是登陆回来的则直接弹对话框报名

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activities_detail);
		// Views must be bound before initData, because initData may call setViewData at once when
		// an object was passed.
		initView();
		initData();

	}

	/** 启动活动明细 */
	public static void launch(Context context, Activities value) {
		// Passing the whole object lets the page fill immediately, with no loading view.
		Intent intent = new Intent(context, ActivitiesDetailActivity.class);
		intent.putExtra("activities", value);
		context.startActivity(intent);
	}

	/** 启动活动明细(根据活动id) */
	public static void launch(Context context, String actId) {
		// Only the id is known, so the page shows the loading view until the fetch returns.
		Intent intent = new Intent(context, ActivitiesDetailActivity.class);
		intent.putExtra("actId", actId);
		context.startActivity(intent);
	}

	private void initLoadingView() {
		loadingView = (LoadingView) findViewById(R.id.loading_view);
		// Retrying from the error state reruns the same fetch.
		loadingView.setLoadingViewListener(new LoadingView.LoadingViewListener() {

			@Override
			public void onReloadData() {
				loadData();
			}
		});
		loadingView.setVisibility(View.VISIBLE);
	}

	private void initView() {
		joinButton = (Button) findViewById(R.id.button_join);
		joinButton.setOnClickListener(clickListener);
		timeTextView = (TextView) findViewById(R.id.activites_time);
		titleTextView = (TextView) findViewById(R.id.activities_title);
		contentTextView = (TextView) findViewById(R.id.activites_content);
		limitTextView = (TextView) findViewById(R.id.activites_limit);
		addressTextView = (TextView) findViewById(R.id.activites_address);
		contactTextView = (TextView) findViewById(R.id.activites_tel);
		authorTextView = (TextView) findViewById(R.id.activites_author);

		initHeadView();
		setHeadTitle("活动详情");
		setDefaultLeftImageButton(-1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The favourite and share buttons come from a separate layout inflated here and handed to
		// the header as its right view.
		View view = getLayoutInflater().inflate(R.layout.headbtn, null);
		header_favorite = (ImageButton) view.findViewById(R.id.head_collection_btn1);
		
		// Tag 0 means not favourited and 1 means favourited; favorite() reads it to choose between
		// add and delete until setViewData sets it from fetched data.
		header_favorite.setTag(0);
		header_favorite.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					if (activities != null) {
						favorite(String.valueOf(activities.getActivitiesId()));
					}
				} else {
					// A request of its own, so the login's return opens no sign-up form.
					LoginActivity.launch(ActivitiesDetailActivity.this, 2);
				}
			}
		});
		
		ImageButton head_share_btn1 = (ImageButton) view.findViewById(R.id.head_share_btn1);
		head_share_btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before data arrives both values stay null, and share still opens with no image
				// or text.
				String imgurl = null;
				String description = null;
				if (activities != null) {
					imgurl = activities.getThumbUrl();
					description = String.format(getResources().getString(R.string.share_activities_msg),activities.getTitle());
				}
				ShareUtils.showShare(ActivitiesDetailActivity.this, false, null,
						null, description, null, imgurl, null, 0, 0);
			}
		});
		headerView.setHeadRightView(view);

		addressLayout = (RelativeLayout) findViewById(R.id.address_ll);
		telLayout = (LinearLayout) findViewById(R.id.telLL);
		addressLayout.setOnClickListener(clickListener);
		telLayout.setOnClickListener(clickListener);

	}

	private void initData() {
		// With no extras nothing is loaded, and the page stays empty.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// If both extras are present, the object wins over the id.
			if (bundle.containsKey("activities")) {
				activities = (Activities) bundle.get("activities");
			} else if (bundle.containsKey("actId")) {
				actId = bundle.getString("actId");
			}

			// Only the id path creates the loading view, so loadingView stays null when an object
			// was passed; loadData and error check for that.
			if (activities != null) {
				setViewData();
			} else {
				initLoadingView();
			}

			// Runs in both cases, so a passed object is refreshed with current joined, favourite
			// and count data.
			loadData();
		}
	}

	private void setViewData() {

		if (activities != null) {
			// Shown at once when passed, after the fetch when opened by id: recorded either way.
			HistoryUtils.saveActivitiesHistory(this, activities);
			titleTextView.setText(activities.getTitle());// 标题
			// The gallery is built only when there are images; tapping one opens the full-screen
			// viewer at that position.
			if (activities.getImages() != null) {// 图片
				ImageSize screenSize = new ImageSize(
						HappyFishingApplication.getInstance().getScreenWidth(), getResources().getDimensionPixelSize(
								R.dimen.detail_gallery_image_height));
				imageViewPageUtil.initImageGallery(activities.getImages(), false, true, screenSize);
				imageViewPageUtil.setViewPageItemClick(new ViewPageItemClick() {

					@Override
					public void onItemClick(int position, ImagePagerAdapter imagePagerAdapter) {
						ImageViewPageActivity.launch(ActivitiesDetailActivity.this, activities.getImages(), position);
					}

				});
			}

			if (!activities.getContact().equals("")) {
				contactTextView.setText(activities.getContact());
			}
			Logger.d("activities.getContact()", activities.getContact());
			if (!activities.getContent().equals(" ")) {
				contentTextView.setText(activities.getContent());
			}
			Logger.d("activities.getContent()", activities.getContent());
			authorTextView.setText(UsualStringTools.clearNull(activities.getUserId()));

			// A zero flag means the activity takes no sign-ups; otherwise the joined flag decides.
			// The time checks below run later and can override this text and disable the button,
			// but they never re-enable it.
			if (activities.getIsRecvReport() != 0) {
				if (activities.isJoined()) {// if already joined the activities
					joinButton.setText("已报名");
					joinButton.setEnabled(false);
				} else {
					joinButton.setEnabled(true);
					if (isLoginBack) {
						// 如果是登录回来则直接弹出报名表
						showEditorJoinInfoDialog();
						isLoginBack = false;
					}
				}

			} else {
				joinButton.setText("不接受报名");
				joinButton.setEnabled(false);
			}

			int limitnumnumber = activities.getLimitNum();
			String peoplenumbers;
			// A limit of zero or less means no cap. Limit 0 with 5 joined gives "5人参加"; limit 20
			// gives "仅限前20人 已有5人参加".
			if (limitnumnumber <= 0) {
				peoplenumbers = activities.getJoinedNum() + "人参加";
			} else {
				peoplenumbers = "仅限前" + limitnumnumber + "人 已有" + activities.getJoinedNum() + "人参加";
			}

			limitTextView.setText(peoplenumbers);// 人数限制

			String start;
			try {
				// Both times must parse as yyyy-MM-dd HH:mm:ss. If either fails, the raw strings
				// are shown and the button keeps the state set above, because the time comparisons
				// are skipped.
				Date startD = DateUtil.parseDateTimeFormString(activities.getStartTime(), "yyyy-MM-dd HH:mm:ss");
				start = DateUtil.formatDate(startD, "MM-dd HH:mm");

				Date endD = DateUtil.parseDateTimeFormString(activities.getEndTime(), "yyyy-MM-dd HH:mm:ss");

				// Sign-up closes at the start time. The end check comes second, so once both times
				// have passed the button reads as ended.
				if (System.currentTimeMillis() >= startD.getTime()) {
					joinButton.setText("活动已开始截止报名");
					joinButton.setEnabled(false);
				}
				if ((System.currentTimeMillis() - endD.getTime()) >= 0) {
					joinButton.setText("活动已结束");
					joinButton.setEnabled(false);
				}

				String end = DateUtil.formatDate(endD, "MM-dd HH:mm");
				timeTextView.setText(start + " -- " + end);// 时间
			} catch (ParseException e) {
				timeTextView.setText(activities.getStartTime() + "--" + activities.getEndTime());
			}
			// 地址
			Geo geo = activities.getGeo();
			if (geo != null) {
				addressTextView.setText(geo.getAddress());
			} else {
				addressTextView.setText("地址不详");
			}			
			// Syncs the favourite button and its tag with the fetched state, so the next tap of
			// favorite() makes the right call.
			if (activities.isFav()) {
				header_favorite.setSelected(true);
				header_favorite.setTag(1);
			} else {
				header_favorite.setSelected(false);
				header_favorite.setTag(0);
			}
			
		}

	}

	/**
	 * Builds a sign-up form pre-filled with the logged-in user's real name and mobile. It expects
	 * a logged-in user: callers reach it only after isLogin() succeeds or after a login return.
	 */
	public void showEditorJoinInfoDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.editor_join_activities_user_info_dialog, null);
		final EditText usernameEditText = (EditText) view.findViewById(R.id.username);
		final EditText contactEditText = (EditText) view.findViewById(R.id.contact);

		contactEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Warns as the user types; the positive button checks the number again before
				// anything is sent.
				if (!Validation.isMobileNO(s.toString())) {
					contactEditText.setError("手机号码格式不正确");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		User user = HappyFishingApplication.getInstance().getUser_2();

		if (!TextUtils.isEmpty(user.getRealName())) {
			usernameEditText.setText(user.getRealName());
		}
		if (!TextUtils.isEmpty(user.getMobile())) {
			contactEditText.setText(user.getMobile());
		}

		builder.setTitle("请填写报名信息");
		builder.setView(view);
		// The layout's own buttons, not builder buttons, close the dialog, so a failed check on
		// submit leaves it open with the field error shown.
		final Dialog dialog = builder.create();

		Button negativeButton = (Button) view.findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		Button positiveButton = (Button) view.findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = usernameEditText.getText().toString();
				String contact = contactEditText.getText().toString();
				// The name is checked first, so each tap shows at most one error.
				if (TextUtils.isEmpty(name)) {
					usernameEditText.setError("姓名不能为空");
				} else if (TextUtils.isEmpty(contact) || !Validation.isMobileNO(contact)) {
					contactEditText.setError("联系电话不正确");
				} else {
					joinActivities(contact, name);
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Empty input reopens the form. The positive button only calls this with both fields
	 * non-empty, so from the dialog it goes straight to submit.
	 */
	private void joinActivities(String contact, String name) {
		User user = HappyFishingApplication.getInstance().getUser_2();
		if (TextUtils.isEmpty(contact) || TextUtils.isEmpty(name)) {
			showEditorJoinInfoDialog();
		} else {
			// The user id comes from the logged-in user, and the contact and name come from the
			// form.
			submitJoinActivities(String.valueOf(user.getId()), contact, name);
		}
	}

	/**
	 * Posts the sign-up for the current activity. On success it locks the button and calls
	 * ScoreUtils.updateScore with 1, but it does not refetch, so the joined count text stays
	 * unchanged until the next load.
	 */
	private void submitJoinActivities(String userId, String contact, String name) {
		IActivitiesContentProvide provide = new ActivitiesContentProvideImpl(ActivitiesDetailActivity.this);
		provide.joinActivities(userId, String.valueOf(activities.getActivitiesId()), contact, name,
				new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object result) {
						ToastUtil.show(ActivitiesDetailActivity.this, "报名成功！");
						// 修改报名按钮状态
						joinButton.setEnabled(false);
						joinButton.setText("已报名");
						ScoreUtils.updateScore(1, ActivitiesDetailActivity.this);
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
					}

					@Override
					public void onContentFailre(String msg) {
						ToastUtil.show(ActivitiesDetailActivity.this, "报名失败!");
					}
				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful login reloads the data, so the joined and favourite state are known; only the
		// sign-up button's login (request 1) opens the sign-up dialog afterwards.
		if (resultCode == 100) {
			isLoginBack = requestCode == 1;
			loadData();// 登陆回来刷新数据便于判断是否已经报过名
		}
	}

	/**
	 * One listener is shared by the join button, the address row and the phone row, which are told
	 * apart by view id.
	 */
	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_join:
				if (HappyFishingApplication.getInstance().isLogin()) {
					showEditorJoinInfoDialog();
				} else {
					LoginActivity.launch(ActivitiesDetailActivity.this);
				}
				break;
			case R.id.address_ll:
				Geo geo = activities.getGeo();
				// Without geo data the tap does nothing; otherwise the map opens at the stored
				// coordinates with the address as label.
				if (geo != null) {
					MapMarkerActivity.launch(ActivitiesDetailActivity.this, geo.getLatitude(), geo.getLongitude(), geo
							.getAddress());
				}
				break;
			case R.id.telLL:
				// Offers to dial the single contact number, and only when one is set.
				if (!TextUtils.isEmpty(activities.getContact())) {
					CallsTelephoneUtils.showCallsTelephone(ActivitiesDetailActivity.this,
							new String[] { activities.getContact() });
				}
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Fetches the activity by id together with the current user's id, so a reload after login can
	 * reflect that user's joined and favourite state.
	 */
	private void loadData() {
		IActivitiesContentProvide provide = new ActivitiesContentProvideImpl(ActivitiesDetailActivity.this);

		// An object already held supplies the id, so reloads after login or retry use the latest
		// fetched activity.
		if (activities != null) {
			actId = String.valueOf(activities.getActivitiesId());
		}

		// Without any id nothing can be shown, so the page closes.
		if (TextUtils.isEmpty(actId)) {
			finish();
			return;
		}
		provide.getActInfo(actId, HappyFishingApplication.getInstance().getUserId_2(), new ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object data) {
				// A null result is handled like a failure.
				if (data != null) {
					activities = (Activities) data;
					setViewData();
					// Only the id path has a loading view to hide.
					if (loadingView != null) {
						loadingView.setVisibility(View.GONE);
					}
				}else{
					error();
				}
			}

			@Override
			public void onContentStart() {
			}

			@Override
			public void onContentFinish() {
			}

			@Override
			public void onContentFailre(String msg) {
				error();
			}
		});

	}

	/**
	 * Shows a retry message on the loading view. On the object path there is no loading view, so a
	 * failed refresh shows nothing and the passed data stays on screen.
	 */
	private void error() {
		if (loadingView != null) {
			loadingView.setLoadingError("加载失败，点击重新加载");
			loadingView.setProgressBarVisibility(View.GONE);
		}
	}
	
	/**
	 * 收藏 ！=0取消收藏
	 * @param favObjId
	 */
	private void favorite(final String favObjId) {
		// The tag holds 0 or 1, as set by initView, setViewData or the favourite callbacks.
		int flag = (Integer)header_favorite.getTag();
		if (flag==0) {
			addFavorite(favObjId);
		} else {
			// 取消收藏
			delFavorite(favObjId);
		}
	}

	private void addFavorite(final String favObjId) {
		IFavroiteContentProvide provide = new FavroiteContentProvideImpl(
				ActivitiesDetailActivity.this);
		// Type argument 2 is also passed by delFavorite, so the add and delete calls refer to the
		// same kind of favourite.
		provide.addFavroite(
				HappyFishingApplication.getInstance().getUserId_2(),
				favObjId,
				String.valueOf(2),
				new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object result) {
						ToastUtil.show(ActivitiesDetailActivity.this,
								"收藏成功");
						// The button and tag change only on success, so a failed call leaves the
						// state as it was and the next tap retries the same action.
						header_favorite.setSelected(true);
						header_favorite.setTag(1);
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
					}

					@Override
					public void onContentFailre(String msg) {
						ToastUtil.show(ActivitiesDetailActivity.this,
								"收藏失败");
					}
				});
	}

	private void delFavorite(final String favObjId) {
		IFavroiteContentProvide provide = new FavroiteContentProvideImpl(
				ActivitiesDetailActivity.this);
		provide.delFavroite(
				HappyFishingApplication.getInstance().getUserId_2(),
				favObjId,
				String.valueOf(2),
				new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object result) {
						ToastUtil.show(ActivitiesDetailActivity.this,
								"取消收藏成功");
						// Resetting the tag to 0 makes the next tap add the favourite again.
						header_favorite.setTag(0);
						header_favorite.setSelected(false);
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
					}

					@Override
					public void onContentFailre(String msg) {
						ToastUtil.show(ActivitiesDetailActivity.this,
								"取消收藏失败");
					}
				});

	}

}
