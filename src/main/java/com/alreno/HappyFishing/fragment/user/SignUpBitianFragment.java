package com.alreno.HappyFishing.fragment.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.UserInfoCompetitionSignUpActivity;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.SelectImageHelper;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.utils.Validation;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import com.alreno.comm.activity.CropImageUI;
import com.alreno.comm.config.AppBaseConfig;

/**
 * 钓鱼大赛的 报名
 **/
@SuppressLint("ValidFragment")
public class SignUpBitianFragment extends BaseFragment {
	private String tag = SignUpBitianFragment.class.getSimpleName(); 
	private EditText signup_bt_xuanyan,signup_bt_jingli,signup_bt_name,signup_bt_idcard,signup_bt_mobile;   //必填
	private EditText signup_bt_zhuangtan; //健康状态
	private ImageView signup_bt_image;
	private RelativeLayout  head_image_layout;
	private SelectImageHelper selectImageHelper;
	private String uirImage = "";
	private User  user = null;
	 /**
	  * Every getInstance call returns this one instance, so fields such as uirImage and
	  * selectImageHelper carry over between uses.
	  */
	 private static SignUpBitianFragment   bt = null;
	public static SignUpBitianFragment getInstance(){
		if(bt == null){
			bt = new SignUpBitianFragment();
		}
		return bt;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The user returned here must be non-null, because its getters are called below without a
		// check.
		user = HappyFishingApplication.getInstance_2().getUser_2();
		View view = inflater.inflate(R.layout.sign_up_bitian_fragment, container,
				false);
		if(!TextUtils.isEmpty(user.getImage())){ //获取头像
			uirImage = user.getImage();
		}
		//真实姓名
		signup_bt_name = (EditText) view.findViewById(R.id.signup_bt_name);
		// The field is filled before its watcher is attached, so this setText does not copy the
		// value into userstatic; only later edits do.
		if(!TextUtils.isEmpty(user.getRealName())){  //获取真实姓名
			signup_bt_name.setText(user.getRealName());
		}
		signup_bt_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString()!=null&&!s.toString().equals("")){
						UserInfoCompetitionSignUpActivity.userstatic.setRealName(s.toString());
				  }else{
					  // Clearing the field shows this error but leaves the last non-empty name in
					  // userstatic.
					  signup_bt_name.setError("真实姓名不能为空");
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
		//身份证
		signup_bt_idcard = (EditText) view.findViewById(R.id.signup_bt_idcard);
		if(!TextUtils.isEmpty(user.getIdcard())){
			signup_bt_idcard.setText(user.getIdcard());
		}
		signup_bt_idcard.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s!=null&&!s.toString().equals("")){
					// Text that fails the check is not copied, so userstatic keeps the last
					// accepted ID card while the error shows.
					if(Validation.isIDcard(s.toString())){
                      UserInfoCompetitionSignUpActivity.userstatic.setIdcard(s.toString());
					}else{
						signup_bt_idcard.setError("身份证号码无效");
					}
				  }else{
					  signup_bt_idcard.setError("身份证不能为空");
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
		//手机号码
		signup_bt_mobile = (EditText) view.findViewById(R.id.signup_bt_mobile);
		if(!TextUtils.isEmpty(user.getMobile())){    //获取手机号
			signup_bt_mobile.setText(user.getMobile());
		}
		signup_bt_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s!=null&&!s.toString().equals("")){
					// Same rule as the ID card: only numbers accepted by Validation.isMobileNO
					// reach userstatic.
					if(Validation.isMobileNO(s.toString())){
                      UserInfoCompetitionSignUpActivity.userstatic.setMobile(s.toString());
					}else{
						signup_bt_mobile.setError("手机号码无效");
					}
				  }else{
					  signup_bt_mobile.setError("手机号码不能为空");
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
		//宣言
		signup_bt_xuanyan = (EditText) view.findViewById(R.id.signup_bt_xuanyan);
		if(!TextUtils.isEmpty(user.getRaceDeclaration())){
			signup_bt_xuanyan.setText(user.getRaceDeclaration());
		}
		signup_bt_xuanyan.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString()!=null&&!s.toString().equals("")){
						UserInfoCompetitionSignUpActivity.userstatic.setRaceDeclaration(s.toString());
				  }else{
					  signup_bt_xuanyan.setError("参赛宣言不能为空");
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
		//健康状态 
		signup_bt_zhuangtan = (EditText) view.findViewById(R.id.signup_bt_zhuangtan);
		if(!TextUtils.isEmpty(user.getHealth())){
			signup_bt_zhuangtan.setText(user.getHealth());
		}
		signup_bt_zhuangtan.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString()!=null&&!s.toString().equals("")){
						UserInfoCompetitionSignUpActivity.userstatic.setHealth(s.toString());
				  }else{
					  signup_bt_zhuangtan.setError("健康状态不能为空");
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
		//比赛经历
		signup_bt_jingli = (EditText) view.findViewById(R.id.signup_bt_jingli);
		if(!TextUtils.isEmpty(user.getCompetitionExperience())){
			signup_bt_jingli.setText(user.getCompetitionExperience());
		}
		signup_bt_jingli.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if(s.toString()!=null&&!s.toString().equals("")){
						UserInfoCompetitionSignUpActivity.userstatic.setCompetitionExperience(s.toString());
				  }else{
					  signup_bt_jingli.setError("参赛经历不能为空");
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
		//头像编辑按钮
		head_image_layout = (RelativeLayout) view.findViewById(R.id.head_image_layout);
		// The layout and the image itself both open the picker through the same listener.
		head_image_layout.setOnClickListener(onclick);
		//头像编辑框
		signup_bt_image = (ImageView)view.findViewById(R.id.signup_bt_image);
		if(!TextUtils.isEmpty(uirImage)){
			ImageLoader.getInstance().displayImage(uirImage,signup_bt_image);
		}else{
			// Clears any bitmap so that no old avatar stays on screen when the user has none.
			signup_bt_image.setImageBitmap(null);
		}
		signup_bt_image.setOnClickListener(onclick);
		return view;
	}
	
		   //头像编辑按钮
			private View.OnClickListener onclick = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  selectImage();
				  }
				};
		  private void selectImage() {
		    	// A new helper is built on each tap and given this fragment, so image results come
		    	// to onActivityResult below and are handled by the latest helper.
		    	selectImageHelper = new SelectImageHelper(getActivity(), this) {
					@Override
					public void doImageSelectFinalProcess(File imageFile) { //回调函数
						ImageLoader.getInstance().displayImage("file://" + imageFile.getPath(), signup_bt_image);
                        uirImage = "file://" + imageFile.getPath();
                        Logger.i(tag, uirImage);
                        UserInfoCompetitionSignUpActivity.userstatic.setImage(uirImage);
					}
					@Override
					public void doImageSelectFail() {
						ToastUtil.show(getActivity(), "选择图片失败了，请重新选择!");
					}
				};
				selectImageHelper.setImageSizeBoundary(960);
				selectImageHelper.startSelectImage();
		    }
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			Logger.i(tag, "Fragment onActivityResult:"+requestCode);
			// 901: 相册, 902: 拍照, 903: 裁剪, -100: 选择失败
			if (selectImageHelper == null && resultCode == Activity.RESULT_OK
					&& (requestCode == 901 || requestCode == 902 || requestCode == CropImageUI.REQ_CODE_PICK_CROP)) {
				// Reached when one of the three image request codes succeeds while no helper
				// exists, for example when this instance has not opened the picker yet. The toast
				// and return keep the helper calls below from running on null.
				ToastUtil.show(getActivity(), "图片选择失败请重新选择!");
				return;
			}
			// Example: requestCode 902 with RESULT_OK reaches doPickCamera. A success for any
			// other code skips these branches and goes to super unless it is RESULT_FAIL.
			if (requestCode == 901
					&& resultCode == Activity.RESULT_OK) {
				selectImageHelper.doPickGallery(data);
			} else if (requestCode == 902
					&& resultCode == Activity.RESULT_OK) {
				selectImageHelper.doPickCamera(data);
			} else if (requestCode == CropImageUI.REQ_CODE_PICK_CROP
					&& resultCode == Activity.RESULT_OK) {
				selectImageHelper.doFinalProcess();
			}  else if (resultCode == AppBaseConfig.RESULT_FAIL) {
				// This failure branch is checked only after the three success branches, so a
				// RESULT_FAIL result for any request code ends here with a toast.
				Logger.i(tag, "=================失败了");
				ToastUtil.show(getActivity(), "图片选择失败请重新选择!");
			} else{
				// Results for other request codes, and image codes that neither succeeded nor
				// failed, go to the default handling.
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
		@Override
		public void onResume() {
			super.onResume();		
		}
		@Override
		public void onDestroy() {
			// Lifecycle logging only, under tag.
			Logger.i(tag, "onDestroy");
			super.onDestroy();
		}
		@Override
		public void onDestroyView() {
			Logger.i(tag, "onDestroyView");
			super.onDestroyView();
		}
}
