/*
 * Lets a signed-in user give a star rating and write a comment on one object, then posts both
 * through the comment provider. launch puts the object id and its ObjectType into the intent as
 * "fpid" and "commentType", and onCreate reads them back into fields. A text watcher turns the
 * submit button on only while the text box has content. A click passes the text and the current
 * rating to addComment, which shows a progress dialog while the request runs, closes the screen
 * with RESULT_OK on success and stays open on failure.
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
import android.widget.RatingBar;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.provide.ICommentContentProvide;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;
import com.alreno.comm.widget.ProgressDialogUtils;

public class AddCommentFishPointActivity extends BaseActivity {
    private RatingBar add_comment_fishpoint_ratingBar;
    private EditText add_comments_edt;
    private Button add_comments_btn;
    private String commentObjectId;
    /**
     * Read from the intent in onCreate and sent with every submission; it is null if the caller
     * left the "commentType" extra out.
     */
    private AppConfig.ObjectType commentType;

    /**
     *
     * @param commentObjectId 评论对象ID
     * @param commentType 评论对象类型
     */
    public static void launch(Activity context,String commentObjectId,AppConfig.ObjectType commentType ) {

        // The extra keys here must match the ones onCreate reads back, "fpid" and "commentType".
        Intent intent = new Intent(context, AddCommentFishPointActivity.class);
        intent.putExtra("fpid",commentObjectId);
        intent.putExtra("commentType",commentType);

        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_comment_fishpoint_activity);
        initHeadView();
        initView();
        commentObjectId = getIntent().getStringExtra("fpid");
        // The type travels as a Serializable extra, so it comes back through getSerializableExtra
        // and must be cast.
        commentType = (AppConfig.ObjectType)getIntent().getSerializableExtra("commentType");
        setHeadTitle("添加点评");
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }

    /**
     * The rating float is sent as its String.valueOf text, so 3.5 stars becomes "3.5" and 4 stars
     * becomes "4.0". The user id comes from the application singleton at call time. The dialog
     * shown here is dismissed in onContentFinish or onContentFailre.
     */
    private void addComment(String  fpid, String comment,float point) {
        ProgressDialogUtils.showProgressDialog(this, "正在发布评论");
        // A new provider is built for each submission, with this activity as its context.
        ICommentContentProvide provide = new CommentContentProvideImpl(this);
        provide.addComment(HappyFishingApplication.getInstance().getUserId_2(), fpid,commentType, comment, String.valueOf(point), new LeheContentProvideHandler.ILeheContentResponseProvide() {
            @Override
            public void onContentSuccess(Object ojb) {
                Logger.i(tag, "content:" + ojb);
                ToastUtil.show(AddCommentFishPointActivity.this, "评论成功！");
                // The result code is set before finish so that it is the one recorded for this
                // activity.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onContentStart() {

            }

            @Override
            public void onContentFinish() {
                ProgressDialogUtils.cancelDialog();
            }

            @Override
            public void onContentFailre(String msg) {
                // On failure the screen stays open with the text and rating unchanged, so the user
                // can submit again.
                ToastUtil.show(AddCommentFishPointActivity.this, "评论失败！");
                ProgressDialogUtils.cancelDialog();
            }
        });
    }

    private void initView() {
        add_comment_fishpoint_ratingBar = (RatingBar)findViewById(R.id.add_comment_fishpoint_ratingBar);
        // Makes the bar accept touches, so the user can set the rating that is read when the
        // button is clicked.
        add_comment_fishpoint_ratingBar.setIsIndicator(false);
        add_comment_fishpoint_ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b) {
                add_comment_fishpoint_ratingBar.setRating(v);
            }
        });
        add_comments_edt = (EditText)findViewById(R.id.add_comments_edt);
        // The watcher uses add_comments_btn, which is only assigned a few lines below. This works
        // because the watcher runs only on later edits, not when it is registered.
        add_comments_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clearing the text disables the button again. This watcher is the only guard
                // against posting an empty comment, because the click handler does not check the
                // text.
                if (TextUtils.isEmpty(s)) {

                    add_comments_btn.setEnabled(false);
                } else {

                    add_comments_btn.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        add_comments_btn= (Button) findViewById(R.id.add_comments_btn);
        add_comments_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = add_comments_edt.getText().toString();
                // The rating is read at click time. The object id is the one onCreate took from
                // the intent.
                addComment(commentObjectId,comment,add_comment_fishpoint_ratingBar.getRating());
            }
        });
    }
}
