package com.alreno.comm.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.alreno.comm.lehecommLibrary.R;

/**
 * Pops up a take-photo, pick-photo and cancel panel and reports the chosen action through
 * SelectPicPopupWindowOnClick. A click on any of the three buttons also closes the window, and
 * releasing a touch above the pop_layout panel closes it too. The window spans the full width,
 * wraps its height, takes focus and sits on a translucent dark background.
 */
public class SelectImagePopupWindow extends PopupWindow {

	private Button takePhotoButton, pickPhotoButton, cancelButton;

	/*
	 * 动画
	 */
	private Animation bottomInAnimation, bottomOutAnimation;

	/**
	 * Must be set before the take-photo or pick-photo button is clicked, since the click handler
	 * calls it without a null check.
	 */
	private SelectPicPopupWindowOnClick picPopupWindowOnClick;

	/**
	 * @param picPopupWindowOnClick
	 *            the picPopupWindowOnClick to set
	 */
	public void setPicPopupWindowOnClick(
			SelectPicPopupWindowOnClick picPopupWindowOnClick) {
		this.picPopupWindowOnClick = picPopupWindowOnClick;
	}

	/** 为弹出窗口实现监听类 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		public void onClick(View view) {
			// The cancel button matches neither branch, so a click on it only closes the window.
			int id = view.getId();
			if (id == R.id.btn_take_photo) {
				picPopupWindowOnClick.cameraPhoto();
			} else if (id == R.id.btn_pick_photo) {
				picPopupWindowOnClick.galleryPhoto();
			}

			SelectImagePopupWindow.this.dismiss();
		}
	};

	public SelectImagePopupWindow(Context context) {
		super(context);
		setupView(context);
	}

	@SuppressWarnings("deprecation")
	private void setupView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = inflater.inflate(R.layout.select_pic, null);

		takePhotoButton = (Button) view.findViewById(R.id.btn_take_photo);
		pickPhotoButton = (Button) view.findViewById(R.id.btn_pick_photo);
		cancelButton = (Button) view.findViewById(R.id.btn_cancel);

		// 添加按钮监听
		cancelButton.setOnClickListener(clickListener);
		pickPhotoButton.setOnClickListener(clickListener);
		takePhotoButton.setOnClickListener(clickListener);

		// 点击弹出区域上方时关闭窗口
		view.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
				int height = view.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}

				return true;
			}
		});

		this.setContentView(view);

		bottomInAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_in);
		bottomOutAnimation = AnimationUtils.loadAnimation(context,
				R.anim.push_bottom_out);

		// 设置弹出窗体大小
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置弹出窗口可获取焦点
		setFocusable(true);

		// 设置半透明背景
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);

		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
			}
		});
	}

	/*
	 * 选择图片监听接口
	 */
	public interface SelectPicPopupWindowOnClick {
		/**
		 * Called when the take-photo button is clicked.
		 */
		public void cameraPhoto();

		/**
		 * Called when the pick-photo button is clicked.
		 */
		public void galleryPhoto();
	}
}
