/*
 * Passes the launch drawable and BottomTabActivity to the base class's setupDefault in onCreate.
 */
package com.alreno.HappyFishing.activity;

import android.os.Bundle;

import com.alreno.HappyFishing.R;
import com.alreno.comm.activity.DefaultActivity;

public class WelcomeActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setupDefault(R.drawable.launch, BottomTabActivity.class);
	}
}
