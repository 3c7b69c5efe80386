/*
 * Form for reporting wrong tackle-shop information, using the same error_correction layout as the
 * fishing-point form. A non-empty text shows a success toast and closes the screen. An empty text
 * marks the field with an error and keeps the screen open.
 */
package com.alreno.HappyFishing.activity.finshpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreno.HappyFishing.R;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.utils.ToastUtil;

/**
 * 钓具店的错误纠正
 */
public class TackleShopErrorCorrectionActivity extends BaseActivity {
	private static final String tag = TackleShopErrorCorrectionActivity.class
			.getSimpleName();

	private EditText error_content;

	private Button error_btn;

	/**
	 * No extras are put in the intent, so this screen is not told which shop it is for.
	 */
	public static void launch(Activity context) {
		Intent intent = new Intent(context,
				TackleShopErrorCorrectionActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.error_correction_activity);
		headerView.initHeaderView();
		setHeadTitle("钓具店信息纠错");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		error_content = (EditText) findViewById(R.id.error_content);
		error_btn = (Button) findViewById(R.id.error_btn);
		error_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// No text watcher is attached here, so this click-time check is the only guard
				// against empty input.
				if (!TextUtils.isEmpty(error_content.getText().toString())) {
					ToastUtil.show(TackleShopErrorCorrectionActivity.this,
							"提交成功");
					finish();
				} else {
					error_content.setError("错误信息未填写");
				}
			}

		});

	}
}
