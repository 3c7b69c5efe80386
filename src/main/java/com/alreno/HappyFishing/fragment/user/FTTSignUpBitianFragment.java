/*
 * Collects competition sign-up details: age, company, competition experience, fishing age, nation,
 * sex, real name, ID card, mobile and a head image. Each view is pre-filled from the application's
 * current user. A TextWatcher or listener then checks each edit and writes accepted values into
 * the static userstatic object of UserInfoCompetitionSignUpActivity, which is the state this
 * fragment shares with its host. Image picking goes through a SelectImageHelper whose activity
 * results come back via onActivityResult. getInstance caches one instance in a static field, and
 * onDestroy releases it.
 */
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
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;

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

@SuppressLint("ValidFragment")
public class FTTSignUpBitianFragment extends BaseFragment {
	/**
	 * getInstance keeps one instance in this static field, so every call after the first returns
	 * the same fragment until that fragment is destroyed.
	 */
	private static FTTSignUpBitianFragment bt = null;
	private String tag = FTTSignUpBitianFragment.class.getSimpleName();
	private RelativeLayout head_image_layout;
	private EditText signup_bt_nation, signup_bt_age, signup_bt_professional,
            UIPerson_competitionExperience, signup_bt_fishingAge, signup_bt_name,
            signup_bt_idcard, signup_bt_mobile;
	private Spinner UIPerson_sex;
	/**
	 * Sex code written to userstatic: 1 for the man string, 0 for the woman string; it starts at
	 * 1.
	 */
	private int int_sex = 1;
	private String uirImage = "";
	private ImageView signup_bt_image;
	/**
	 * Assigned in onCreateView from the application and used only to pre-fill the views.
	 */
	private User user = null;
	/**
	 * Holds the helper from the latest selectImage call; it is null until the first tap.
	 */
	private SelectImageHelper selectImageHelper;

	/**
	 * Because the instance is reused, fields such as int_sex and uirImage keep their values while
	 * onCreateView runs again.
	 */
	public static FTTSignUpBitianFragment getInstance() {
		if (bt == null) {
			bt = new FTTSignUpBitianFragment();
		}
		return bt;
	}

