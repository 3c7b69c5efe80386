/*
 * Shows one race's details and its comments as two pages of a ViewPager. The race either comes
 * serialized in the intent and is shown at once, or is fetched by id from the race provider; both
 * paths build the two pages through initFragment. A single toggle button and page swipes both go
 * through chanagePage, which keeps the button's label and tag matched to the current page. The
 * comment button needs a logged-in user and a loaded race. A successful return from the sign-up
 * screen submits the race registration.
 */
package com.alreno.HappyFishing.activity.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.information.RaceLiveInfoActivity;
import com.alreno.HappyFishing.adapter.informationAdapter.ViewPageFragmentAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.CommentListFragment;
import com.alreno.HappyFishing.fragment.user.UserInfoCompetitionDetailFragment;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IRaceContentProvide;
import com.alreno.HappyFishing.provide.impl.RaceContentProvideImpl;
import com.alreno.HappyFishing.widget.CommentsDialog;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 我的赛事 原件
 * **/
@SuppressLint("SetJavaScriptEnabled")
public class UserInfoCompetitionDetailsActivity extends BaseFragmentActivity implements ViewPager.OnPageChangeListener {

	private Button info_detail_btn ,info_detail_edit , liveBtn;
	private LinearLayout ly  ,liveInfoLl;
	private ViewPager viewPager;
	private ArrayList<Fragment> pageViews;
	
	/**
	 * Stays null until a race arrives from the intent or the fetch, so anything that reads it
	 * before then must check for null first.
	 */
	private Race race = null;
	private String oid = null;
	
	private UserInfoCompetitionDetailFragment detailFragment = null;
	private CommentListFragment commentFragment = null;
	
	/**
	 * Only the id travels in the intent, so no pages exist until getRaceInfo succeeds.
	 */
	public static void lunch(Activity activity,String id){
		Intent intent = new Intent(activity,UserInfoCompetitionDetailsActivity.class);
		intent.putExtra("id", id);
		activity.startActivity(intent);
	}
	
	/**
	 * Passes the race object itself, whose pages are shown at once.
	 */
	public static void lunch(Activity activity,Race info){
		Intent intent = new Intent(activity,UserInfoCompetitionDetailsActivity.class);
		intent.putExtra("race", info);
		activity.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.information_detail);
		
		viewPager = (ViewPager)findViewById(R.id.pager);
		viewPager.setOnPageChangeListener(this);
		
		initHeaderView();

