/*
 * Shows another user's profile and lets the signed-in user send them a friend request. launch
 * sends the user's own id to UserInfoActivity and any other id here as the "userId" extra.
 * onResume reads that extra, fetches the profile through the user content provider, stores the
 * result in the user field and fills the views from it. The friend button, the avatar and the name
 * all depend on that fetched state. A successful friend request closes the screen.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class FriendDetailAcitivity extends BaseActivity {

	private ImageView friends_imageUrl;
	private TextView friends_name;
	private TextView friends_sex;
	private TextView friends_address;
	private TextView friends_signature;
	private TextView friends_fishingAge;
	private TextView friends_fav;
	private Button   friend_btn;
	private ImageView approve_iv;
	private String   uid;
	private User user = null;
	
	/**
	 * The target id is compared with the signed-in user's id: a match opens the user's own profile
	 * screen, and anything else starts this activity. In the match case the context is cast to
	 * Activity, so the caller must pass an Activity.
	 */
	public static void launch(Context context, String userId) {
		String uid = HappyFishingApplication.getInstance().getUserId_2();
		if (userId.equals(uid) || uid == userId) {
			UserInfoActivity.launch((Activity) context);
		} else {
			Intent intent = new Intent(context, FriendDetailAcitivity.class);
			intent.putExtra("userId", userId);
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.friend_details_activity);

		headerView.initHeaderView();
		setHeadTitle("用户信息");

		setDefaultLeftImageButton(0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The extra is read on every resume, not once in onCreate, so the profile is fetched again
		// each time the screen comes back. A missing or empty id closes the screen at once.
		uid = getIntent().getStringExtra("userId");
		if (!TextUtils.isEmpty(uid)) {
			getUserInfo(uid);
		} else {
			finish();
		}
	}

	private void initView() {
		friends_imageUrl = (ImageView) findViewById(R.id.friends_imageUrl);
		friends_imageUrl.setOnClickListener(clickListener);
		friends_name = (TextView) findViewById(R.id.friends_name);
		friends_name.setOnClickListener(clickListener);
		friends_sex = (TextView) findViewById(R.id.friends_sex);
		friends_address = (TextView) findViewById(R.id.friends_address);
		friends_signature = (TextView) findViewById(R.id.friends_signature);
		friends_fishingAge = (TextView) findViewById(R.id.friends_fishingAge);
		friends_fav = (TextView) findViewById(R.id.friends_fav);
		friend_btn = (Button) findViewById(R.id.friend_btn);
		friend_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A user who is not logged in is sent to login. A logged-in user whose own id is
				// empty or "0", or a screen with no target uid, gets no response to the click.
				if (HappyFishingApplication.getInstance().isLogin()) {
					if (!TextUtils.isEmpty(HappyFishingApplication.getInstance().getUserId_2()) && 
							!HappyFishingApplication.getInstance().getUserId_2().equals("0") && !TextUtils.isEmpty(uid)) {
						addFriend(HappyFishingApplication.getInstance().getUserId_2(), uid);
					}
				} else {
					LoginActivity.launch(FriendDetailAcitivity.this);
				}
			}
		});
		approve_iv = (ImageView) findViewById(R.id.approve_iv);
		// The badge stays hidden until CheckIsApproveUtil decides from the fetched user whether to
		// show it.
		approve_iv.setVisibility(View.INVISIBLE);
	}

	private void getUserInfo(String uid) {
		IUserContentProvide contentProvide = new UserContentProvideImpl(this);
		contentProvide.getFriendInfo(HappyFishingApplication.getInstance().getUserId_2(), uid, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object arg0) {
				user = (User) arg0;
				if (user != null) {
					// The returned user's id is overwritten with the requested uid parsed as an
					// int, so a non-numeric uid throws NumberFormatException here.
					user.setId(Integer.parseInt(uid));
					// Each view is set only when its field has a value, so missing fields leave
					// the layout's default text in place.
					if (!TextUtils.isEmpty(user.getHead())) {
						ImageLoader.getInstance().displayImage(user.getHead(), friends_imageUrl, HappyFishingApplication.getInstance().getDisplayImageOptionsBuilder().displayer(new RoundedBitmapDisplayer(AppConfig.IMAGE_ROUND)).build());
					}
					if (!TextUtils.isEmpty(user.getName())) {
						friends_name.setText(user.getName());
					}
					// A negative sex value leaves the text unchanged. 0 shows the female label and
					// any other non-negative value shows the male label.
					if (user.getSex() >= 0) {
						friends_sex.setText(user.getSex() == 0 ? "女" : "男");
					}
					Geo geo = user.getGeo();
					if (geo != null && !TextUtils.isEmpty(geo.getProvince())) {
						// A province is required. For example, province "A" with city "B" is shown
						// as "A B".
						friends_address.setText(geo.getProvince() + " " + geo.getCity());
					}
					if (!TextUtils.isEmpty(user.getSignature())) {
						friends_signature.setText(user.getSignature());
					}
					if (user.getFishingAge() >= 0) {
						friends_fishingAge.setText(user.getFishingAge() + "");
					}
					if (!TextUtils.isEmpty(user.getFav())) {
						friends_fav.setText(user.getFav());
					}
					
					// The button is enabled only for users who are not yet friends, so an existing
					// friend cannot be requested again.
					if (user.isFriend()) {
						friend_btn.setEnabled(false);
					} else {
						friend_btn.setEnabled(true);
					}
					
					CheckIsApproveUtil.checkoutIsApprove(user, approve_iv);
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
				// On failure only the provider's message is shown, and the views keep whatever
				// they showed before.
				ToastUtil.show(FriendDetailAcitivity.this, msg);
			}
		});
	}
	
	private void addFriend(String userId, String friendId) {
		IUserContentProvide contentProvide = new UserContentProvideImpl(this);
		contentProvide.addFriend(userId, friendId, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object arg0) {
				ToastUtil.show(FriendDetailAcitivity.this, "添加成功");
				// On success the screen closes and returns to the caller.
				finish();
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				
			}
			
			@Override
			public void onContentFailre(String msg) {
				ToastUtil.show(FriendDetailAcitivity.this, msg);
			}
		});
	}
	
	
	/**
	 * This listener is shared by the avatar and the name. Clicks made before the profile has
	 * loaded do nothing, because user is still null.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (user != null) {
				OneselfDynamicActivity.launch(FriendDetailAcitivity.this, user);
			}
		}
	};
	
}
