/*
 * Drives the user profile screen: it shows the signed-in user's name, avatar, cover image and
 * badge counts, and routes taps on its buttons and rows to other screens. The user record comes
 * from HappyFishingApplication. onResume redraws the views from it and, unless a cover upload is
 * pending, asks the server for fresh profile data. That reply refreshes the views again and then
 * fetches the new-post counts that drive the red badges. Choosing a new cover uploads it through
 * changeUserImage, and the isChangeBackground flag keeps the server refresh in onResume from
 * running until the upload callback clears it. Logging out goes through a confirmation dialog that
 * wipes stored login and local history.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IStatusContentProvide;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.StatusContentProvideImpl;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.services.IStatusService;
import com.alreno.HappyFishing.services.impl.StatusServiceImpl;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.HappyFishing.utils.HistoryUtils;
import com.alreno.HappyFishing.utils.QRCodeRule;
import com.alreno.comm.LeheApplication;
import com.alreno.comm.activity.ImageSelectHelperActivity;
import com.alreno.comm.activity.QcodeMaActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.LeheAlert;
import com.alreno.comm.widget.LeheAlert.OnAlertSelectId;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.HashMap;

public class UserActivity extends ImageSelectHelperActivity{

	private static final String tag = UserActivity.class.getSimpleName();

	/**
	 * Working copy of the signed-in user. onResume reloads it from the application, and callbacks
	 * modify it in place before storing it back with setUser.
	 */
	private User user = null;
	private ImageView user_head_image;
	private ImageView user_image;
	private ImageView approve_iv;
	private TextView user_name;
	private Button mood;
	private Button qrcode;
	private Button activities;
	private Button event;
	private LinearLayout trend;
	private LinearLayout myfriend;
	private LinearLayout attentionmy;

	private RelativeLayout release_layout;
	private RelativeLayout My_release_layout;
	private RelativeLayout participate_activities_layout;
	private RelativeLayout collection_layout;
	private RelativeLayout review_layout;
	private RelativeLayout bulk_layout;
	private RelativeLayout browsing_history_layout;

	private TextView release_layout_text;
	private TextView My_release_layout_text;
	private TextView participate_activities_layout_text;
	private TextView collection_layout_text;
	private TextView review_layout_text;
	private TextView bulk_layout_text;
	private TextView browsing_history_layout_text;

	/**
	 * Set while a cover upload is in flight. onResume skips getUserInfo while it is true, because
	 * getUserInfo copies the server's background image onto user and would replace the local file
	 * shown meanwhile.
	 */
	private boolean isChangeBackground = false;
	private TextView tv_tip_attentionmy, tv_tip_myfriend, tv_tip_trend;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The user can still be null here when nobody is logged in. The views are filled only
		// later, in onResume.
		if(HappyFishingApplication.getInstance().getUser_2() != null){
			user = HappyFishingApplication.getInstance().getUser_2();
		}
		setContentView(R.layout.user_activity);
		init();
		initHeadView();
		headerView.setHeadViewBackground(R.color.black_overlay);
		
		setHeadTitle(getString(R.string.user_title));
		// Left button opens the add-friend screen. onResume shows or hides it depending on login
		// state.
		setDefaultLeftImageButton(R.drawable.add_user,new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserActivity.this, AddFriend.class);
				startActivity(intent);
			}
		});
		// Right button toggles by state: logged in asks to confirm logout, otherwise opens the
		// login screen. The listener checks isLogin on each click rather than at creation.
		setDefaultRightImageButton(R.drawable.login_btn_user, new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(HappyFishingApplication.getInstance().isLogin()){
					//退出登陆
					dialog();
				}else{
					//去登陆
					LoginActivity.launch(UserActivity.this);
				}
			}
		});
	}

	


	@Override
	protected void onResume() {
		super.onResume();
		// Everything below runs only for a logged-in user. The else branch just hides the
		// add-friend button.
		if(HappyFishingApplication.getInstance().isLogin()){
			// Swaps the right button to the exit icon. The dialog's confirm handler swaps it back
			// to the login icon after logout.
			headerView.setRightImageButton(R.drawable.exit, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(HappyFishingApplication.getInstance().isLogin()){
						//退出登陆
						dialog();
					}else{
						//去登陆
						LoginActivity.launch(UserActivity.this);
					}
				}
			});
			// Re-read on every resume so changes saved by other screens, such as profile edits,
			// appear here.
			user = HappyFishingApplication.getInstance().getUser_2();
			if(user != null){
				if(!TextUtils.isEmpty(user.getName())){
					user_name.setText(user.getName());
				}
				// With an avatar URL the avatar loads with rounded corners. Without one, the user
				// may be prompted to complete their profile.
				if(!TextUtils.isEmpty(user.getHead())){
					Logger.i(tag, user.getHead());
					ImageLoader.getInstance().displayImage(user.getHead(), user_image,HappyFishingApplication.getInstance().getDisplayImageOptionsBuilder().displayer(
							new RoundedBitmapDisplayer(AppConfig.IMAGE_ROUND)).build());
				}else if(SystemPreferences.getLong("key_tip_userinfo") == 0 | SystemPreferences.getLong("key_tip_userinfo") != user.getId()){
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("请填写用户详细信息,是否现在前往？");
					builder.setTitle("提示");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							UserInfoPersonActivity.launch(UserActivity.this);
						}
					});
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
					SystemPreferences.save("key_tip_userinfo", user.getId());
				}
				if(!TextUtils.isEmpty(user.getName())){
					user_name.setText(user.getName());
				}
				if(!TextUtils.isEmpty(user.getBackgroundImage())){
					ImageLoader.getInstance().displayImage(user.getBackgroundImage(), user_head_image);
				}
				// CheckIsApproveUtil decides the visibility of approve_iv, which init starts as
				// INVISIBLE.
				CheckIsApproveUtil.checkoutIsApprove(user, approve_iv);
			}
			headerView.setLeftImageButtonVisibility(View.VISIBLE);
			headerView.setLeftImageButton(R.drawable.add_user, new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(UserActivity.this, AddFriend.class);
					startActivity(intent);
				}
			});

			/**
			 * 获取动态最新数量
			 */
			if(!isChangeBackground){
				getUserInfo(String.valueOf(user.getId()));
			}
		}else{
			headerView.setLeftImageButtonVisibility(View.GONE);
		}
	}





	/**
	 * Binds every view. The badge TextViews get no listener, and all clickable views share
	 * imageViewClick, which dispatches on view id.
	 */
	private void init() {
		tv_tip_trend = (TextView) findViewById(R.id.tv_tip_trend);
		tv_tip_myfriend = (TextView) findViewById(R.id.tv_tip_myfriend);
		tv_tip_attentionmy = (TextView) findViewById(R.id.tv_tip_attentionmy);
		user_head_image = (ImageView) findViewById(R.id.user_head_image);
		user_head_image.setOnClickListener(imageViewClick);
		user_image = (ImageView) findViewById(R.id.user_image);
		user_image.setOnClickListener(imageViewClick);
		approve_iv = (ImageView) findViewById(R.id.approve_iv);
		// Starts invisible so no badge appears until CheckIsApproveUtil has seen the user.
		approve_iv.setVisibility(View.INVISIBLE);
		user_name = (TextView) findViewById(R.id.user_name);
		user_name.setOnClickListener(imageViewClick);
		mood = (Button) findViewById(R.id.mood);
		mood.setOnClickListener(imageViewClick);
		qrcode = (Button) findViewById(R.id.qrcode);
		qrcode.setOnClickListener(imageViewClick);
		activities = (Button) findViewById(R.id.activities);
		activities.setOnClickListener(imageViewClick);
		event = (Button) findViewById(R.id.event);
		event.setOnClickListener(imageViewClick);
		trend = (LinearLayout) findViewById(R.id.trend);
		trend.setOnClickListener(imageViewClick);
		myfriend = (LinearLayout) findViewById(R.id.myfriend);
		myfriend.setOnClickListener(imageViewClick);
		attentionmy = (LinearLayout) findViewById(R.id.attentionmy);
		attentionmy.setOnClickListener(imageViewClick);
		
		
		release_layout = (RelativeLayout) findViewById(R.id.release_layout);
		release_layout.setOnClickListener(imageViewClick);
		My_release_layout = (RelativeLayout) findViewById(R.id.My_release_layout);
		My_release_layout.setOnClickListener(imageViewClick);
		participate_activities_layout = (RelativeLayout) findViewById(R.id.participate_activities_layout);
		participate_activities_layout.setOnClickListener(imageViewClick);
		collection_layout = (RelativeLayout) findViewById(R.id.collection_layout);
		collection_layout.setOnClickListener(imageViewClick);
		review_layout = (RelativeLayout) findViewById(R.id.review_layout);
		review_layout.setOnClickListener(imageViewClick);
		bulk_layout = (RelativeLayout) findViewById(R.id.bulk_layout);
		bulk_layout.setOnClickListener(imageViewClick);
		browsing_history_layout = (RelativeLayout) findViewById(R.id.browsing_history_layout);
		browsing_history_layout.setOnClickListener(imageViewClick);
		
		release_layout_text = (TextView) findViewById(R.id.release_layout_text);
		My_release_layout_text = (TextView) findViewById(R.id.My_release_layout_text);
		participate_activities_layout_text = (TextView) findViewById(R.id.participate_activities_layout_text);
		collection_layout_text = (TextView) findViewById(R.id.collection_layout_text);
		review_layout_text = (TextView) findViewById(R.id.review_layout_text);
		bulk_layout_text = (TextView) findViewById(R.id.bulk_layout_text);
		browsing_history_layout_text = (TextView) findViewById(R.id.browsing_history_layout_text);
	}



	/**
	 * Single dispatcher for every tappable view. Any tap while logged out opens the login screen
	 * instead of the target, so the branches below can assume a logged-in session.
	 */
	private OnClickListener imageViewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if(!HappyFishingApplication.getInstance().isLogin()){
				LoginActivity.launch(UserActivity.this);
			}else{
				switch (v.getId()) {
				case R.id.user_head_image:
					// Tapping the cover starts image selection and cropping, not a screen launch.
					cuttingImage(user_head_image, 0 ,R.dimen.user_head_bg_height);
					break;
				case R.id.user_image:
					UserInfoActivity.launch(UserActivity.this);
					break;
				case R.id.user_name:
					UserInfoActivity.launch(UserActivity.this);
					break;
				case R.id.mood:
					Intent intent = new Intent(UserActivity.this, AddMoodActivity.class);
					startActivity(intent);
					break;
				case R.id.qrcode:
					// 跳转到二维码
					UserQRcodeActivity.launch(UserActivity.this, user);
					break;
				case R.id.activities:
					QcodeMaActivity.launch(UserActivity.this);
					break;
				case R.id.event:
					UserInfoCompetitionActivity.launch(UserActivity.this);
					break;
				case R.id.trend:
					FriendDynamicActivity.launch(UserActivity.this);
					break;
				case R.id.myfriend:
					UserFriendsActivity.launch(UserActivity.this);
					break;
				case R.id.attentionmy:
					UserAttentionActivity.launch(UserActivity.this);
					break;
				case R.id.release_layout:
					// The alert returns the picked index. 0, 1 and 2 map in order to the three
					// publish screens, and any other index does nothing.
					String[] items = { "发布活动", "发布钓点", "发布钓具店" };
					LeheAlert.showAlert(UserActivity.this, "选择操作", items, "",new OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case 0:
								UserFaBuHuoDongActivity.launch(UserActivity.this);
								break;
								
							case 1:
								
								UserFaBuDiaoDianActivity.lunch(UserActivity.this);
								
								break;
								
							case 2:
								UserFaBuDiaoJudianActivity.lunch(UserActivity.this);
								break;
							}
						}
					});
					break;
				case R.id.collection_layout:
					Intent collectionIntent = new Intent(UserActivity.this, UserCollectionActivity.class);
					startActivity(collectionIntent);	
					break;
				case R.id.review_layout:
					UserMyCommentsActivity.launch(UserActivity.this);
					break;
				case R.id.bulk_layout:
					UserBulkActivity.launch(UserActivity.this);
					break;
				case R.id.My_release_layout:
					UserMyReleaseActivity.launch(UserActivity.this);
					break;
				case R.id.participate_activities_layout:
					UserParticipateActivitiesActivity.launch(UserActivity.this);
					break;
				case R.id.browsing_history_layout:
					UserHistoryActivity.launch(UserActivity.this);
					break;
				default:
					break;
				}
			}
		}
	};
	/**
	 * Sets a 960 size boundary on the chosen image and a crop frame as wide as the screen and as
	 * tall as dimension h in pixels, then starts selection. The w argument and the two local
	 * screen sizes are not used in the crop.
	 */
	private void cuttingImage(View v,int w,int h) {
		int screenWidth =HappyFishingApplication.getInstance().getScreenWidth();
		int screenHeight = HappyFishingApplication.getInstance().getScreenHeight();
		setImageSizeBoundary(960);
		setCropOption(LeheApplication.getInstance().getScreenWidth() , (int) getResources().getDimensionPixelSize(h));
		startSelectImage();
	}



	/**
	 * Builds the logout confirmation. Cancel only dismisses, and confirm performs the whole
	 * sign-out below.
	 */
	private void dialog() {
		AlertDialog.Builder builder= new AlertDialog.Builder(this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

		public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		}
		});
		builder.setPositiveButton("确认",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				//进行注销操作
				SystemPreferences.remove("userid");
				HappyFishingApplication.getInstance().setUser(null);
				ToastUtil.show(UserActivity.this, "退出登录");
				user_name.setText("点击右上角登录");
				user_image.setImageBitmap(null);
				user_head_image.setImageResource(R.drawable.head_cover);
				headerView.setLeftImageButtonVisibility(View.GONE);
				//清空浏览记录
				HistoryUtils.clearHistory(UserActivity.this);
				IStatusService iStatusService = new StatusServiceImpl(UserActivity.this);
				iStatusService.clear();
				// Restores the login icon, with the same state-checking listener used in onCreate
				// and onResume.
				headerView.setRightImageButton(R.drawable.login_btn_user, new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(HappyFishingApplication.getInstance().isLogin()){
							//退出登陆
							dialog();
						}else{
							//去登陆
							LoginActivity.launch(UserActivity.this);
						}
					}
				});
			}
			});

		builder.create();
		builder.show();
	}


	@Override
	public void doActivityImageSelectFinalProcess(File imageFile) {
		Logger.i("test", imageFile.getAbsolutePath());
		// Written to the in-memory user first, so the object holds the local URI until the server
		// returns its own path.
		user.setBackgroundImage("file://" + imageFile.getPath());
		isChangeBackground = true;
		changeUserImage(String.valueOf(user.getId()), imageFile.getPath(),user.getPassword());
		ImageLoader.getInstance().displayImage("file://" + imageFile.getPath(), user_head_image);
	}

	@Override
	public void doActivityImageSelectFail() {

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result that matches both request code 10090 and result code 10091 and carries
		// data is handled. Its "decode_result" string goes to QRCodeRule for checking.
		if (requestCode == 10090) {
			// 请求扫码
			if (resultCode == 10091 && data != null) {
				String result = data.getStringExtra("decode_result");
				QRCodeRule.ValideQRCode(this,result);
			}
		}
	}



	/**
	 * Saves a full user record on the server. On success the application's user is replaced and
	 * the cover redrawn from the saved object; on failure the server message is shown as a toast.
	 */
	private void chanageUserInfo(final User user) {
		IUserContentProvide contentProvide = new UserContentProvideImpl(UserActivity.this);
		contentProvide.changeUserInfo(user,new ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object content) {
				HappyFishingApplication.getInstance().setUser(user);
				ToastUtil.show(UserActivity.this, "保存成功");
				ImageLoader.getInstance().displayImage(user.getBackgroundImage(), user_head_image);
			}

			@Override
			public void onContentStart() {

			}

			@Override
			public void onContentFinish() {

			}

			@Override
			public void onContentFailre(String msg) {
				ToastUtil.show(UserActivity.this, msg);
			}
		});
	}


	/**
	 * Uploads the cover image file for userId, passing a fixed value of 1. A successful reply
	 * holds the stored path, which becomes a full URL by prefixing AppConfig.IMAGE_HOST; for
	 * example "x.jpg" becomes IMAGE_HOST + "x.jpg".
	 */
	private void changeUserImage(final String userId,String image, String password) {
		IUserContentProvide contentProvide = new UserContentProvideImpl(this);
		contentProvide.changeUserImage(userId, image, password, 1, new ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object content) {
				// The flag is cleared on success, even when the reply holds no path, and on
				// failure, so onResume's refresh is not skipped for good.
				isChangeBackground = false;
				if(content != null){
					String imageUri = AppConfig.IMAGE_HOST + content.toString();
					user.setBackgroundImage(imageUri);
					HappyFishingApplication.getInstance().setUser(user);
					ImageLoader.getInstance().displayImage(user.getBackgroundImage(), user_head_image);
					isChangeBackground = false;
					// Re-syncs from the server once the new cover is stored. That reply also
					// refreshes the badge counts.
					getUserInfo(userId);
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
				isChangeBackground = false;
				ToastUtil.show(UserActivity.this, "封面修改失败");
			}
		});
	}

	/**
	 * Fetches the server profile and copies only name, head, background image and approval onto
	 * the existing user, so fields such as id and password stay as they were. Failures are ignored
	 * and leave the screen as it was.
	 */
	private void getUserInfo(String userId) {
		IUserContentProvide contentProvide  = new UserContentProvideImpl(this);
		contentProvide.getUserInfo(userId, new ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object content) {
				if(content != null){
					User _u = (User) content;
					user.setName(_u.getName());
					user.setHead(_u.getHead());
					user.setBackgroundImage(_u.getBackgroundImage());
					user.setIsApprove(_u.getIsApprove());
					// Stored in the application before the views redraw, so other screens see the
					// same updated object.
					HappyFishingApplication.getInstance().setUser(user);
					if(user != null){
						if(!TextUtils.isEmpty(user.getName())){
							user_name.setText(user.getName());
						}
						if(!TextUtils.isEmpty(user.getHead())){
							Logger.i(tag, user.getHead());
							ImageLoader.getInstance().displayImage(user.getHead(), user_image,HappyFishingApplication.getInstance().getDisplayImageOptionsBuilder().displayer(
									new RoundedBitmapDisplayer(AppConfig.IMAGE_ROUND)).build());
						}
						if(!TextUtils.isEmpty(user.getName())){
							user_name.setText(user.getName());
						}
						if(!TextUtils.isEmpty(user.getBackgroundImage())){
							ImageLoader.getInstance().displayImage(user.getBackgroundImage(), user_head_image);
						}
						CheckIsApproveUtil.checkoutIsApprove(user, approve_iv);
						

						/**
						 * 获取动态最新数量
						 */
						getDynaNewestNum(String.valueOf(user.getId()));

					}
					headerView.setLeftImageButtonVisibility(View.VISIBLE);  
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

			}
		});
	}

	/**
	 * 获取动态最新数量
	 * @param userId
	 */
	public void getDynaNewestNum(String userId) {
		IStatusContentProvide contentProvide = new StatusContentProvideImpl(this);
		contentProvide.getDynaNewestNum(userId, new ILeheContentResponseProvide() {

			@Override
			public void onContentStart() {

			}

			@Override
			public void onContentSuccess(Object object) {
				if(object != null){
					@SuppressWarnings("unchecked")
					HashMap<String, Integer> hashmap = (HashMap<String, Integer>)object;
					int friendDyns = hashmap.get("friendDyns");
					int attenDyns = hashmap.get("attenDyns");
					// friendDyns drives the trend badge and attenDyns the followers badge. The
					// friends badge is not touched here.
					checkoutUpdate(friendDyns, attenDyns);
				}
			}

			@Override
			public void onContentFinish() {

			}

			@Override
			public void onContentFailre(String msg) {

			}
		});
	}

	/**
	 * 该方法决定红点的显示 传数量
	 * @param tip_trend
	 * @param tip_attentionmy
	 */
	private void checkoutUpdate(int tip_trend, int tip_attentionmy) {
		if(tip_trend > 0){
			tv_tip_trend.setText(tip_trend +"");
			tv_tip_trend.setVisibility(View.VISIBLE);
		}else{
			tv_tip_trend.setVisibility(View.GONE);
		}
		if(tip_attentionmy > 0){
			tv_tip_attentionmy.setText(tip_attentionmy + "");
			tv_tip_attentionmy.setVisibility(View.VISIBLE);
		}else{
			tv_tip_attentionmy.setVisibility(View.GONE);
		}
	}
}
