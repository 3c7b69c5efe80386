/*
 * Opens the settings screen by passing launch straight to SettingPreferenceActivity, so both
 * classes show the same screen.
 */
package com.alreno.comm.activity;

import android.content.Context;

/**
 * 设置界面。与SettingPreferenceActivity是同一个界面，launch直接打开它。
 */
public class SettingLayoutActivity extends SettingPreferenceActivity {

	public static void launch(Context context, Class _aboutTargetClass) {
		SettingPreferenceActivity.launch(context, _aboutTargetClass);
	}
}
