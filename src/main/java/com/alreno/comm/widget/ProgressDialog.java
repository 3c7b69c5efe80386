package com.alreno.comm.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.alreno.comm.lehecommLibrary.R;

/**
 * 加载提示框：用给定的布局和主题，布局中 id 为 progress_msg 的 TextView 显示提示信息。
 */
public class ProgressDialog extends Dialog {
	private int layoutRes;
	private String loadingMsg;
	private TextView msgTextView;

	public ProgressDialog(Context context, int layoutRes, int themeRes,
			String loadingMsg) {
		super(context, themeRes);
		this.layoutRes = layoutRes;
		this.loadingMsg = loadingMsg;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layoutRes);
		msgTextView = (TextView) findViewById(R.id.progress_msg);
		msgTextView.setText(loadingMsg);
	}

	/**
	 * Before the first show the message is kept and shown when the view is created.
	 */
	public void setLoadingMsg(String loadingMsg) {
		this.loadingMsg = loadingMsg;
		if (msgTextView != null) {
			msgTextView.setText(loadingMsg);
		}
	}
}
