/*
 * Dialog fragment asking for consent before the nearby-anglers screen; only the agree button acts.
 */
package com.alreno.HappyFishing.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.alreno.HappyFishing.activity.user.NearFriendsActivity;
import com.alreno.comm.db.SystemPreferences;

/**
 * 查看附近钓友前询问是否共享位置。同意后记住(ishint)，以后直接打开附近钓友。
 */
public class SharedAddressDialogFragment extends DialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("共享位置")
				.setMessage("查看附近的钓友需要共享你的位置信息，附近的钓友也能看到你。是否同意？")
				.setPositiveButton("同意", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The flag is written before the screen opens; cancel passes a null
						// listener, so it only closes the dialog and saves nothing.
						SystemPreferences.save("ishint", true);
						NearFriendsActivity.lunch(getActivity());
					}
				}).setNegativeButton("取消", null).create();
	}
}