		// Both keys may be present: the serialized race is shown first, and if an id is also
		// given, a successful fetch replaces those pages with new ones.
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			if(bundle.containsKey("race")){
				race = (Race)bundle.getSerializable("race");
				initFragment(race);
			}
			if(bundle.containsKey("id")){
				oid = bundle.getString("id");
			}
			// TextUtils.isEmpty already rejects null. The current user id is kept as a string and
			// must parse as an int for the fetch to start.
			if(!TextUtils.isEmpty(oid)&&oid!=null){
				getRaceInfo(oid,Integer.parseInt(HappyFishingApplication.getInstance().getUserId_2()));
			}
		}
		// This bar is hidden here, again in onResume and after the comment dialog opens, so it
		// never shows on this screen.
		ly = (LinearLayout)findViewById(R.id.ly);
		ly.setVisibility(View.GONE);
		
		liveInfoLl = (LinearLayout)findViewById(R.id.liveInfoLl);
		liveInfoLl.setVisibility(View.VISIBLE);
		
		liveBtn = (Button)findViewById(R.id.liveBtn);
		liveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RaceLiveInfoActivity.launch(UserInfoCompetitionDetailsActivity.this, race.getRaceId());
			}
		});
		// The live button is given a listener but then hidden.
		liveBtn.setVisibility(View.GONE);
		
		info_detail_edit = (Button)findViewById(R.id.info_detail_edit);
		info_detail_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (HappyFishingApplication.getInstance().getUser_2() != null) {
					// There is nothing to comment on until the race has arrived.
					if (race == null) {
						return;
					}
					CommentsDialog.lauch(
							UserInfoCompetitionDetailsActivity.this, ""+race.getRaceId(),
							AppConfig.ObjectType.Race);
					ly.setVisibility(View.GONE);
				} else {
					LoginActivity.launch(UserInfoCompetitionDetailsActivity.this);
				}
			}
		});
		info_detail_btn = (Button)findViewById(R.id.info_detail_btn);
		// The tag holds the page a press goes to. It starts at 1 because page 0, the detail, shows
		// first.
		info_detail_btn.setTag(1);
		info_detail_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = (Integer)v.getTag();
				chanagePage(pos);
				
			}
		});
	}
	
	/**
	 * Page 0 is the detail, page 1 the comment list. The comment fragment is also kept in a field
	 * so onActivityResult can reload it.
	 */
	private void initFragment(Race info){
		// Each call builds a new list and a new adapter. A second call, such as the fetch
		// finishing after an intent race, swaps out the old fragments completely.
		pageViews = new ArrayList<Fragment>();
		detailFragment = UserInfoCompetitionDetailFragment.getInstance(info);
		commentFragment = CommentListFragment.getInstance(String.valueOf(info.getRaceId()), AppConfig.ObjectType.Race, "-1", false, true);
		pageViews.add(detailFragment);
		pageViews.add(commentFragment);
		viewPager.setAdapter(new ViewPageFragmentAdapter(getSupportFragmentManager(),pageViews));
	}
	
	private void initHeaderView() {
		 initHeadView();
			
			setDefaultLeftImageButton(0, new View.OnClickListener() {
				public void onClick(View v) {
					UserInfoCompetitionDetailsActivity.this.finish();
				}
			});
			setHeadTitle("赛事详情");
	}

	/**
	 * setCurrentItem fires onPageSelected, which calls back in here. The guard stops a second
	 * move, so each change runs once. Example: on page 0 the tag is 1, a press moves to page 1,
	 * and the button then reads 原文 with tag 0.
	 */
	private void chanagePage(int pos) {
		if(pos!=viewPager.getCurrentItem()){
			viewPager.setCurrentItem(pos);
		}
		if(pos==0){
			info_detail_btn.setText("评论");
			info_detail_btn.setTag(1);
		}else{
			info_detail_btn.setText("原文");
			info_detail_btn.setTag(0);
		}
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int pos) {
		chanagePage(pos);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ly.setVisibility(View.GONE);
	}

	/**
	 * Request code 1 with RESULT_OK reloads the comment list from offset 0 and switches to the
	 * comments page. The comment extra is read but not used.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Comment comment = (Comment) data
						.getSerializableExtra("comment");
			}
			if (commentFragment != null) {
				commentFragment
						.loadComments(0);
			}
			chanagePage(1);
		}
		// Matches the code that UserInfoCompetitionSignUpActivity.launch passes to
		// startActivityForResult.
		if (requestCode == UserInfoCompetitionSignUpActivity.EDITOR_SIGNUP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			//比赛报名请求
			raceRegister();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 比赛报名
	 */
	private void raceRegister(){
		// If the stored user's race info is incomplete, the sign-up screen opens again. Its
		// successful save comes back through onActivityResult and calls this method again, so
		// registration is only sent once the info checks out. Success does nothing visible, and a
		// failure shows the provider's message.
		User user = HappyFishingApplication.getInstance().getUser_2();
		if(!user.verificationRaceInfo()){
			ToastUtil.show(this, "请完善报名信息");
			UserInfoCompetitionSignUpActivity.launch(this);
			return;
		}
		IRaceContentProvide provide = new RaceContentProvideImpl(this);
		provide.raceRegister(user, "1", new LeheContentProvideHandler.ILeheContentResponseProvide() {

			@Override
			public void onContentSuccess(Object result) {
			
			}

			@Override
			public void onContentStart() {
				
			}

			@Override
			public void onContentFinish() {
				
			}

			@Override
			public void onContentFailre(String message) {
				ToastUtil.show(UserInfoCompetitionDetailsActivity.this, message);
			}
		});
		
		
	}
	
	/**
	 * Only a non-null result stores the race and builds the pages. Failure is silent and leaves
	 * the pager empty.
	 */
	public void  getRaceInfo(String raceId,int userId){
		IRaceContentProvide iRaceContentProvide = new RaceContentProvideImpl(this);
		iRaceContentProvide.getRaceInfo(raceId, userId, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			@Override
			public void onContentSuccess(Object object) {
				if(object!=null){
					race = (Race)object;
					initFragment(race);
				}
			}
			@Override
			public void onContentStart() {
			}
			@Override
			public void onContentFinish() {
			}
			@Override
			public void onContentFailre(String message) {
			}
		});
	}
	
}
