/*
 * Channel notice screen with no content of its own: launch opens it from any Activity, and
 * onCreate sets the header title and makes the header's left button finish the screen.
 */
package com.alreno.HappyFishing.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alreno.comm.activity.BaseActivity;

/***
 * 频道公告
 * 
 */
public class ChannelActivity extends BaseActivity {

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, ChannelActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// BaseActivity shows basic_layout: the header over an empty content_container.
		super.onCreate(savedInstanceState);
		initHeadView();
		setHeadTitle("频道公告");
		// The left button only finishes the screen; nothing is returned to the caller.
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
