/*
 * Form for reporting wrong information about a fishing point, sent through the user provider's
 * doRecovery call. launch carries the target object's id and name, and onCreate stores them. A
 * text watcher turns the submit button on only while the text box has content. The click handler
 * checks for empty text again before uploading. Success shows a toast and closes the screen;
 * failure shows a toast and leaves the screen open.
 */
package com.alreno.HappyFishing.activity.finshpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.ToastUtil;

public class FinshPointErrorCorrectionActivity extends BaseActivity {
	private static final String tag = FinshPointErrorCorrectionActivity.class
			.getSimpleName();

	private EditText error_content;
    private String recObjId, recObjName;
	private Button error_btn;

	public static void launch(Activity context,String recObjId,String recObjName) {
		Intent intent = new Intent(context,
				FinshPointErrorCorrectionActivity.class);
        intent.putExtra("recObjId", recObjId);
        intent.putExtra("recObjName", recObjName);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.error_correction_activity);
		headerView.initHeaderView();
		setHeadTitle("钓点信息纠错");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
        recObjId = getIntent().getStringExtra("recObjId");
        recObjName = getIntent().getStringExtra("recObjName");
		
		error_content = (EditText) findViewById(R.id.error_content);
		// The watcher uses error_btn, which is assigned below. This works because it fires only on
		// later edits.
		error_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (TextUtils.isEmpty(s)) {

					error_btn.setEnabled(false);
				} else {

					error_btn.setEnabled(true);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		error_btn = (Button) findViewById(R.id.error_btn);
		error_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This check still matters: the button's starting state comes from the layout, and
				// the watcher only reacts to edits. An empty text marks the field with an error
				// instead of uploading.
				if (!TextUtils.isEmpty(error_content.getText().toString())) {
                    uploadRecover(error_content.getText().toString(),recObjId,recObjName);
				} else {
					error_content.setError("错误信息未填写");
				}
			}

		});

	}


    private void uploadRecover(String message, String recid,String namerecobj) {
        IUserContentProvide iUserContentProvide = new UserContentProvideImpl(this);

        // The arguments are passed in this order: message, current user id, object id, the fixed
        // value 2 and object name. The user id is read from the application singleton when the
        // upload is made.
        iUserContentProvide.doRecovery(message, HappyFishingApplication.getInstance().getUserId_2(),
                recid,2,namerecobj,
                new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentSuccess(Object object) {
                        ToastUtil.show(FinshPointErrorCorrectionActivity.this, "提交成功");
                        finish();
                    }

                    @Override
                    public void onContentStart() {

                    }

                    @Override
                    public void onContentFinish() {

                    }

                    @Override
                    public void onContentFailre(String msg) {
                        // The typed text is kept, so the report can be sent again.
                        ToastUtil.show(FinshPointErrorCorrectionActivity.this, "失败了");
                    }
                });

    }
}
