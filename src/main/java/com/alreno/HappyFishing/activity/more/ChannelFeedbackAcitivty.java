/*
 * Shows a feedback form whose contact fields are pre-filled from the application's current user,
 * checks them as the user types and again on save, and submits the text through the information
 * content provider. onCreate wires the header buttons, then calls initView to bind the five fields
 * and attach format watchers, then initValue to fill them. The save button runs validationisNull
 * and calls doFeedback only when it returns true; doFeedback's success callback shows a toast and
 * closes the screen. initView must run before initValue and before any save click, since both read
 * the fields it assigns.
 */
package com.alreno.HappyFishing.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IInformationContentProvide;
import com.alreno.HappyFishing.provide.impl.InformationContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

public class ChannelFeedbackAcitivty extends BaseActivity {

	/**
	 * Assigned in initView and read by initValue, the watchers and validationisNull, so they stay
	 * null until onCreate has called initView.
	 */
	private TextView feedback_name,feedback_mobile,feedback_email,feedback_qq,feedback_content;

	/**
	 * Starts this screen with no extras; MoreActivity calls it only for a logged-in user.
	 */
	public static void launch(Activity context) {
		Intent intent = new Intent(context, ChannelFeedbackAcitivty.class);

		context.startActivity(intent);
	}
	/***
	 * 意见反馈
	 * @param content	意见内容
	 * @param userid	用户id
	 * @param mobile	手机号
	 * @param email		email
	 * @param qqNo		qq号
	 */
	private void doFeedback(String content,int userid,String mobile,String email,String qqNo){
		// A new provider is made on each submit. On success the activity finishes; on failure the
		// server message is shown and the form stays open, so the user can send again.
		IInformationContentProvide provide = new InformationContentProvideImpl(this);
		provide.doFeedback(content, userid, mobile, email, qqNo, new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object e) {
				ToastUtil.show(ChannelFeedbackAcitivty.this, "反馈成功");
				ChannelFeedbackAcitivty.this.finish();
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				
			}
			
			@Override
			public void onContentFailre(String message) {
				ToastUtil.show(ChannelFeedbackAcitivty.this, message);
				
			}
		});
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.channel_feedback_activity);
		initHeadView();
		setHeadTitle("频道反馈");
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ChannelFeedbackAcitivty.this.finish();
			}
		});
		setDefaultRightImageButton(R.drawable.save_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证通过后提交
				if (validationisNull()) {
					// The user id string from the application is parsed to int here; the name is
					// checked by validation but not passed to doFeedback.
					doFeedback(feedback_content.getText().toString(), Integer.parseInt(HappyFishingApplication.getInstance().getUserId_2()),
							feedback_mobile.getText().toString(), feedback_email.getText().toString(), feedback_qq.getText().toString());
				}
			}
		});
		initView();
		// Pre-fill runs after initView so the fields exist and the watchers are attached, so a
		// pre-filled mobile or email is checked by them at once through setText.
		User user = HappyFishingApplication.getInstance().getUser_2();
		if (user != null) {
			initValue(user);
		}
	}

	private void initView() {
		feedback_name=(TextView) findViewById(R.id.feedback_name);
		feedback_mobile=(TextView) findViewById(R.id.feedback_mobile);
		
		// Runs on every change, including setText from initValue, and marks the field when
		// Validation.isMobileNO rejects the text.
		feedback_mobile.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!Validation.isMobileNO(s.toString())) {
					feedback_mobile.setError("手机号码格式不正确");
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		feedback_email=(TextView) findViewById(R.id.feedback_email);
		
		feedback_email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!Validation.isEmail(s.toString())) {
					feedback_email.setError("邮箱格式不正确");
				}				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		feedback_qq=(TextView) findViewById(R.id.feedback_qq);
		
		feedback_content=(TextView) findViewById(R.id.feedback_content);
		
		
	}

	/**
	 * Copies only non-empty user values, so fields the user has no data for keep their layout
	 * defaults.
	 */
	private void initValue(User user) {
		//名字不为空
		if (!TextUtils.isEmpty(user.getName())) {
			feedback_name.setText(user.getName());
		}
		if (!TextUtils.isEmpty(user.getMobile())) {
			feedback_mobile.setText(user.getMobile());
		}
		if (!TextUtils.isEmpty(user.getEmail())) {
			feedback_email.setText(user.getEmail());
		}
		if (!TextUtils.isEmpty(user.getQq())) {
			feedback_qq.setText(user.getQq());
		}
		
	}
/***
 * 验证
 */
	private boolean validationisNull(){
		// All three checks run even after one fails, so every empty field gets its mark in one
		// pass; the result is true only when name, at least one contact and content are all
		// non-empty, and the name check sets no error mark.
		boolean isname,ismoble,iscontent;
		//名字不为空
		if (!TextUtils.isEmpty(feedback_name.getText().toString())) {
		 isname=true;
		}else{
			isname=false;
		}
		//手机号email qq号至少填写一个
		if (TextUtils.isEmpty(feedback_mobile.getText().toString())&&
				TextUtils.isEmpty(feedback_email.getText().toString())&&TextUtils.isEmpty(feedback_qq.getText().toString())) {
			ismoble=false;
			// The missing-contact mark goes on the QQ field alone: with all three empty, ismoble
			// is false and only QQ shows the error, while filling just the email makes it true.
			feedback_qq.setError("联系方式填写一个 如：QQ、email、手机号");
		}else{
			ismoble=true;
		}
		//反馈信息
		if (!TextUtils.isEmpty(feedback_content.getText().toString())) {
			iscontent=true;
		}else{
			iscontent=false;
			feedback_content.setError("反馈信息不能为空");
		}
		return isname&&ismoble&&iscontent;
		
	}
}
