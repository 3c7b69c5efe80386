/*
 * Walks a view tree recursively and gives each TextView the application's regular typeface, or its
 * bold typeface where the current one is bold; nested groups are reached through recursion. It
 * does nothing when the root is null or there is no application instance, and the activity
 * argument is only passed along.
 */
package com.alreno.comm.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreno.comm.LeheApplication;

/**
 * 把应用设置的字体(LeheApplication.initTypeface)用到界面上所有的TextView
 */
public class FontManager {

	public static void changeFonts(ViewGroup root, Activity act) {
		if (root == null || LeheApplication.getInstance() == null) {
			return;
		}
		Typeface typeface = LeheApplication.getInstance().getTypeface();
		Typeface boldTypeface = LeheApplication.getInstance().getBoldTypeface();
		for (int i = 0; i < root.getChildCount(); i++) {
			View view = root.getChildAt(i);
			if (view instanceof TextView) {
				TextView textView = (TextView) view;
				Typeface old = textView.getTypeface();
				if (old != null && old.isBold()) {
					textView.setTypeface(boldTypeface);
				} else {
					textView.setTypeface(typeface);
				}
			} else if (view instanceof ViewGroup) {
				changeFonts((ViewGroup) view, act);
			}
		}
	}
}
