/*
 * Add-friend menu with three buttons that share one click listener: search by phone number, scan a
 * QR code, or open nearby friends. The nearby option first reads the "ishint" preference. While
 * that flag is false, a SharedAddressDialogFragment is shown instead of NearFriendsActivity. A QR
 * scan comes back through onActivityResult, and the decoded text is handed to
 * QRCodeRule.ValideQRCode to act on.
 */
package com.alreno.HappyFishing.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.google.zxing.Result;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.utils.QRCodeRule;
import com.alreno.HappyFishing.widget.SharedAddressDialogFragment;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.activity.QcodeMaActivity;
import com.alreno.comm.db.SystemPreferences;

public class AddFriend extends BaseFragmentActivity {
	
	private static final String tag = AddFriend.class.getSimpleName();
	private Button search_number_btn;//根据电话号码查找好友
	private Button qrcode_scanning_btn;//扫描二维码添加好友
	private Button near_friend_btn;//附近好友
	
	/**
	 * Dispatches on the clicked view's id, so each button must be registered with this same
	 * listener in onCreate; any other id falls to default and does nothing.
	 */
	private View.OnClickListener onclick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.search_number_btn:
				SearchFriendActivity.launch(AddFriend.this);
				break;
			case R.id.qrcode_scanning_btn:
				QcodeMaActivity.launch(AddFriend.this);
				break;
			case R.id.near_friend_btn:
				boolean ishint = SystemPreferences.getBoolean("ishint");
				if(!ishint){
					SharedAddressDialogFragment sdf = new SharedAddressDialogFragment();
					sdf.show(getSupportFragmentManager(), tag);
				}else{
				NearFriendsActivity.lunch(AddFriend.this);}
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addfriend_activity);
		search_number_btn = (Button)findViewById(R.id.search_number_btn);
		search_number_btn.setOnClickListener(onclick);
		qrcode_scanning_btn = (Button)findViewById(R.id.qrcode_scanning_btn);
		qrcode_scanning_btn.setOnClickListener(onclick);
		near_friend_btn = (Button)findViewById(R.id.near_friend_btn);
		near_friend_btn.setOnClickListener(onclick);
		// The header is initialised before its left button and title are set on it.
		headerView.initHeaderView();
		setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
		setHeadTitle(getString(R.string.add_friend));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// QR scanner request and result codes
		if (requestCode == 10090) {
			if (resultCode == 10091) {
				if (data != null) {
					String result = data.getStringExtra("decode_result");
					QRCodeRule.ValideQRCode(this, result);
				}
			}
		}
	}
	

}
