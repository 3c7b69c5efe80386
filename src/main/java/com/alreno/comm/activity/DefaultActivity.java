/*
 * Shows a full-screen splash image and, after a delay, opens a target activity and closes itself;
 * subclasses call setupDefault once the layout is set.
 */
package com.alreno.comm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alreno.comm.lehecommLibrary.R;

public class DefaultActivity extends BaseActivity {

	public ImageView defaultImage;

	private final Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and fullscreen flags must be set before any content is added, so these
		// come before super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.default_layout);
		defaultImage = (ImageView) findViewById(R.id.defaultImage);

	}

	/**
	 * After times milliseconds, opens toActivity and finishes this one. The post is
	 * cancelled when this activity is destroyed.
	 */
	public void setupDefault(int resId, final Class toActivity, long times) {
		// Skips the image when the layout has no defaultImage view, but the redirect is still
		// scheduled.
		if(defaultImage!=null)
		defaultImage.setImageResource(resId);
		
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mainIntent = new Intent(DefaultActivity.this,
						toActivity);
				DefaultActivity.this.startActivity(mainIntent);
				DefaultActivity.this.finish();
			}
		}, times); 
	}

	public void setupDefault(int resId, Class toActivity) {
		// Defaults to a 1000 ms delay.
		setupDefault(resId, toActivity, 1000);
	}

	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
