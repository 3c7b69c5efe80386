/*
 * Placeholder for when there is nothing to display: the icon and tip text of the empty_view
 * layout, added as the only child. Constructors without an icon pass -1, which keeps the layout's
 * icon, and a null text keeps the layout's tip text.
 */
package com.alreno.HappyFishing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.R;

public class EmptyView extends LinearLayout {

	private ImageView iconView;
	private TextView tipTextView;

	public EmptyView(Context context) {
		super(context);
		initView(context, -1, null);
	}

	@SuppressLint("NewApi")
	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		
		super(context, attrs, defStyle);
		initView(context, -1, null);
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, -1, null);
	}

	public EmptyView(Context context, String tipsText) {
		super(context);
		initView(context, -1, tipsText);
	}

	public EmptyView(Context context, int iconResId, String tipsText) {
		super(context);
		initView(context, iconResId, tipsText);
	}

	private void initView(Context context, int icon, String tipsText) {

		// Inflated without a parent, so it is attached explicitly by addView below.
		View view = inflate(context, R.layout.empty_view, null);
		this.iconView = (ImageView) view.findViewById(R.id.icon);
		// Added first, so that setIconAndContent finds the tip text.
		addView(view);
		setIconAndContent(icon, tipsText);
	}
	
	public void setIconAndContent(int icon,String tipsText){
		// Only positive resource ids replace the icon.
		if (iconView != null && icon > 0)
			iconView.setImageResource(icon);
		
		// Looked up on each call from the attached child; null or empty text leaves the current
		// tip unchanged.
		this.tipTextView = (TextView) findViewById(R.id.tip_text);
		if (tipTextView != null && !TextUtils.isEmpty(tipsText))
			tipTextView.setText(tipsText);
	}
}
