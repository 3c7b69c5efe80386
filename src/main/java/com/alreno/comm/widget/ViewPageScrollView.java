package com.alreno.comm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * Lets this scroll view take over a touch gesture only while it stays at least as vertical as
 * horizontal, leaving mostly horizontal drags to its children. Once one scroll step is more
 * horizontal than vertical, canScroll stays false until the next ACTION_UP.
 */
public class ViewPageScrollView extends ScrollView {

	private GestureDetector mGestureDetector;
	View.OnTouchListener mGestureListener;
	private boolean canScroll;

	public ViewPageScrollView(Context context) {
		super(context);
		init();
	}

	public ViewPageScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public ViewPageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mGestureDetector = new GestureDetector(new YScrollDetector());
		canScroll = true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Reset on finger up so the next gesture starts fresh.
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			canScroll = true;
		}
		// Both ScrollView and the detector must agree to intercept, and because of && the detector
		// sees an event only after super returns true.
		return super.onInterceptTouchEvent(ev)
				&& mGestureDetector.onTouchEvent(ev);
	}

	class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Only a step that is still allowed is checked, so a false value lasts for the rest of
			// the gesture. Example: distanceX 12 and distanceY 5 set it to false.
			if (canScroll) {
				if (Math.abs(distanceY) >= Math.abs(distanceX)) {
					canScroll = true;
				} else {
					canScroll = false;
				}
			}

			return canScroll;
		}
	}
}
