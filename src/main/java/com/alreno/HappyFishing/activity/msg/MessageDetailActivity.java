/*
 * Shows a push notification's title and alert text, read from the JPush extras of the intent, in
 * one text view under a header whose back button closes the screen. onCreate fills the view first.
 * onNewIntent refills it when a running instance gets a new intent, and also stores the message id
 * extra that onResume checks before loading details.
 */
package com.alreno.HappyFishing.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alreno.HappyFishing.R;
import com.alreno.comm.activity.BaseActivity;

public class MessageDetailActivity extends BaseActivity {

    public static final String EXTRA_MSG_ID = "msg_id";
    private TextView msg_contentTextView;

    private int msgId = -1;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The default of -1 applies when the extra is absent; onResume loads only ids above 0, so
        // both -1 and 0 skip loading.
        msgId = intent.getIntExtra(EXTRA_MSG_ID, -1);
        // A reused instance shows the new notification's title and content.
        setIntent(intent);
        Bundle bundle = intent.getExtras();
        // msg_contentTextView is already bound here because onCreate runs before any onNewIntent
        // on the same instance.
        msg_contentTextView.setText("通知标题:" + bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE)
                + "通知内容:" + bundle.getString(JPushInterface.EXTRA_ALERT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msg_detail_activity);
        initHeadView();
        setHeadTitle("消息内容");
        setDefaultLeftImageButton(0, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 获取系统定义的标题和内容
        Bundle bundle = getIntent().getExtras();
        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String content = bundle.getString(JPushInterface.EXTRA_ALERT);
        // 设置标题和内容
        msg_contentTextView = (TextView) findViewById(R.id.msg_content);
        msg_contentTextView.setText("通知标题:" + title + "通知内容:" + content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (msgId > 0) {
            loadMsgDetail();
        }
    }

    private void loadMsgDetail() {

    }
}
