package com.alreno.comm.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alreno.comm.LeheApplication;
import com.alreno.comm.utils.Logger;

/**
 * Draws its text with the normal or bold font held by LeheApplication. Each constructor applies
 * the normal font. The two-argument setTypeface ignores the Typeface it is given and chooses a
 * font from style alone.
 */
public class TypefaceTextView extends TextView {

	public TypefaceTextView(Context context) {
		super(context);
		setTypeface(LeheApplication.getInstance().getTypeface());
	}

	public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setTypeface(LeheApplication.getInstance().getTypeface());
	}

	public TypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTypeface(LeheApplication.getInstance().getTypeface());
	}

	@Override
	public void setTypeface(Typeface tf, int style) {
		final Typeface normalTypeface = LeheApplication.getInstance()
				.getTypeface();
		final Typeface boldTypeface = LeheApplication.getInstance()
				.getBoldTypeface();
		// Only style exactly BOLD picks the bold font; BOLD_ITALIC, for example, gets the normal
		// one.
		if (style == Typeface.BOLD) {
			Logger.i("View", "Typeface.BOLD:" + boldTypeface.getStyle());
			super.setTypeface(boldTypeface);
		} else {
			Logger.i("View", "Typeface.normal:" + normalTypeface);
			super.setTypeface(normalTypeface);
		}
	}

}
