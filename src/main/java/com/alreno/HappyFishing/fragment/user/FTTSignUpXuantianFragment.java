/*
 * Pre-fills the station name and member card number from the application's current user. Every
 * later edit of either box is copied into UserInfoCompetitionSignUpActivity.userstatic.
 * getInstance caches one instance in a static field, and onDestroy releases it.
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

public class FTTSignUpXuantianFragment extends BaseFragment {

	/**
	 * getInstance reuses this single static instance across calls until that fragment is destroyed.
	 */
	private static FTTSignUpXuantianFragment xt = null;
	private EditText ftt_workstation, ftt_user_card;
	private String tag = FTTSignUpXuantianFragment.class.getSimpleName();
	/**
	 * This field initializer reads the user once, when the instance is built, so a reused instance
	 * keeps the User it got then.
	 */
	private User user = HappyFishingApplication.getInstance_2()
			.getUser_2();

	public static FTTSignUpXuantianFragment getInstance() {
		if (xt == null) {
			xt = new FTTSignUpXuantianFragment();
		}
		return xt;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		final View view = inflater.inflate(
				R.layout.ftt_singup_xuantian_fragment, container, false);

		ftt_workstation = (EditText) view.findViewById(R.id.ftt_workstation);
		// Text is set before the watcher is attached, so the pre-filled value is not copied to
		// userstatic by the watcher.
		if (!TextUtils.isEmpty(user.getStationName())) {
			ftt_workstation.setText(user.getStationName());
		}
		ftt_workstation.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				// No check is made, so every edit is stored; clearing the box stores an empty
				// string, unlike the checked fields of the other sign-up fragment.
				UserInfoCompetitionSignUpActivity.userstatic
						.setStationName(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		ftt_user_card = (EditText) view.findViewById(R.id.ftt_user_card);
		if (!TextUtils.isEmpty(user.getVipNo())) {
			ftt_user_card.setText(user.getVipNo());
		}
		ftt_user_card.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {
				UserInfoCompetitionSignUpActivity.userstatic
						.setVipNo(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		Logger.i(tag, "onDestroy");
		// Clears the cache only when it still refers to this instance.
		if (xt == this) {
			xt = null;
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		Logger.i(tag, "onDestroyView");

		super.onDestroyView();
	}

}
