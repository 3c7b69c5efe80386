/*
 * Opens a bottom-docked, full-width comment box for one dynamic-type object and posts the typed
 * text through the comment provider. The caller starts it with launch, which passes the object id
 * and a list position as extras; onCreate reads them back and wires the send button. A successful
 * post finishes the activity, and when the position is non-negative it hands the new comment and
 * position back as the activity result. A failed post only shows a toast and leaves the box open,
 * so the user can press send again.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.StatusComment;
import com.alreno.HappyFishing.provide.ICommentContentProvide;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

/**
 * 单独 评论
 */
public class SendCommentsActivity extends Activity {
	/** 动作返回值　*/
	public static final int COMMENTS_REQUEST = 0x21;
	public static final int i = 0;
	private static final String tag = SendCommentsActivity.class.getSimpleName();
	private EditText comments_edt;
	private Button send_btn;
	private int id = 0;
	private int position = 0;
	
	/**
	 * The id travels as a string under "fd_id" and is parsed back in onCreate. Pass a negative
	 * position when the caller needs no returned comment.
	 */
	public static final void launch(Activity context, int id, int position) {
		Intent intent = new Intent(context, SendCommentsActivity.class);
		intent.putExtra("fd_id", String.valueOf(id));
		intent.putExtra("position", position);
		context.startActivityForResult(intent, COMMENTS_REQUEST);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_comments);
		// Needs the "fd_id" extra that launch supplies; a missing or non-numeric value makes
		// parseInt throw here.
		id = Integer.parseInt(getIntent().getStringExtra("fd_id"));
		// Defaults to -1 when the extra is absent, which the success callback treats as "return no
		// result".
		position = getIntent().getIntExtra("position", -1);
		// 窗口铺满屏幕宽度并停靠在底部
		WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// Widening to the display width and setting bottom gravity make the window sit as a strip
		// along the bottom edge.
		p.width = d.getWidth();
		getWindow().setAttributes(p);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		comments_edt = (EditText) findViewById(R.id.comments_edt);
		send_btn = (Button)findViewById(R.id.comments_bnt);
		send_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Logger.d(tag, comments_edt.getText().toString());
				// Blank input never reaches the provider; the error is shown on the field instead.
				if (!TextUtils.isEmpty(comments_edt.getText().toString())) {
					addComment(String.valueOf(id), comments_edt.getText().toString());
				} else {
					comments_edt.setError("评论的内容不能为空");
				}
			}
		});
	}
	
	/**
	 * 添加评论
	 * @param obj_id
	 * @param content
	 */
	private void addComment(String obj_id, String content) {
		ICommentContentProvide provide = new CommentContentProvideImpl(this);
		// Posts as the signed-in user, with the object type fixed to Dynamic.
		provide.addComment(HappyFishingApplication.getInstance_2().getUserId_2(), obj_id, AppConfig.ObjectType.Dynamic, 
				content, "0", 
				new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object data) {
				Logger.i(tag, "content:"+data);
				ToastUtil.show(SendCommentsActivity.this, "评论成功！");
				
				// With a negative position no result is set, so finish() delivers
				// Activity.RESULT_CANCELED to the caller.
				if(position >= 0){
		    		HappyFishingApplication application = HappyFishingApplication.getInstance_2();
		    		StatusComment comment = new StatusComment();
		    		comment.setUser(application.getUser_2());
		    		// The returned comment is rebuilt from the field's current text and the cached
		    		// user rather than taken from the server response.
		    		comment.setText(comments_edt.getText().toString());
		    		
		    		Intent intent =  new Intent();
					intent.putExtra("pos", position);
					// The extra keys "pos" and "commmets" must match what the caller reads back.
					intent.putExtra("commmets", comment);
					SendCommentsActivity.this.setResult(COMMENTS_REQUEST, intent);
				}
				SendCommentsActivity.this.finish();
				
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				
			}
			
			@Override
			public void onContentFailre(String errorString) {
				Logger.i(tag, "error:" + errorString);
				ToastUtil.show(SendCommentsActivity.this, "评论失败，请重试！");
				
			}
		});
	}

}
