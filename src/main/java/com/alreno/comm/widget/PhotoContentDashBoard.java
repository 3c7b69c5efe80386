/*
 * Arranges its visible children in a grid of equal cells, each sized from the styled cell width
 * and height rather than from the child's own measured size. onMeasure measures each visible
 * child, then sizes the group from the cell size, the spacing and the number of rows. onLayout
 * places each visible child in reading order, counting position over visible children only. A
 * numColumns of -1 is replaced on the first measure by a count that fits the width, and later
 * passes keep that count.
 */
package com.alreno.comm.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.Logger;

public class PhotoContentDashBoard extends ViewGroup {
	public static final String TAG = PhotoContentDashBoard.class
			.getSimpleName();
	private static int auto_fit = -1; // numColumns 为 -1 时按宽度自动计算列数
	private int columnWidth; // 子元素宽度
	private int columnHeight; // 子元素高度
	private int vSpacing; // 高间隙
	private int hSpacing; // 宽间隙
	/**
	 * Read from the attribute at index 4 with default 1, and overwritten in onMeasure when it
	 * holds auto_fit.
	 */
	private int numColumns;

	public PhotoContentDashBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.DashBoard);
		// Attributes are read by their position in the DashBoard styleable array, and -1 marks a
		// missing cell size so the fallbacks below can detect it.
		columnWidth = a.getDimensionPixelOffset(0, -1);
		columnHeight = a.getDimensionPixelOffset(1, -1);
		hSpacing = a.getDimensionPixelOffset(2, 0);
		vSpacing = a.getDimensionPixelOffset(3, 0);
		numColumns = a.getInt(4, 1);
		a.recycle();

		// Each missing cell size copies the other, so a lone width of 120 gives 120 by 120 cells;
		// the constructor throws only when both are missing.
		if (columnHeight == -1) {
			columnHeight = columnWidth;
		}
		if (columnWidth == -1) {
			columnWidth = columnHeight;
		}
		if (columnWidth == -1 && columnHeight == -1) {
			throw new RuntimeException(
					"Your Panel must have a View whose columnHeight or columnWidth");
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		Logger.i(TAG, "view group--->width:" + width
				+ ",height:" + height);
		int count = getChildCount();
		int realCount = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				realCount++;
			}
		}

		// When every child is GONE there is nothing to place.
		if (realCount == 0) {
			return;
		}

		// 只为可见子元素依次排布位置
		int position = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int w = columnWidth;
				final int h = columnHeight;
				Logger.i(TAG, "childWidth:" + columnWidth
						+ ",childHeight:" + columnHeight);

				// Example with 3 columns: the fifth visible child has position 4, so row 1 and col
				// 1.
				final int row = position / numColumns;
				final int col = position % numColumns;
				// Every column is preceded by one hSpacing gap. Example: hSpacing 10, w 100, col 2
				// gives left = 30 + 200 = 230.
				final int left = hSpacing * (col + 1) + w * col;
				// Example: vSpacing 8, h 100 and row 1 give top = 16 + 100 = 116.
				final int top = vSpacing * (row + 1) + h * row;

				// Each child is forced to the cell size, whatever it measured.
				child.layout(left, top, left + w, top + h);
				position++;
			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mMaxChildWidth = 0;
		int mMaxChildHeight = 0;

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		// Each child may take up to the group's full size; its measured size does not decide the
		// cell size.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize,
				MeasureSpec.AT_MOST);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize,
				MeasureSpec.AT_MOST);

		int count = getChildCount();
		int visibleCount = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				visibleCount++;
			} else {
				continue;
			}

			child.measure(childWidthSpec, childHeightSpec);
			mMaxChildWidth = Math.max(mMaxChildWidth,
					child.getMeasuredWidth());
			mMaxChildHeight = Math.max(mMaxChildHeight,
					child.getMeasuredHeight());
		}

		// Integer division already floors. Example: widthSize 720, columnWidth 100 and hSpacing 20
		// give 6 columns; the result is never below 1.
		if (numColumns == auto_fit) {
			numColumns = Math.max(1, (int) Math.floor(widthSize
					/ (columnWidth + hSpacing)));
		}
		// Rounds up, so 7 visible children in 3 columns give (7 + 2) / 3 = 3 rows.
		int rowNum = (visibleCount + numColumns - 1) / numColumns;
		// Height is rows times (columnHeight + vSpacing); width is columns times (columnWidth + hSpacing).
		mMaxChildHeight = rowNum * (columnHeight + vSpacing);
		// This matches onLayout: with 3 columns, w 100 and hSpacing 10 the last child's right edge
		// is 3 * 10 + 3 * 100 = 330.
		mMaxChildWidth = numColumns * (columnWidth + hSpacing);

		Logger.i(TAG, "mMaxChildWidth:" + mMaxChildWidth
				+ ",mMaxChildHeight:" + mMaxChildHeight);

		// resolveSize caps the wanted size at an AT_MOST limit and gives way to an EXACTLY size.
		setMeasuredDimension(resolveSize(mMaxChildWidth, widthMeasureSpec),
				resolveSize(mMaxChildHeight, heightMeasureSpec));
	}

}
