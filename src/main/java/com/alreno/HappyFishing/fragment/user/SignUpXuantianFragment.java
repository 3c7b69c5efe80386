/*
 * Builds the optional-details page of the competition sign-up form. Nine text fields are prefilled
 * from the application's current user, and each edit the user makes is copied into the static user
 * held by UserInfoCompetitionSignUpActivity. The fragment is a cached single instance, so the user
 * it prefills from is the one read when that instance was first constructed. All the work happens
 * in onCreateView, which repeats one pattern per field: find the EditText, prefill it if the
 * stored value is non-empty, then attach a watcher that writes the whole field text back.
 */
package com.alreno.HappyFishing.fragment.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.UserInfoCompetitionSignUpActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.utils.Logger;

public class SignUpXuantianFragment extends BaseFragment{
	private String tag=SignUpXuantianFragment.class.getSimpleName();
	/**
	 * Holds the one instance that getInstance hands out; no shown code resets it, so it lasts as
	 * long as the class stays loaded.
	 */
	private static SignUpXuantianFragment xt=null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static SignUpXuantianFragment getInstance(){
		if(xt==null){
			xt=new SignUpXuantianFragment();
		}
		return xt;
	}
	private EditText signup_xt_minzu;
	private EditText signup_xt_email;
	private EditText signup_xt_qq;
	private EditText signup_xt_xueli;
	private EditText signup_xt_danwei;
	private EditText signup_xt_chuidiaoID;
	private EditText signup_xt_diaofa;
	private EditText signup_xt_pinpai;
	private EditText signup_xt_diaodian;

	/**
	 * Read once, when the instance is constructed. Because getInstance reuses the instance, the
	 * prefill values come from the user as it stood at that first call. The application must
	 * already hold a user, since every prefill below calls a getter on it.
	 */
	private User user=HappyFishingApplication.getInstance_2().getUser_2();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view=inflater.inflate(R.layout.sign_up_xuantian_fragment, container, false);

		// The field is prefilled before its watcher is attached, so this setText does not fire
		// onTextChanged. The prefilled nation is therefore not copied into userstatic; only the
		// user's own edits are.
		signup_xt_minzu=(EditText)view.findViewById(R.id.signup_xt_minzu);
		if(!TextUtils.isEmpty(user.getNation())){
			signup_xt_minzu.setText(user.getNation());
		}
		// onTextChanged receives the field's full current text, not just the changed span, so
		// userstatic always ends up with the whole value. Clearing the field stores an empty
		// string rather than null. The other two callbacks do nothing.
		signup_xt_minzu.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence nation, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setNation(nation.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// Same prefill-then-watch pattern: the email field reads getEmail and writes setEmail.
		signup_xt_email=(EditText)view.findViewById(R.id.signup_xt_email);
		if(!TextUtils.isEmpty(user.getEmail())){
			signup_xt_email.setText(user.getEmail());
		}
		signup_xt_email.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence email, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setEmail(email.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The qq field reads getQq and writes setQq.
		signup_xt_qq=(EditText)view.findViewById(R.id.signup_xt_qq);
		if(!TextUtils.isEmpty(user.getQq())){
			signup_xt_qq.setText(user.getQq());
		}
		signup_xt_qq.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence qq, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setQq(qq.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// signup_xt_xueli reads getEducational and writes setEducational.
		signup_xt_xueli=(EditText)view.findViewById(R.id.signup_xt_xueli);
		if(!TextUtils.isEmpty(user.getEducational())){
			signup_xt_xueli.setText(user.getEducational());
		}
		signup_xt_xueli.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence xueli, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setEducational(xueli.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// signup_xt_danwei reads getCompany and writes setCompany.
		signup_xt_danwei=(EditText)view.findViewById(R.id.signup_xt_danwei);
		if(!TextUtils.isEmpty(user.getCompany())){
			signup_xt_danwei.setText(user.getCompany());
		}
		signup_xt_danwei.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence danwei, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setCompany(danwei.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});

		// signup_xt_chuidiaoID reads getHappyFishingId and writes setHappyFishingId as a string.
		signup_xt_chuidiaoID=(EditText)view.findViewById(R.id.signup_xt_chuidiaoID);
		if(!TextUtils.isEmpty(user.getHappyFishingId())){
			signup_xt_chuidiaoID.setText(user.getHappyFishingId());
		}
		signup_xt_chuidiaoID.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence chuidiaoID, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setHappyFishingId(chuidiaoID.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// signup_xt_diaofa reads getFishingMethod and writes setFishingMethod.
		signup_xt_diaofa=(EditText)view.findViewById(R.id.signup_xt_diaofa);
		if(!TextUtils.isEmpty(user.getFishingMethod())){
			signup_xt_diaofa.setText(user.getFishingMethod());
		}
		signup_xt_diaofa.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence diaofa, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setFishingMethod(diaofa.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// signup_xt_pinpai reads getGearBrand and writes setGearBrand.
		signup_xt_pinpai=(EditText)view.findViewById(R.id.signup_xt_pinpai);
		if(!TextUtils.isEmpty(user.getGearBrand())){
			signup_xt_pinpai.setText(user.getGearBrand());
		}
		signup_xt_pinpai.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence pinpai, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setGearBrand(pinpai.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		// The last field, signup_xt_diaodian, reads getFishingArea and writes setFishingArea.
		signup_xt_diaodian=(EditText)view.findViewById(R.id.signup_xt_diaodian);
		if(!TextUtils.isEmpty(user.getFishingArea())){
			signup_xt_diaodian.setText(user.getFishingArea());
		}
		signup_xt_diaodian.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence diaodian, int start, int before, int count) {
				UserInfoCompetitionSignUpActivity.userstatic.setFishingArea(diaodian.toString());
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		// Each new inflation replaces the nine EditText fields and attaches new watchers. The
		// values already written to userstatic stay as they are.
		return view;
	}

	/**
	 * Both lifecycle hooks only log and defer to the base class. Neither the cached instance nor
	 * the values written to userstatic are touched here.
	 */
	@Override
	public void onDestroy() {
		Logger.i(tag, "onDestroy");
		super.onDestroy();
	}
	@Override
	public void onDestroyView() {
		Logger.i(tag, "onDestroyView");
		super.onDestroyView();
	}

}
