/*
 * Loading indicator that switches between a loading state, with a progress bar and text, and an
 * error state that is retried by tapping. setLoadingError() enters the error state, and only then
 * does a tap on the inner layout reset to loading and ask the optional LoadingViewListener to
 * reload. Child views are found in onFinishInflate, so the view must be inflated from XML
 * containing them.
 */
package com.alreno.HappyFishing.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alreno.HappyFishing.R;

public class LoadingView extends LinearLayout implements View.OnClickListener {

	private TextView loadinTextView;
	private LinearLayout loadingLinearLayout;
	private ProgressBar progressBar;
	/**
	 * True only between setLoadingError() and the next retry tap; it makes onClick ignore taps
	 * while loading.
	 */
	private boolean isError = false;
	private LoadingViewListener loadingViewListener;
	
	public void setLoadingViewListener(LoadingViewListener loadingViewListener) {
		this.loadingViewListener = loadingViewListener;
	}

	public LoadingView(Context context) {
		super(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("NewApi")
	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		loadingLinearLayout = (LinearLayout) findViewById(R.id.loading_view_layout);
		// Not null-checked: the layout must contain loading_view_layout, or inflation ends with a
		// NullPointerException.
		loadingLinearLayout.setOnClickListener(this);

		this.loadinTextView = (TextView) findViewById(R.id.loading_view_text);
		this.progressBar = (ProgressBar) findViewById(R.id.loading_view_progressBar);
		isError = false;
	}

	public void setLoadingText(String text) {
		if (loadinTextView != null)
			loadinTextView.setText(text);
	}
	/**
	 * Resource id variant, used by the retry to restore the loading string.
	 */
	public void setLoadingText(int resId) {
		if (loadinTextView != null)
			loadinTextView.setText(resId);
	}
	public void setProgressBarVisibility(int visibility){
		if (this.progressBar != null)
			this.progressBar.setVisibility(visibility);
	}
	public void setLoadingError(String text){
		isError = true;
		setLoadingText(text);
		setProgressBarVisibility(View.GONE);			
	}

	// tapping the view after an error restarts loading
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.loading_view_layout&&isError) {
			isError = false;
			setProgressBarVisibility(View.VISIBLE);
			// The UI is reset before the callback, so the listener may call setLoadingError again
			// at once.
			setLoadingText(R.string.loading);
			if(loadingViewListener!=null){
				loadingViewListener.onReloadData();
			}
		}

	}

	public static interface LoadingViewListener {
		public void onReloadData();
	}

}
