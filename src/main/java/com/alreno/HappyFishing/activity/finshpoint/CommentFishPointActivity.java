/*
 * Shows the list of comments on one object, titled from the intent, and gives a logged-in user a
 * header button that opens AddCommentFishPointActivity. launch passes the id as a string, along
 * with the title and the ObjectType. onCreate parses the id to a long and hands it, as a string,
 * to the CommentListFragment declared in the layout. onResume reloads the list from 0 each time
 * the screen comes back, so a comment posted on the add screen appears once that screen closes.
 */
package com.alreno.HappyFishing.activity.finshpoint;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.CommentListFragment;
import com.alreno.comm.activity.BaseActivity;

/**
 * 评论详情
 */
public class CommentFishPointActivity extends BaseActivity {

    private long fpID = 0;
    private String title = null;
    private static final String tag = CommentFishPointActivity.class.getSimpleName();
    private AppConfig.ObjectType type;
    private CommentListFragment commentListFragment;


    public static void launch(Activity context, String fpId, String title, AppConfig.ObjectType type) {
        Intent intent = new Intent(context, CommentFishPointActivity.class);
        intent.putExtra("fishpointID", fpId);
        intent.putExtra("fishpointTitle", title);
        intent.putExtra("objectType", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.comment_fishpoint_activity);
        initHeadView();
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setDefaultRightImageButton(R.drawable.comment, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null user from the application means no one is logged in, so the login screen
                // opens instead of the comment form.
                if (HappyFishingApplication.getInstance().getUser_2() != null) {
                    AddCommentFishPointActivity.launch(CommentFishPointActivity.this, String.valueOf(fpID),
                            type);
                } else {
                    LoginActivity.launch(CommentFishPointActivity.this);
                }
            }
        });

        // Long.parseLong throws if the extra is missing or not numeric. The round trip also
        // normalises the id: "007" is stored as 7 and later sent on as "7".
        fpID = Long.parseLong(getIntent().getStringExtra("fishpointID"));
        type = (AppConfig.ObjectType) getIntent().getSerializableExtra("objectType");

        title = getIntent().getStringExtra("fishpointTitle");

        // A null or empty title falls back to the default heading.
        if (!TextUtils.isEmpty(title)) {
            setHeadTitle(title);
        } else {
            setHeadTitle("评论详情");
        }
        // The fragment comes from the layout, not from a transaction, so it exists once
        // setContentView has run. init has to happen here because onResume calls loadComments, and
        // onResume runs after onCreate.
        commentListFragment = (CommentListFragment) getSupportFragmentManager().findFragmentById(R.id.commentListFragment);

        commentListFragment.init(String.valueOf(fpID),type, "-1", true, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        commentListFragment.loadComments(0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the pair of request code 1 and result code 100 reopens the add-comment screen. Any
        // other result is simply passed on to the base class.
        if (requestCode == 1 && resultCode == 100) {
            AddCommentFishPointActivity.launch(this, String.valueOf(fpID),
                    type);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
