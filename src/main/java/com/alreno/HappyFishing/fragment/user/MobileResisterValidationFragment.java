/*
 * Second step of mobile sign-up: it shows the phone number it was given, counts down before
 * another code may be requested, and checks the typed code before moving on. The arguments supply
 * the number and an expected code, and a new request through validMobile replaces that code once
 * the server answers. The Handler runs a one-second countdown on obtain_btn that starts on every
 * resume and stops on pause, so the count freezes while the fragment is hidden. A correct submit
 * builds MobileRegisterUserInfoFragment once and hands it to fragmentClickListener, with the
 * number as its argument.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;

/**
 * 手机验证码
 */
public class MobileResisterValidationFragment extends BaseFragment{
	private String mobile; //获取 手机号
	/**
	 * Expected code. It comes first from the "vaildCode" argument and is then overwritten by each
	 * successful validMobile response, and submit compares against whichever value is current.
	 */
	private String vaildCode; 
	private TextView validation_phone_number;
	private Button obtain_btn,submit_btn;
	private EditText edit_validation;
	/**
	 * Seconds left before obtain_btn is enabled again. Only a click resets it to 60; onResume
	 * keeps the current value.
	 */
	private int time = 60;
	protected static final int VALIDATION_TIME = 1;
	public static final String tag = MobileResisterValidationFragment.class.getSimpleName();
	protected static final  int SLEEPTIME = 1000;
	/**
	 * Stays null until the first correct submit; once it is set, later submit taps do nothing.
	 */
	private MobileRegisterUserInfoFragment userinfoFragment; 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mobile_validation_fragment, container, false);
		validation_phone_number = (TextView)view.findViewById(R.id.validation_phone_number);
		Bundle bundle = getArguments();
		// getArguments must return non-null here, or this line throws.
		mobile = bundle.getString("validationkey");
		vaildCode = bundle.getString("vaildCode");
		validation_phone_number.setText(mobile);
		((TextView)view.findViewById(R.id.yanzhengma)).setText("验证码");
		//获取输入验证码
		edit_validation = (EditText) view.findViewById(R.id.edit_validation);
		edit_validation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if(!Validation.isNumber(s.toString())){	      //是否数字
					edit_validation.setError("验证码是由4位数字组成");
				}
			}
				@Override
				public void beforeTextChanged(CharSequence s, int start,int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			}); 
		obtain_btn = (Button) view.findViewById(R.id.obtain_btn);
		obtain_btn.setBackgroundResource(R.drawable.btn_press);
		obtain_btn.setText(String.format(getActivity().getResources().getString(R.string.to_obtain), ""+time));
		//获取验证码
		obtain_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击获取验证码，请求验证码
				validMobile(MobileResisterValidationFragment.this.mobile);
				time = 60;
				obtain_btn.setEnabled(false);
				obtain_btn.setSelected(true);
				// The button stays disabled while counting, so a second click cannot start a
				// parallel tick chain.
				handler.sendEmptyMessageDelayed(VALIDATION_TIME,SLEEPTIME);//发送handler消息，执行计时操作。
			}
		});
		//提交验证码
		submit_btn = (Button)view.findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//跳转到 MobileRegisterUserInfoFragment 界面
				if(userinfoFragment == null){
				String inputVaildCode =	edit_validation.getText().toString();
				if(!TextUtils.isEmpty(inputVaildCode)){
					// The typed code must match the expected one exactly; the outer check catches
					// an empty field first.
					if(inputVaildCode.equals(vaildCode) || inputVaildCode == vaildCode){
						userinfoFragment = new MobileRegisterUserInfoFragment();
						userinfoFragment.setFragmentClickListener(fragmentClickListener);
						fragmentClickListener.onFragmetnClick(MobileResisterValidationFragment.this, tag,userinfoFragment);
						Bundle bundle = new Bundle();
						//传递注册手机号
						bundle.putString("mobile_number", mobile);
						userinfoFragment.setArguments(bundle);
					}else{
						edit_validation.setError("您输入的验证码无效");
					}
				}else{
					edit_validation.setError("请输入验证码");
				}
			  }
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		super.onResume();
		obtain_btn.setEnabled(false);
		// Starts or resumes the count without asking for a new code, so time keeps whatever value
		// onPause left.
		handler.sendEmptyMessageDelayed(VALIDATION_TIME,SLEEPTIME);
	}
	@Override
	public void onPause() {
		super.onPause();
		// Each tick schedules the next one, so removing the pending tick stops the whole chain.
		handler.removeMessages(VALIDATION_TIME);
	}
    /**
     * 【验证手机号码】
     * @param mobile
     */
	private void validMobile(String mobile){
		IUserContentProvide contentProvide = new UserContentProvideImpl(getActivity());
		contentProvide.valid(mobile, null,new LeheContentProvideHandler.ILeheContentResponseProvide(){
					@Override
					public void onContentStart() {
					}
					@Override
					public void onContentFinish() {
					}
					@Override
					public void onContentSuccess(Object obj) {
			    	Logger.i(tag, "result:"+obj);
			    	// obj is cast to String, so a non-String result would throw; a null result
			    	// keeps the previous code.
			    	if(obj != null)
			    	vaildCode = (String)obj; //获取 验证码 码 
					}
					@Override
					public void onContentFailre(String error) {
					   ToastUtil.show(getActivity(), "请求错误，请重试！！");
					}
				});
	}
	/**
	 * Handler消息处理
	 */
	protected Handler handler = new Handler(){
		public void handleMessage(Message msg) {
				switch (msg.what) {
				case VALIDATION_TIME:   //验证码计时器
								// Ignores ticks that arrive before onCreateView has set the
								// button.
								if(obtain_btn!=null){
									time--;
									// Trace from 60: the ticks show 59 down to 0, and the tick
									// after 0 makes time -1, so the button is enabled again about
									// 61 seconds after the count starts.
									if(time<0){
										removeMessages(VALIDATION_TIME);
										obtain_btn.setEnabled(true);
										obtain_btn.setSelected(false);
									}else{
										obtain_btn.setText(String.format(getActivity().getResources().getString(R.string.to_obtain), ""+time));
										sendMessageDelayed(obtainMessage(VALIDATION_TIME),SLEEPTIME);
										obtain_btn.setSelected(true);
								    	}
								} 
					 	  break;
				default:break;
						}
		};
	};
}
