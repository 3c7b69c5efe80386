package com.alreno.HappyFishing.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.TaskStackBuilder;

import com.alreno.HappyFishing.activity.WelcomeActivity;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.utils.Logger;

/**
 * Opened from a notification; opens WelcomeActivity with the message on top of it, and then closes itself.
 */
public class OpenNotificationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();

        Logger.i("test", extras);

        TaskStackBuilder builder = TaskStackBuilder.from(this);
        Intent msgIntent = new Intent(this, WelcomeActivity.class);

        msgIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        msgIntent.putExtra(MessageDetailActivity.EXTRA_MSG_ID, 0);
        // This runs after the id of 0 is set, so an incoming extra with the same key replaces it.
        msgIntent.putExtras(extras);
        builder.addNextIntent(msgIntent);
        // The message opens on top; Back from it goes on through WelcomeActivity to the tabs.
        builder.addNextIntent(new Intent(this, MessageDetailActivity.class).putExtras(extras));
        builder.startActivities();
        // Finishing keeps this screen out of the back stack.
        finish();

    }
}