	private AdapterView.OnItemSelectedListener Spinner_onItemlistener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
			// Compares the chosen item's text with the man and woman strings. Any other text
			// leaves int_sex as it was but still writes it to userstatic.
			String sexstr = ((Adapter) arg0.getAdapter()).getItem(position).toString();
			if (sexstr.equals(getString(R.string.man))) {
				int_sex = 1;
			} else if (sexstr.equals(getString(R.string.woman))) {
				int_sex = 0;
			}
			UserInfoCompetitionSignUpActivity.userstatic.setSex(int_sex);
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}
	};

	private View.OnClickListener onclick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			selectImage();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		// Read each time the view is created, so a reused instance picks up the current user.
		user = HappyFishingApplication.getInstance_2().getUser_2();

		final View view = inflater.inflate(R.layout.ftt_singup_bitian_fragment,
                container, false);
		if (!TextUtils.isEmpty(user.getImage())) {
			uirImage = user.getImage();
		}
		signup_bt_age = (EditText) view.findViewById(R.id.signup_bt_age);
		// Age is shown only when positive, so an unset 0 leaves the box empty.
		if (user.getAge() > 0) {
			// Set before the watcher below is attached, so this pre-filled text does not trigger
			// the watcher and is not copied to userstatic by it. The same order holds for every
			// field in this method.
			signup_bt_age.setText(user.getAge() + "");
		}
		signup_bt_age.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// A value reaches setAge only if Validation.isNumber accepts it, it is non-empty,
				// and it parses to a positive int. For example, "25" is stored, "0" gets the zero
				// error, and "99999999999" overflows int and gets the invalid-value error from the
				// catch.
				if (Validation.isNumber(s.toString())) {
					try {
						if (!TextUtils.isEmpty(s.toString()) && Integer.parseInt(s.toString()) > 0) {
							UserInfoCompetitionSignUpActivity.userstatic
									.setAge(Integer.parseInt(s.toString()));
						} else {
							// On a rejected edit userstatic keeps the last accepted age; nothing
							// is cleared there.
							signup_bt_age.setError("不能为空且不能为0");
						}
					} catch (NumberFormatException e) {
						signup_bt_age.setError("数值无效");
					}
				} else {
					signup_bt_age.setError("不能为非数字字符");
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
		signup_bt_professional = (EditText) view
				.findViewById(R.id.signup_bt_professional);
		if (!TextUtils.isEmpty(user.getCompany())) {
			signup_bt_professional.setText(user.getCompany());
		}
		signup_bt_professional.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// Clearing the box shows an error but leaves the last non-empty company in
				// userstatic.
				if (!TextUtils.isEmpty(s.toString())) {
					UserInfoCompetitionSignUpActivity.userstatic.setCompany(s.toString());
				} else {
					signup_bt_professional.setError("不能为空");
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
		UIPerson_competitionExperience = (EditText) view
				.findViewById(R.id.UIPerson_competitionExperience);
		if (!TextUtils.isEmpty(user.getCompetitionExperience())) {
			UIPerson_competitionExperience.setText(user
					.getCompetitionExperience());
		}
		UIPerson_competitionExperience.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					UserInfoCompetitionSignUpActivity.userstatic.setCompetitionExperience(s
							.toString());
				} else {
					UIPerson_competitionExperience.setError("不能为空");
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
		signup_bt_fishingAge = (EditText) view
				.findViewById(R.id.signup_bt_fishingAge);
		// Unlike age, a fishing age of 0 is shown, because the test is >= 0.
		if (user.getFishingAge() >= 0) {
			signup_bt_fishingAge.setText(user.getFishingAge() + "");
		}
		signup_bt_fishingAge.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					// Any text that parses as an int is stored, including 0 or a negative such as
					// "-3". Text like "3a", or a number that overflows int, sets the error
					// instead.
					try {
						UserInfoCompetitionSignUpActivity.userstatic
								.setFishingAge(Integer.parseInt(s.toString()));
					} catch (NumberFormatException e) {
						signup_bt_fishingAge.setError("数值无效");
					}
				} else {
					signup_bt_fishingAge.setError("不能为空");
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
		signup_bt_nation = (EditText) view.findViewById(R.id.signup_bt_nation);
		if (!TextUtils.isEmpty(user.getNation())) {
			signup_bt_nation.setText(user.getNation());
		}
		signup_bt_nation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				if (!TextUtils.isEmpty(s.toString())) {
					UserInfoCompetitionSignUpActivity.userstatic
							.setNation(s.toString());
				} else {
					signup_bt_nation.setError("不能为空");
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
		UIPerson_sex = (Spinner) view.findViewById(R.id.UIPerson_sex);
		// setSelection below maps user sex 1 to position 0 and sex 0 to position 1, so the array's
		// order must match the man and woman strings the listener compares.
		ArrayAdapter<CharSequence> sex_adapter = ArrayAdapter
				.createFromResource(getActivity(), R.array.sex_array,
						R.layout.myspinner_item);
		sex_adapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		UIPerson_sex.setAdapter(sex_adapter);
		if (user.getSex() == 1) {
			UIPerson_sex.setSelection(0);
		} else if (user.getSex() == 0) {
			UIPerson_sex.setSelection(1);
		}
		// Writes int_sex as it stands before any selection event; the listener attached next
		// overwrites it when the spinner reports a selection.
		UserInfoCompetitionSignUpActivity.userstatic.setSex(int_sex);
		UIPerson_sex.setOnItemSelectedListener(Spinner_onItemlistener);

		signup_bt_name = (EditText) view.findViewById(R.id.signup_bt_name);
		if (!TextUtils.isEmpty(user.getRealName())) {
			signup_bt_name.setText(user.getRealName());
		}
		signup_bt_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// An empty name only shows the error; userstatic keeps the previous name.
				if (s.toString() != null && !s.toString().equals("")) {
					UserInfoCompetitionSignUpActivity.userstatic.setRealName(s.toString());
				} else {
					signup_bt_name.setError("姓名不能为空");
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
		signup_bt_idcard = (EditText) view.findViewById(R.id.signup_bt_idcard);
		if (!TextUtils.isEmpty(user.getIdcard())) {
			signup_bt_idcard.setText(user.getIdcard());
		}
		signup_bt_idcard.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s != null && !s.toString().equals("")) {
					// Only numbers accepted by Validation.isIDcard are stored. While typing,
					// partial numbers get the invalid error and userstatic keeps the last valid
					// one.
					if (Validation.isIDcard(s.toString())) {
						UserInfoCompetitionSignUpActivity.userstatic.setIdcard(s.toString());
					} else {
						signup_bt_idcard.setError("身份证号码无效");
					}
				} else {
					signup_bt_idcard.setError("身份证不能为空");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		signup_bt_mobile = (EditText) view.findViewById(R.id.signup_bt_mobile);
		if (!TextUtils.isEmpty(user.getMobile())) {
			signup_bt_mobile.setText(user.getMobile());
		}
		signup_bt_mobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				if (s != null && !s.toString().equals("")) {
					// Same pattern as the ID card: only numbers passing Validation.isMobileNO are
					// written to userstatic.
					if (Validation.isMobileNO(s.toString())) {
						UserInfoCompetitionSignUpActivity.userstatic.setMobile(s.toString());
					} else {
						signup_bt_mobile.setError("手机号码无效");
					}
				} else {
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
		head_image_layout = (RelativeLayout) view.findViewById(R.id.head_image_layout);
		// Both the surrounding layout and the image itself open the picker.
		head_image_layout.setOnClickListener(onclick);
		signup_bt_image = (ImageView) view.findViewById(R.id.signup_bt_image);
		if (!TextUtils.isEmpty(uirImage)) {
			ImageLoader.getInstance().displayImage(uirImage, signup_bt_image);
		} else {
			// Cleared so that no earlier bitmap remains when there is no image URI.
			signup_bt_image.setImageBitmap(null);
		}
		signup_bt_image.setOnClickListener(onclick);
		return view;
	}

	private void selectImage() {
		// Each tap creates a new helper, and onActivityResult forwards 901–903 results to the most
		// recent one. Without a helper (e.g. after recreation) those results only show a toast.
		selectImageHelper = new SelectImageHelper(getActivity(), this) {

			@Override
			public void doImageSelectFinalProcess(File imageFile) {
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
		// The boundary is set before startSelectImage so that it applies to this selection.
		selectImageHelper.setImageSizeBoundary(960);
		selectImageHelper.startSelectImage();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.i(tag, "Fragment onActivityResult:" + requestCode);

		// 901: gallery pick, 902: camera, 903: final processing, -100: selection error
		if (selectImageHelper == null && resultCode == Activity.RESULT_OK
				&& (requestCode == 901 || requestCode == 902 || requestCode == CropImageUI.REQ_CODE_PICK_CROP)) {
			ToastUtil.show(getActivity(), "图片选择失败请重新选择!");
			return;
		}
		if (requestCode == 901
				&& resultCode == Activity.RESULT_OK) {
			selectImageHelper.doPickGallery(data);

		} else if (requestCode == 902
				&& resultCode == Activity.RESULT_OK) {
			selectImageHelper.doPickCamera(data);
		} else if (requestCode == CropImageUI.REQ_CODE_PICK_CROP
				&& resultCode == Activity.RESULT_OK) {
			selectImageHelper.doFinalProcess();
		} else if (resultCode == AppBaseConfig.RESULT_FAIL) {
			Logger.i(tag, "=================失败了");
			ToastUtil.show(getActivity(), "图片选择失败请重新选择!");
		} else {
			// Everything else is passed to the base class unchanged.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		Logger.i(tag, "onDestroy");
		// Cleared only when this is the cached instance, so destroying an older instance does not
		// drop a newer one stored by getInstance.
		if (bt == this) {
			bt = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.i(tag, "onDestroyView");

		super.onDestroyView();
	}

}
