/*
 * Search bar whose only control is a child button with id start_search. Tapping it passes the
 * button's current text as the query to an optional ButtonSearchBarListener, through the String
 * variant. The button is found in onFinishInflate, so it exists only when the bar is inflated from
 * XML with that child, and setHint and setText do nothing until then.
 */
package com.alreno.HappyFishing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.alreno.HappyFishing.R;

public class ButtonSearchBar extends LinearLayout implements View.OnClickListener {

	private Button btnSearch;
	private ButtonSearchBarListener mListener;

	public void setButtonSearchBarListener(
			ButtonSearchBarListener buttonSearchBarListener) {
		this.mListener = buttonSearchBarListener;
	}

	public ButtonSearchBar(Context context) {
		super(context);
	}

	@SuppressLint("NewApi")
	public ButtonSearchBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ButtonSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.btnSearch = (Button) findViewById(R.id.start_search);
		if (this.btnSearch != null)
			this.btnSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The clicked view is the search button, the only view this class registers on, so the
		// cast holds; with no listener the tap is ignored.
		if (mListener != null)
			mListener.onSearchRequested(((Button) v).getText().toString());
	}

	public void setHint(String hintText) {
		if (this.btnSearch != null)
			this.btnSearch.setHint(hintText);
	}

	public void setText(String text) {
		if (this.btnSearch != null)
			this.btnSearch.setText(text);
	}

	public void setHint(int resId) {
		// Resolves the resource string and passes it to the null-checked setHint(String).
		String hintText = getResources().getString(resId);
		this.setHint(hintText);
	}

	public static interface ButtonSearchBarListener {
		public void onSearchRequested();

		public void onSearchRequested(String query);
	}
}
