/*
 * A ListView that draws the header of the top visible section over the list. On each scroll it
 * finds that section through the SectionedBaseAdapter and builds and measures a header view when
 * the section changes. It hides the in-list header that has reached the top, and computes an
 * upward offset when the next header is closer than the pinned header's height. dispatchDraw then
 * paints the pinned header at that offset. Rows added with addHeaderView are skipped by
 * subtracting getHeaderViewsCount.
 */
package com.alreno.comm.widget.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表，当前组的组头固定显示在列表顶部，下一组的组头到达时把它推上去。
 * 适配器须为SectionedBaseAdapter。
 */
public class PinnedHeaderListView extends ListView implements
		AbsListView.OnScrollListener {

	private SectionedBaseAdapter mAdapter;
	private View mCurrentHeader;
	private int mCurrentSection = -1;
	/**
	 * Zero or negative; moves the pinned header up as the next section header pushes into it.
	 */
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mCurrentHeader = null;
		mCurrentSection = -1;
		// Any other adapter type fails here with a ClassCastException.
		mAdapter = (SectionedBaseAdapter) adapter;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int headerCount = getHeaderViewsCount();
		mHeaderOffset = 0;
		if (mAdapter == null || mAdapter.getCount() == 0
				|| firstVisibleItem < headerCount) {
			mCurrentHeader = null;
			for (int i = 0; i < visibleItemCount; i++) {
				View child = getChildAt(i);
				if (child != null) {
					child.setVisibility(VISIBLE);
				}
			}
			return;
		}
		int first = firstVisibleItem - headerCount;
		int section = mAdapter.getSectionForPosition(first);
		// The previous header view is passed as convertView, so the adapter can reuse it.
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section,
					mCurrentHeader, this);
			mCurrentSection = section;
			layoutHeader(mCurrentHeader);
		}
		for (int i = 0; i < visibleItemCount; i++) {
			View child = getChildAt(i);
			int position = first + i;
			if (child == null || position >= mAdapter.getCount()) {
				continue;
			}
			// Example: with a pinned header 40 px high, a header row at top 25 gives an offset of
			// -15, pulling the pinned header up by 15 px. At top 0 or above, the row is hidden and
			// the pinned header shows in its place.
			if (mAdapter.isSectionHeader(position)) {
				child.setVisibility(VISIBLE);
				float headerTop = child.getTop();
				float pinnedHeight = mCurrentHeader.getMeasuredHeight();
				if (headerTop <= 0) {
					// 列表中的组头已到顶部，由固定组头代替显示
					child.setVisibility(INVISIBLE);
				} else if (headerTop < pinnedHeight) {
					mHeaderOffset = headerTop - pinnedHeight;
				}
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void layoutHeader(View header) {
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth(),
				MeasureSpec.EXACTLY);
		int heightSpec;
		ViewGroup.LayoutParams params = header.getLayoutParams();
		// A fixed height from the layout params is kept; otherwise the header is measured at its
		// natural height.
		if (params != null && params.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(params.height,
					MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		header.measure(widthSpec, heightSpec);
		header.layout(0, 0, header.getMeasuredWidth(),
				header.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mAdapter == null || mCurrentHeader == null) {
			return;
		}
		// Clipping to the header's height keeps the pinned view from painting over the rows below
		// it, and restoring the canvas leaves later drawing unaffected.
		int saveCount = canvas.save();
		canvas.translate(0, mHeaderOffset);
		canvas.clipRect(0, 0, getWidth(), mCurrentHeader.getMeasuredHeight());
		mCurrentHeader.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	public void setOnItemClickListener(
			PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	/**
	 * 点击回调给出组和组内位置；点击组头时调用onSectionClick
	 */
	public static abstract class OnItemClickListener implements
			AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int rawPosition, long id) {
			// The position is shifted past the added header rows before mapping. A click on one of
			// those rows gives a negative position and is ignored, as are footer positions beyond
			// the adapter count.
			ListAdapter listAdapter = (ListAdapter) adapterView.getAdapter();
			int position = rawPosition;
			if (listAdapter instanceof HeaderViewListAdapter) {
				HeaderViewListAdapter wrapper = (HeaderViewListAdapter) listAdapter;
				position -= wrapper.getHeadersCount();
				listAdapter = wrapper.getWrappedAdapter();
			}
			SectionedBaseAdapter adapter = (SectionedBaseAdapter) listAdapter;
			if (position < 0 || position >= adapter.getCount()) {
				return;
			}
			int section = adapter.getSectionForPosition(position);
			int positionInSection = adapter.getPositionInSectionForPosition(position);
			if (positionInSection == -1) {
				onSectionClick(adapterView, view, section, id);
			} else {
				onItemClick(adapterView, view, section, positionInSection, id);
			}
		}

		public abstract void onItemClick(AdapterView<?> adapterView,
				View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> adapterView,
				View view, int section, long id);
	}
}
