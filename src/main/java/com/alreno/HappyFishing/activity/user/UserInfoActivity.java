/*
 * Shows the personal center: the signed-in user's name, avatar, background and approval badge,
 * plus rows that open the profile, password, membership, bulk-address and competition screens.
 * onCreate builds the views through initView, which wires every tappable view to one shared
 * listener that dispatches on the view id. onResume refreshes the shown details from the
 * application's current user each time the screen comes to the front. Changes made on the screens
 * opened from here therefore appear when the user returns.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkAddressActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.comm.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 个人中心
 */
public class UserInfoActivity extends BaseActivity {
	private ImageView userinfo_image;
	private ImageView approve_iv;
	private RelativeLayout userinfo_geren_layout;
	private RelativeLayout userinfo_huiyuan_layout;
	/**
	 * Last user read from the application; it keeps its previous value if the application later
	 * returns null.
	 */
	private User user = null;
	private TextView userinfo_name;
	private TextView userinfo_account;
	private RelativeLayout userinfo_tuangou_layout;
	private RelativeLayout userinfo_sanshi_layout;
	private RelativeLayout userinfo_chanagepassword_layout;
	private ImageView user_head_image;
	private static final String tag = UserInfoActivity.class
			.getSimpleName();

	/**
	 * One listener serves every tappable view; the view id picks the screen, and an id with no
	 * case here does nothing.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.userinfo_geren_layout:
				// 个人信息
				UserInfoPersonActivity.launch(UserInfoActivity.this);
				break;
			case R.id.userinfo_chanagepassword_layout:
				//修改密码
				ChangePasswordActivity.launch(UserInfoActivity.this,null);
				break;
			case R.id.userinfo_huiyuan_layout:
				// 会员认证
				Intent intenthuiyuan = new Intent(UserInfoActivity.this,
						UserInfoAuthenticationActivity.class);
				startActivity(intenthuiyuan);
				break;
			case R.id.userinfo_tuangou_layout:
				// 团购
				BulkAddressActivity.launch(UserInfoActivity.this, true);
				break;
			case R.id.userinfo_sanshi_layout:
				// 赛事
				Intent signupintent = new Intent(UserInfoActivity.this,
						UserInfoCompetitionSignUpActivity.class);
				startActivity(signupintent);
				break;
			}
		}
	};

	public static void launch(Activity activity) {
		Intent userInfointent = new Intent(activity, UserInfoActivity.class);
		activity.startActivity(userInfointent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_info_activity);
		initView();
		headerView.initHeaderView();
		setHeadTitle(getString(R.string.userinfo_title));
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		user_head_image = (ImageView) this.findViewById(R.id.user_head_image);
		userinfo_image = (ImageView) this.findViewById(R.id.userinfo_image);
		userinfo_image.setOnClickListener(onclick);
		userinfo_geren_layout = (RelativeLayout) this
				.findViewById(R.id.userinfo_geren_layout);
		userinfo_geren_layout.setOnClickListener(onclick);
		userinfo_huiyuan_layout = (RelativeLayout) this
				.findViewById(R.id.userinfo_huiyuan_layout);
		userinfo_huiyuan_layout.setOnClickListener(onclick);
		userinfo_tuangou_layout = (RelativeLayout) this
				.findViewById(R.id.userinfo_tuangou_layout);
		userinfo_tuangou_layout.setOnClickListener(onclick);
		userinfo_sanshi_layout = (RelativeLayout) this
				.findViewById(R.id.userinfo_sanshi_layout);
		userinfo_sanshi_layout.setOnClickListener(onclick);
		userinfo_chanagepassword_layout = (RelativeLayout) this
				.findViewById(R.id.userinfo_chanagepassword_layout);
		userinfo_chanagepassword_layout.setOnClickListener(onclick);
		userinfo_name = (TextView) this.findViewById(R.id.userinfo_name);
		userinfo_account = (TextView) this.findViewById(R.id.userinfo_account);
		// The account text is still filled in onResume, but the row stays hidden.
		userinfo_account.setVisibility(View.GONE);
		approve_iv = (ImageView) this.findViewById(R.id.approve_iv);
		// The badge starts invisible; its later state is left to CheckIsApproveUtil in onResume.
		approve_iv.setVisibility(View.INVISIBLE);

	}

	@Override
	protected void onResume() {
		// Read in onResume rather than onCreate, so edits made in the child screens show on
		// return.
		if (HappyFishingApplication.getInstance().getUser_2() != null) {
			user = HappyFishingApplication.getInstance().getUser_2();

		}
		if (user != null) {
			// 填充昵称
			if (!TextUtils.isEmpty(user.getName())) {
				userinfo_name.setText(user.getName());
			}
			
			// 填充账号
			if (!TextUtils.isEmpty(user.getMobile())) {
				userinfo_account.setText(user.getMobile());
			} else if (!TextUtils.isEmpty(user.getEmail())) {
				userinfo_account.setText(user.getEmail());
			}

			// 加载圆角用户头像
			if (!TextUtils.isEmpty(user.getHead())) {
				// The avatar loads asynchronously with the application's shared display options,
				// plus a rounded-corner displayer using AppConfig.IMAGE_ROUND.
				ImageLoader
						.getInstance()
						.displayImage(
								user.getHead(),
								userinfo_image,
								HappyFishingApplication
										.getInstance()
										.getDisplayImageOptionsBuilder()
										.displayer(
												new RoundedBitmapDisplayer(
														AppConfig.IMAGE_ROUND))
										.build());
			}
			// 填充 背景图片
			 if(!TextUtils.isEmpty(user.getBackgroundImage()) &&
			 user.getBackgroundImage() != null){
			 ImageLoader.getInstance().displayImage(user.getBackgroundImage(),
			 user_head_image);
			 }
			// The badge view and the user are handed over together, so the badge reflects the user
			// just read.
			CheckIsApproveUtil.checkoutIsApprove(user, approve_iv);

		}

		super.onResume();
	}
}
