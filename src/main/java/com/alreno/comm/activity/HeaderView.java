/*
 * Wraps the header bar of an activity's layout: it finds the bar's containers, title and two image
 * buttons, then offers setters for text, visibility, background, buttons and custom views.
 * initHeaderView must run after the activity's content view is set; until then, or if an id is
 * absent, each field stays null and its setters do nothing. setTitle(int) is the only setter that
 * does not check a field first, because it passes the resolved text on to setTitle(String).
 */
package com.alreno.comm.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alreno.comm.lehecommLibrary.R;

/**
 * 头部view类，用来处理一些常用的操作,activity应该持有这个对象的引用，使用他的实例方法，来
 * 操作里面的一些view组件
 */
public class HeaderView {

	private Activity mActivity;
	private RelativeLayout headerContainer;
	private LinearLayout headLeftContainer; // headerview左边view容器
	private LinearLayout headCenterContainer; // HeaderView中间view容器
	private LinearLayout headRightContainer; // HeaderView右边view容器
	private TextView titleTextView; // HeaderView中间显示的标题白色textView
	private ImageButton leftButton; // HeaderView左边默认显示的button
	private ImageButton rightButton; // HeaderView右边默认显示的button

	public HeaderView(Activity activity) {
		mActivity = activity;
	}

	/**
	 * Looks up every view in the activity's current layout, so calling it before setContentView
	 * leaves all fields null.
	 */
	public void initHeaderView() {
		headerContainer = (RelativeLayout) mActivity
				.findViewById(R.id.header_container);
		headLeftContainer = (LinearLayout) mActivity
				.findViewById(R.id.head_left_container);
		headCenterContainer = (LinearLayout) mActivity
				.findViewById(R.id.head_center_container);
		headRightContainer = (LinearLayout) mActivity
				.findViewById(R.id.head_right_container);
		leftButton = (ImageButton) mActivity.findViewById(R.id.head_left_bt);
		rightButton = (ImageButton) mActivity.findViewById(R.id.head_right_bt);
		titleTextView = (TextView) mActivity
				.findViewById(R.id.head_center_title);

	}
	
	public void setVisibility(int visibility){
		if(headerContainer!=null)
			headerContainer.setVisibility(visibility);
	}
	
	public void setHeadViewBackground(int resId){
		if(headerContainer!=null){
			headerContainer.setBackgroundResource(resId);
		}
	}

	public void setTitle(String title) {
		if (titleTextView != null) {
			titleTextView.setText(title);
		}
	}

	/**
	 * The id is resolved through the activity's resources; an unknown id throws
	 * Resources.NotFoundException.
	 */
	public void setTitle(int stringResId) {
		String title = mActivity.getResources().getString(stringResId);
		setTitle(title);
	}

	public void setHeadCenterVisibility(int visibility) {
		if (titleTextView != null) {
			titleTextView.setVisibility(visibility);
		}
	}

	/**
	 * Removing the old children first leaves the container holding only the given view.
	 */
	public void setHeadLeftView(View view) {
		if (headLeftContainer != null) {
			headLeftContainer.removeAllViews();
			headLeftContainer.addView(view);
		}
	}

	public void setHeadCenterView(View view) {
		if (headCenterContainer != null) {
			headCenterContainer.removeAllViews();
			headCenterContainer.addView(view);
		}
	}

	public void setHeadRightView(View view) {
		if (headRightContainer != null) {
			headRightContainer.removeAllViews();
			headRightContainer.addView(view);
		}
	}

	/**
	 * An id of 0 or less keeps the current image, but the button is still made visible and its
	 * listener replaced.
	 */
	public void setLeftImageButton(int imageResId, View.OnClickListener listener) {
		if (leftButton != null) {
			if (imageResId>0)
				leftButton.setImageResource(imageResId);
			leftButton.setVisibility(View.VISIBLE);
			leftButton.setOnClickListener(listener);
		}
	}
	
	public void setLeftImageButtonVisibility(int visibility){
		if (leftButton != null) {
			leftButton.setVisibility(visibility);
		}
	}

	/**
	 * Same rules as the left button: ids above 0 change the image, and the button is always shown.
	 */
	public void setRightImageButton(int imageResId, View.OnClickListener listener) {
		if (rightButton != null) {
			if (imageResId>0)
				rightButton.setImageResource(imageResId);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(listener);
		}
	}

	public void setRightImageButtonVisibility(int visibility) {
		if (rightButton != null) {
			rightButton.setVisibility(visibility);
		}
	}

}
