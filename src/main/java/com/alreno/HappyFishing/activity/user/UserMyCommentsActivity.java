/*
 * Shows the user's reviews in two tabs, fishing points and tackle shops, by swapping a fragment
 * into R.id.collection_content when a radio button is checked. Both fragments come from static
 * getInstance calls, and each class's release is called when the activity finishes. The back key
 * finishes the screen directly instead of popping the fragment back stack.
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
import com.alreno.HappyFishing.fragment.user.UserCommentsFinshingPointFragment;
import com.alreno.HappyFishing.fragment.user.UserCommentsTackleShopFragment;
import com.alreno.comm.activity.BaseFragmentActivity;

public class UserMyCommentsActivity extends  BaseFragmentActivity {
	private static String tag = UserMyCommentsActivity.class.getSimpleName() ;
	
	private RadioGroup  select_operation;
	
	private RadioButton rodio_btn3;
	private RadioButton rodio_btn4;
	
	public static void launch(Activity oActivity) {

		Intent oI = new Intent(oActivity, UserMyCommentsActivity.class);
		oActivity.startActivity(oI);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_mycomments_activity);
		initView() ;
		//静态顶部Header
		headerView.initHeaderView() ;
		setHeadTitle("我的点评") ;
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	private void initView() {
		// 点评- 钓点
		rodio_btn3 = (RadioButton) findViewById(R.id.rodio_btn3);
		// The first tab is checked before the change listener is attached, so no callback fires
		// and the fishing-point fragment is shown explicitly below.
		rodio_btn3.setChecked(true);
		// 点评-- 鱼具店
		rodio_btn4 = (RadioButton) findViewById(R.id.rodio_btn4);
		select_operation = (RadioGroup) findViewById(R.id.select_operation);
		select_operation.setOnCheckedChangeListener(chechedcilck);
		showFragment(
				UserCommentsFinshingPointFragment.getInstance(),
				"catchsomeFragment");
	}

	private RadioGroup.OnCheckedChangeListener chechedcilck = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			// 点评 -- 钓点
			case R.id.rodio_btn3:
				showFragment(
						UserCommentsFinshingPointFragment.getInstance(),
						"catchsomeFragment");
				break;
			// 点评 -- 鱼具店
			case R.id.rodio_btn4:
				showFragment(
						UserCommentsTackleShopFragment.getInstance(), "fishshopFragment");
				break;
			default:
				break;
			}

		}
	};
	
	/**
	 * Each call replaces the container's fragment and pushes the transaction on the back stack; a
	 * null fragment still commits an empty back stack entry.
	 */
	private void showFragment(Fragment details, String tag) {

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		if (details != null) {
			transaction.replace(R.id.collection_content, details);
		}
		transaction.addToBackStack(null);
		transaction.commit();
	}
	
	@Override
	public void finish() {
		// release is called on both fragment classes after the activity finishes, pairing with the
		// getInstance calls made by the tabs.
		super.finish() ;
		UserCommentsFinshingPointFragment.release() ;
		UserCommentsTackleShopFragment.release() ;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// A back key press finishes the activity at once, so the back stack entries pushed by
		// showFragment are never popped one by one; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
