/*
 * Bottom-anchored, full-width activity for writing a comment of at most 140 characters on an
 * object identified by an id and an object type. lauch() starts it for a result with those two
 * extras, onCreate reads them back, and a live counter shows how many characters are left. Sending
 * posts the text through a comment content provider. On success the activity returns RESULT_OK
 * with a locally built Comment under the "comment" extra.
 */
package com.alreno.HappyFishing.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.provide.ICommentContentProvide;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

public class CommentsDialog extends Activity {

	private TextView tvCounter;
	private EditText comments_edt;
	private Button comments_bnt;
	private Context context;
	private String commentObjectId;
	private AppConfig.ObjectType commentType;
	/**
	 * Request code used by lauch(); callers match it in onActivityResult.
	 */
	public static final int comment_resquestCode = 1;

	public static void lauch(Activity activity, String commentObjectId,
			AppConfig.ObjectType commentType) {
		Intent intent = new Intent(activity, CommentsDialog.class);
		// These key names must match the ones read back in onCreate.
		intent.putExtra("id", commentObjectId);
		intent.putExtra("commentType", commentType);
		activity.startActivityForResult(intent, comment_resquestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comments_dialog);
		// full-width dialog anchored to the bottom of the screen
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// Uses the default display width so the dialog spans the screen.
		p.width = d.getWidth();
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);

		tvCounter = (TextView) findViewById(R.id.counter);
		comments_edt = (EditText) findViewById(R.id.comments_edt);
		// Focus goes to the text field so typing can start at once.
		comments_edt.requestFocus();

		comments_edt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				Logger.i("comment", "length:" + comments_edt.length());
				// Characters left out of 140; it goes negative past the limit, e.g. 150 characters
				// shows -10. Until the first edit the counter keeps the layout's initial text.
				int remain = 140 - comments_edt.length();
				Logger.i("comment", "remain:" + remain);
				tvCounter.setText(String.valueOf(remain));

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		comments_bnt = (Button) findViewById(R.id.comments_bnt);
		comments_bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String content = comments_edt.getText().toString();
				// Over the limit the text is kept and a warning toast is shown; exactly 140
				// characters are still sent.
				if (comments_edt.getText().length() > 140)
					ToastUtil.show(CommentsDialog.this, "输入字数太多了");
				else {
					addComment(comments_edt.getText().toString());
				}
			}
		});
			
		

		// If the extras are missing, the id and type stay null and are passed to the provider as
		// they are.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("id")) {
				commentObjectId = bundle.getString("id");
			}
			if (bundle.containsKey("commentType")) {
				commentType = (AppConfig.ObjectType) bundle.get("commentType");
			}

		}

	}

	@Override
	public void finish() {
		super.finish();
		
	}

	private void addComment(final String content) {

		ICommentContentProvide contentProvide = new CommentContentProvideImpl(
				this);		
		// The author id comes from the application's current user.
		String userId = HappyFishingApplication.getInstance().getUserId_2();
		contentProvide.addComment(userId, commentObjectId, commentType,
				content, "0", new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
						ToastUtil.show(CommentsDialog.this, "评论成功");					
						Intent intent=new Intent();
						// The returned Comment is built here from the sent text, the current time
						// as yyyy-MM-dd HH:mm:ss and the current user, not from the provider's
						// response data.
						Comment comment=new Comment();
						comment.setContent(content);
						comment.setCommentTime(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
						comment.setUser(HappyFishingApplication.getInstance().getUser_2());						
						intent.putExtra("comment", comment);
						// The result must be set before finish() for the caller to receive it.
						CommentsDialog.this.setResult(RESULT_OK, intent);
						finish();
					}

					@Override
					public void onContentStart() {
						
						
					}

					@Override
					public void onContentFinish() {
						// Closing here as well ends the dialog whenever the provider reports the
						// request finished, failure included.
						finish();
					}

					@Override
					public void onContentFailre(String msg) {
						// The provider's failure message is shown as a toast.
						ToastUtil.show(CommentsDialog.this, msg);
					}
				});
	}
}
