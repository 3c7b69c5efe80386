/*
 * Keeps one shared loading dialog behind static helpers. showProgressDialog closes any open
 * dialog, then builds a new one for the given context, sets its message and shows it.
 * setProgressMsg changes the text of an open dialog, or opens a new one when none is showing.
 * cancelDialog cancels the dialog, which runs the cancel listener that calls
 * LeheBaseRestClient.cancel for the context the dialog was built with.
 */
package com.alreno.comm.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.provide.LeheBaseRestClient;
import com.alreno.comm.utils.Logger;

public class ProgressDialogUtils {
	private static final String tag = ProgressDialogUtils.class
			.getSimpleName();
	private ProgressDialog progressDialog;
	private static ProgressDialogUtils dialogUtils = null;
	private String progressMessage;
	private boolean showProgressDialog;

	/**
	 * Creates the shared instance on first use; every static helper goes through it.
	 */
	public static ProgressDialogUtils getInstance() {
		if (dialogUtils == null) {
			synchronized (ProgressDialogUtils.class) {
				dialogUtils = new ProgressDialogUtils();
			}
		}
		return dialogUtils;
	}

	/**
	 * 
	 * 描述 ：显示加载对话框
	 * 
	 * @param context
	 * @param progressMessage
	 * @return void
	 */
	public static void showProgressDialog(Context context,
			String progressMessage) {
		ProgressDialogUtils dialogUtils = ProgressDialogUtils.getInstance();
		// Closes any dialog still on screen before it is replaced, because initDialog always
		// builds a new dialog for the given context.
		dialogUtils.dismissDialog();
		dialogUtils.initDialog(context);
		dialogUtils.setProgressMessage(progressMessage);
		dialogUtils.setShowProgressDialog(true);
		dialogUtils.showProgressDialog();
	}

	public static void setProgressMsg(Context context, String msg) {
		ProgressDialogUtils dialogUtils = ProgressDialogUtils.getInstance();
		// An open dialog keeps its text in place instead of being rebuilt.
		if (dialogUtils.progressDialog != null
				&& dialogUtils.progressDialog.isShowing()) {
			dialogUtils.setProgressMessage(msg);
		} else {
			showProgressDialog(context, msg);
		}
	}

	/**
	 * 
	 * 描述 ：关闭加载框
	 * 
	 * @return void
	 */
	public static void cancelDialog() {
		// Cancelling, unlike dismissing, runs the OnCancelListener set in initDialog.
		ProgressDialogUtils dialogUtils = ProgressDialogUtils.getInstance();
		dialogUtils.cancelProgressDialog();
	}

	/**
	 * 
	 * 描述 ：初始化progressDialog属性
	 * 
	 */
	public void initDialog(final Context context) {
		// Starts with a message formatted from loading_msg and a fixed word; setProgressMessage
		// then replaces it.
		progressDialog = new ProgressDialog(context,
				R.layout.progressdialog, R.style.Theme_ProgressDialog, String
						.format(context.getResources().getString(
								R.string.loading_msg), "加载"));
		progressDialog.setCancelable(false);
		progressDialog
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						Logger.i(tag, "progressDialog Cancel.");
						// Uses the context passed to initDialog, so it cancels requests tied to
						// that context.
						LeheBaseRestClient.cancel(context, true);
					}
				});

		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// On back key down the dialog is only dismissed, not cancelled; returning false
				// leaves the key event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					dismissDialog();
				}
				return false;
			}
		});
	}

	/**
	 * 
	 * 描述 ：关闭progressDialog
	 * 
	 * @return void
	 */
	public void dismissDialog() {
		// Does nothing when no dialog exists or it is already hidden.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public String getProgressMessage() {
		return progressMessage;
	}

	public void setProgressMessage(String progressMessage) {
		this.progressMessage = progressMessage;
		if (progressDialog != null) {
			// Before initDialog the message is only stored here.
			progressDialog.setLoadingMsg(progressMessage);
		}

	}

	public boolean isShowProgressDialog() {
		return showProgressDialog;
	}

	public void setShowProgressDialog(boolean showProgressDialog) {
		this.showProgressDialog = showProgressDialog;
	}

	private void showProgressDialog() {
		// Shows only when the flag is set and the dialog is not already showing, so repeated calls
		// do not show it twice.
		if (progressDialog != null && showProgressDialog) {
			Logger.i(tag, "progressDialog.isShowing():"
					+ progressDialog.isShowing());
			if (!progressDialog.isShowing()) {
				Logger.i(tag, "show progressDialog");
				progressDialog.show();
			}
		}
	}

	private void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.cancel();
		}
	}
}
