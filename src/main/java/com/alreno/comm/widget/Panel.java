/*
 * A vertical layout whose first child is the content and whose optional second child toggles that
 * content when clicked. setOpen shows or hides the content either at once or by sliding the whole
 * panel up by the content's height. mAnimating keeps a second animation from starting while one
 * runs. The open state is read from the content's visibility, and the listener hears of each
 * change only after it has finished.
 */
package com.alreno.comm.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 顶部抽屉面板：第一个子view为内容，第二个子view(可以没有)为把手，点击把手打开/收起内容。
 */
public class Panel extends LinearLayout {

	public interface OnPanelListener {
		public void onPanelOpened(Panel panel);

		public void onPanelClosed(Panel panel);
	}

	/** 动画时长(毫秒) */
	private static final int DURATION = 750;
	private View mHandle;
	private View mContent;
	private boolean mAnimating = false;
	/** 内容最近一次显示时的高度，收起后(GONE)用于打开动画 */
	private int mContentHeight = 0;
	private OnPanelListener panelListener;

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() == 0) {
			throw new IllegalArgumentException("Panel must have a content view");
		}
		mContent = getChildAt(0);
		if (getChildCount() > 1) {
			mHandle = getChildAt(1);
			mHandle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setOpen(!isOpen(), true);
				}
			});
		}
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		panelListener = onPanelListener;
	}

	public boolean isOpen() {
		return mContent.getVisibility() == VISIBLE;
	}

	/**
	 * @return 状态是否改变(已在该状态或动画进行中时为false)
	 */
	public boolean setOpen(final boolean open, boolean animate) {
		// Returns false while a slide is running or when the panel is already in the requested
		// state, so a click during a slide is ignored.
		if (mAnimating || isOpen() == open) {
			return false;
		}
		if (!open) {
			// The height is saved while closing, when the content is still laid out, and opening
			// later reuses this saved value.
			mContentHeight = mContent.getHeight();
		}
		int height = mContentHeight;
		// With no saved height (for example, opening a panel that starts hidden and was never
		// closed), the change is applied without animation.
		if (!animate || height <= 0) {
			mContent.setVisibility(open ? VISIBLE : GONE);
			postProcess(open);
			return true;
		}
		// 动画中整个面板上移/下移内容的高度
		mContent.setVisibility(VISIBLE);
		ObjectAnimator animator = open ? ObjectAnimator.ofFloat(this,
				"translationY", -height, 0) : ObjectAnimator.ofFloat(this,
				"translationY", 0, -height);
		animator.setDuration(DURATION);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mAnimating = false;
				setTranslationY(0);
				mContent.setVisibility(open ? VISIBLE : GONE);
				postProcess(open);
			}
		});
		mAnimating = true;
		animator.start();
		return true;
	}

	private void postProcess(boolean open) {
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}
}
