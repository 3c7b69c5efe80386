/*
 * Extends ButtonSearchBar with an editable keyword box. After inflation it finds search_edit,
 * registers itself as that box's text watcher and editor-action listener, and replaces the
 * parent's button listener, so the button, the keyboard's search key and Enter all end in
 * startSearch. Two optional listeners get events: one receives the raw text after every edit, the
 * other the trimmed text when a search starts.
 */
package com.alreno.HappyFishing.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alreno.HappyFishing.R;

/**
 * 带输入框的搜索栏(布局edit_search_bar)：输入框search_edit每次改变时通知关键字，
 * 点击搜索按钮start_search或键盘的搜索键时开始搜索。
 */
public class EditSearchBar extends ButtonSearchBar implements TextWatcher,
		TextView.OnEditorActionListener {

	private EditText editSearch;
	private OnKeywordChangeListner onKeywordChangeListner;
	private OnStartSearchListner onStartSearchListner;

	public EditSearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Before this runs, or in a layout without search_edit, editSearch is null and setHint,
		// setKeyword and startSearch do nothing.
		this.editSearch = (EditText) findViewById(R.id.search_edit);
		if (this.editSearch != null) {
			this.editSearch.addTextChangedListener(this);
			this.editSearch.setOnEditorActionListener(this);
		}
		// 搜索按钮搜索的是输入框中的关键字
		setButtonSearchBarListener(new ButtonSearchBarListener() {
			@Override
			public void onSearchRequested() {
				startSearch();
			}

			@Override
			public void onSearchRequested(String query) {
				// The query the parent passes is ignored; the box's text is searched instead.
				startSearch();
			}
		});
	}

	public void setOnKeywordChangeListner(
			OnKeywordChangeListner onKeywordChangeListner) {
		this.onKeywordChangeListner = onKeywordChangeListner;
	}

	public void setOnStartSearchListner(OnStartSearchListner onStartSearchListner) {
		this.onStartSearchListner = onStartSearchListner;
	}

	@Override
	public void setHint(String hintText) {
		if (this.editSearch != null)
			this.editSearch.setHint(hintText);
	}

	public void setKeyword(String keyword) {
		if (this.editSearch != null) {
			// setText triggers afterTextChanged, so the keyword listener also hears text set here;
			// the cursor then moves to the end.
			this.editSearch.setText(keyword);
			this.editSearch.setSelection(this.editSearch.getText().length());
		}
	}

	private void startSearch() {
		if (onStartSearchListner != null && editSearch != null) {
			onStartSearchListner.onStartSearch(editSearch.getText().toString()
					.trim());
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the key-down half of an Enter press searches, so one press does not search twice;
		// true tells the editor the action was handled.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event
						.getAction() == KeyEvent.ACTION_DOWN)) {
			startSearch();
			return true;
		}
		return false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (onKeywordChangeListner != null) {
			// The text is passed untrimmed, and also on clearing, when it is "".
			onKeywordChangeListner.onKeywordChanged(s.toString());
		}
	}

	public static interface OnKeywordChangeListner {
		public void onKeywordChanged(String keyword);
	}

	public static interface OnStartSearchListner {
		public void onStartSearch(String keyword);
	}
}
