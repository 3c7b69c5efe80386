/*
 * Hosts the registration screen and switches between a mobile and an email registration fragment
 * through a radio group. Both launch methods start it for a result under REGISTER_REQUEST_CODE,
 * and one of them also passes a map under EXTRA_SNS_RES. onCreate sets up the header and the radio
 * listener, then shows the mobile fragment. Each radio change replaces the fragment in the content
 * container.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.fragment.user.EmailResgisterFragment;
import com.alreno.HappyFishing.fragment.user.MobileRegisterFragment;
import com.alreno.comm.activity.BaseFragmentActivity;

import java.util.HashMap;

/**
 * 注册
 */
public class RegisterActivity extends BaseFragmentActivity {
	/**
	 * Callers compare this code in their onActivityResult to recognize a return from this screen.
	 */
	public final static int REGISTER_REQUEST_CODE = 0x2714;
	public final static String EXTRA_SNS_RES = "extra_sns_res";

	private String tag = RegisterActivity.class.getSimpleName();
	private RadioGroup radioGroup;
	private RadioButton mobile_radio;
	private RadioButton email_radio;


	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		activity.startActivityForResult(intent, REGISTER_REQUEST_CODE);
	}

	public static void launch(Activity activity, HashMap<String, Object> res) {
		Intent intent = new Intent(activity, RegisterActivity.class);
		// HashMap is Serializable, so the map travels in the intent as a serialized extra; this
		// class itself never reads it.
		intent.putExtra(EXTRA_SNS_RES, res);
		activity.startActivityForResult(intent, REGISTER_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		headerView.initHeaderView();
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setHeadTitle(getString(R.string.user_register));
		initView();
		// The radio listener is already registered by initView, so later radio changes swap out
		// this first fragment.
		showFragment(MobileRegisterFragment.getInstance(), "mobile");
	}

	/**
	 * 初始化
	 */
	private void initView() {
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(onclick);
		mobile_radio = (RadioButton) findViewById(R.id.mobile);
		email_radio = (RadioButton) findViewById(R.id.email);
	}
	

	/**
	 * radiogroup监听事件
	 */
	private RadioGroup.OnCheckedChangeListener onclick = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Ids other than the two radio buttons are ignored.
			switch (checkedId) {
			case R.id.mobile:
				showFragment(MobileRegisterFragment.getInstance(), "mobile");
				break;
			case R.id.email:
				showFragment(EmailResgisterFragment.getInstance(), "email");
				break;
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 加载fragment
	 * 
	 * @param details 要显示的fragment
	 */
	private void showFragment(Fragment details, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// A null fragment still commits a transaction that only adds a back stack entry.
		if (details != null) {
			transaction.replace(R.id.content, details);
		}
		transaction.addToBackStack(null);
		// commitAllowingStateLoss does not throw once state has been saved, but the change may
		// then be lost if the activity is recreated.
		transaction.commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Back finishes the whole screen at once instead of popping the entries that showFragment
		// adds to the back stack; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
