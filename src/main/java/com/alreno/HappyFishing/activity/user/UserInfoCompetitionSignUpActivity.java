/*
 * Lets the logged-in user fill in competition sign-up details, with two radio tabs that swap
 * fragments into signup_content. The user object is kept in the public static userstatic, which is
 * taken from the application in onCreate. Save checks the required fields, writes the object back
 * to the application and returns RESULT_OK. UserInfoCompetitionDetailsActivity treats that result
 * as the signal to register. The back key clears userstatic and closes the screen without a
 * result.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.fragment.user.FTTSignUpBitianFragment;
import com.alreno.HappyFishing.fragment.user.FTTSignUpXuantianFragment;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.utils.ToastUtil;

public class UserInfoCompetitionSignUpActivity extends BaseFragmentActivity {
	private String tag = UserInfoCompetitionSignUpActivity.class.getSimpleName();
	
	/**
	 * Public and static, so other classes reach the same user object. It is null before onCreate
	 * and after the back key.
	 */
	public static User userstatic = null;

	/**
	 * UserInfoCompetitionDetailsActivity compares against this same field to tell a sign-up result
	 * apart from other results.
	 */
	public static int EDITOR_SIGNUP_REQUEST_CODE = 4;

	private RadioButton signup_bt_btn ,signup_xt_btn ;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity,
				UserInfoCompetitionSignUpActivity.class);
		activity.startActivityForResult(intent, EDITOR_SIGNUP_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the layout and the first fragment are set up, so it is filled by the
		// time any tab shows.
		userstatic = HappyFishingApplication.getInstance().getUser_2();
		setContentView(R.layout.userinfo_competitionsign_up_activity);
		headerView.initHeaderView();
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			public void onClick(View v) {
				UserInfoCompetitionSignUpActivity.this.finish();
			}
		});

		setDefaultRightImageButton(R.drawable.save_btn, new View.OnClickListener() {
			public void onClick(View v) {
				// Every listed field must be non-empty before saving, and the age must not be left
				// at 0. Fishing age and sex are turned into text first, so 0 passes for them.
				if (!TextUtils.isEmpty(userstatic.getRealName())
						&& !TextUtils.isEmpty(userstatic.getIdcard())
						&& !TextUtils.isEmpty(userstatic.getCompany())
						&& !TextUtils.isEmpty(userstatic.getNation())
						&& !TextUtils.isEmpty(userstatic.getMobile())
						&& !TextUtils.isEmpty(userstatic.getFishingAge()+"")
						&& !"0".equals(userstatic.getAge()+"")
						&& !TextUtils.isEmpty(userstatic.getSex()+"")
						&& !TextUtils.isEmpty(userstatic.getImage())
						&& !TextUtils.isEmpty(userstatic.getCompetitionExperience())
						) {
					// Writes the edited object back into the application. A later check in the
					// details screen then reads the completed data.
					HappyFishingApplication.getInstance().setUser(userstatic);
					ToastUtil.show(UserInfoCompetitionSignUpActivity.this, "保存成功");
					setResult(Activity.RESULT_OK);
					finish();
				}else{
					ToastUtil.show(UserInfoCompetitionSignUpActivity.this, "请完善参赛必填信息");
				}
			}
		});

		setHeadTitle(getString(R.string.saishititle));
		
		initView();
		// The first tab is shown directly, because no check-change event fires at start.
		showFragment(FTTSignUpBitianFragment.getInstance(), "bt");
	}

	private void initView() {
		signup_bt_btn = (RadioButton) findViewById(R.id.signup_bt_btn);
		signup_bt_btn.setOnCheckedChangeListener(onclick);
		signup_xt_btn = (RadioButton) findViewById(R.id.signup_xt_btn);
		signup_xt_btn.setOnCheckedChangeListener(onclick);
	}

    private android.widget.CompoundButton.OnCheckedChangeListener onclick = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Changing the radio selection fires for the button being unchecked as well as the one
			// being checked. Only the checked one acts, so each switch replaces the fragment once.
			if(isChecked)
			switch (buttonView.getId()) {
			case R.id.signup_bt_btn: 
				showFragment(FTTSignUpBitianFragment.getInstance(), "bt");
				break;
			case R.id.signup_xt_btn: 
				showFragment(FTTSignUpXuantianFragment.getInstance(), "xt");
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Each call replaces the content and pushes a back-stack entry. commitAllowingStateLoss lets
	 * the commit go through even after the state is saved. Because onKeyDown consumes back
	 * presses, those entries are not popped by the back key.
	 */
	private void showFragment(Fragment details,String tag){
		FragmentManager fmg = getSupportFragmentManager();
		FragmentTransaction ft = fmg.beginTransaction();  
	    if(details!=null)
	    	 ft.replace(R.id.signup_content, details);
	    ft.addToBackStack(null);
	    ft.commitAllowingStateLoss();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 返回键: 清除临时报名用户并关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key-down is consumed. It clears the shared user and finishes without setResult,
		// so the caller gets RESULT_CANCELED and no registration is sent. All other keys fall
		// through to the default handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			userstatic = null;
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
