/*
 * Builds and shows two kinds of AlertDialog: a list of choices with an optional trailing exit
 * entry, and a message box with a confirm button and an optional cancel button. Each method shows
 * the dialog before returning it, so callers get a dialog that is already visible.
 */
package com.alreno.comm.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 常用对话框
 */
public class LeheAlert {

	public interface OnAlertSelectId {
		/**
		 * @param whichButton
		 *            选中项的位置，exit项排在items之后
		 */
		void onClick(int whichButton);
	}

	/**
	 * 列表选择框：items(可为null)之后再加一项exit(为空时不加)
	 */
	public static Dialog showAlert(Context context, String title,
			String[] items, String exit, final OnAlertSelectId alertDo) {
		// Example: items {A, B} with exit Cancel give positions 0, 1 and 2, so the callback
		// receives 2 for Cancel; with null items, Cancel is 0.
		ArrayList<String> entries = new ArrayList<String>();
		if (items != null) {
			for (String item : items) {
				entries.add(item);
			}
		}
		if (!TextUtils.isEmpty(exit)) {
			entries.add(exit);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setItems(entries.toArray(new String[entries.size()]),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed for every choice, including when no callback was
						// given.
						dialog.dismiss();
						if (alertDo != null) {
							alertDo.onClick(which);
						}
					}
				});
		Dialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;
	}

	/**
	 * 确认框
	 * 
	 * @param icon
	 *            图标，小于等于0时不显示
	 * @param cancel
	 *            为null时只有确定按钮
	 */
	public static Dialog showAlert(Context context, int icon, String msg,
			String title, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (icon > 0) {
			builder.setIcon(icon);
		}
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setPositiveButton("确定", ok);
		if (cancel != null) {
			builder.setNegativeButton("取消", cancel);
		}
		Dialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	/**
	 * Both string resources are resolved before delegating, so an unknown resource id throws here
	 * instead of showing a dialog.
	 */
	public static Dialog showAlert(Context context, int icon, int msg,
			int title, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		return showAlert(context, icon, context.getString(msg),
				context.getString(title), ok, cancel);
	}
}
