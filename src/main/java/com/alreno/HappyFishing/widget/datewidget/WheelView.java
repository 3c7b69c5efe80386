/*
 * Shows the adapter's item at currentItem on a middle band drawn with centerPaint, with its
 * neighbours above and below, and lets a drag or fling change that item. The GestureDetector sends
 * drags straight to doScroll. A fling starts the Scroller, and animationHandler replays its
 * positions through doScroll every FRAME_DELAY ms. doScroll turns whole rows of scrollingOffset
 * into currentItem changes, which setCurrentItem reports to the listeners. When motion stops,
 * justify animates the leftover offset to the nearest row and finishScrolling sets it to zero.
 */
package com.alreno.HappyFishing.widget.datewidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Numeric wheel view: the current item is drawn in the middle, the
 * neighbouring items above and below it. Drag or fling to change the current
 * item; the wheel then settles on the nearest item.
 */
public class WheelView extends View {

	/** Visible items count */
	private static final int VISIBLE_ITEMS = 5;
	/** Scrolling duration */
	private static final int SCROLL_DURATION = 400;
	/** Minimum delta for scrolling */
	private static final int MIN_DELTA_FOR_SCROLLING = 1;

	private static final int ITEM_COLOR = 0xFF888888;
	private static final int VALUE_COLOR = 0xF0000000;
	private static final int CENTER_COLOR = 0x22000000;
	/** Space between the value and the label */
	private static final int LABEL_OFFSET = 8;

	/**
	 * The message code also picks the next stage: when a MESSAGE_SCROLL animation ends, justify
	 * runs, and when a MESSAGE_JUSTIFY animation ends, finishScrolling runs.
	 */
	private static final int MESSAGE_SCROLL = 0;
	private static final int MESSAGE_JUSTIFY = 1;
	/** Delay between animation frames */
	private static final int FRAME_DELAY = 10;

	private WheelAdapter adapter = null;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;
	private int textSize;

	private TextPaint itemPaint;
	private TextPaint valuePaint;
	private Paint centerPaint;

	/** Scrolling offset in pixels, positive when the items move down */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The default is 18 scaled pixels, e.g. 36 px at scaledDensity 2, which gives 72 px rows
		// and a 360 px tall wheel before padding.
		textSize = (int) (18 * context.getResources().getDisplayMetrics().scaledDensity);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		itemPaint.setColor(ITEM_COLOR);
		valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		valuePaint.setColor(VALUE_COLOR);
		centerPaint = new Paint();
		centerPaint.setColor(CENTER_COLOR);
		setTextSize(textSize);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// keep the current item inside the new range
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			// An empty adapter gives max(0, -1) = 0, and listeners are not told about this clamp.
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	/**
	 * @param size
	 *            text size in pixels
	 */
	public void setTextSize(int size) {
		textSize = size;
		itemPaint.setTextSize(size);
		valuePaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		// Nothing happens without items. Out-of-range indexes wrap only when cyclic, e.g. with 12
		// items -1 becomes 11 and 13 becomes 1; otherwise the call is ignored.
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				while (index < 0) {
					index += count;
				}
				index %= count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private int getItemHeight() {
		// Rows are twice the text size, and the floor of 1 keeps doScroll's division by the row
		// height defined when the text size is 0.
		return Math.max(1, textSize * 2);
	}

	private float getMaxTextWidth() {
		int length = adapter == null ? 0 : adapter.getMaximumLength();
		return length * valuePaint.measureText("0");
	}

	private float getLabelWidth() {
		return label == null ? 0 : valuePaint.measureText(label) + LABEL_OFFSET;
	}

	/**
	 * @return the item text at index, null for an empty row
	 */
	private String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			// The double modulo maps negative indexes into range: with 12 items, index -2 gives
			// ((-2 % 12) + 12) % 12 = 10.
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = (int) (getMaxTextWidth() + getLabelWidth()) + textSize * 2
				+ getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop()
				+ getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY
				+ itemHeight / 2f, centerPaint);

		// value and label are centered together
		float textWidth = getMaxTextWidth();
		float left = (getWidth() - textWidth - getLabelWidth()) / 2f;
		// half is 3, so rows -3..3 are drawn, one beyond the visible five on each side, which
		// keeps an edge row painted while it scrolls in.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			TextPaint paint = i == 0 ? valuePaint : itemPaint;
			float y = centerY + i * itemHeight + scrollingOffset;
			// ascent is negative, so subtracting half of descent + ascent lowers the baseline just
			// enough to centre the glyphs on y.
			float baseline = y - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(text, left + textWidth - paint.measureText(text),
					baseline, paint);
		}
		if (label != null) {
			float baseline = centerY - (valuePaint.descent() + valuePaint.ascent()) / 2f;
			canvas.drawText(label, left + textWidth + LABEL_OFFSET, baseline,
					valuePaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// The detector does not consume a slow release after a drag, so justify runs here; a fling
		// is consumed and is justified when its animation ends.
		if (!gestureDetector.onTouchEvent(event)
				&& event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (isScrollingPerformed) {
				scroller.forceFinished(true);
				clearMessages();
				return true;
			}
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			isScrollingPerformed = true;
			// distanceY is the old Y minus the new Y, so negating it makes a downward drag
			// positive, like scrollingOffset.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Turns the wheel position into one virtual Y, e.g. item 3 with 72 px rows and offset
			// 10 is 226. Without cycling, the fling stays between 0 and count rows.
			lastScrollY = currentItem * getItemHeight() + scrollingOffset;
			int maxY = isCyclic ? 0x7FFFFFFF : adapter.getItemsCount()
					* getItemHeight();
			int minY = isCyclic ? -maxY : 0;
			// The velocity is negated and halved, so a downward fling lowers Y, and
			// animationHandler's lastScrollY - currY turns that into positive deltas.
			scroller.fling(0, lastScrollY, 0, (int) -velocityY / 2, 0, 0,
					minY, maxY);
			setNextMessage(MESSAGE_SCROLL);
			return true;
		}
	};

	/**
	 * Scrolls the wheel by delta pixels and moves the current item when the
	 * offset passes whole items.
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// Division truncates toward zero, so only whole rows move the item: 72 px rows, item 5 and
		// offset 150 give count 2, item 3 and 6 px left.
		int count = scrollingOffset / getItemHeight();
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (isCyclic && itemsCount > 0) {
			while (pos < 0) {
				pos += itemsCount;
			}
			pos %= itemsCount;
		} else if (pos < 0) {
			// Without cycling, the move stops at the first row: item 1 with offset 150 becomes
			// item 0 with 78 px left, and justify then scrolls this back because canMove is false.
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * getItemHeight();
		// Caps a large positive remainder: height 360 and offset 800 become 800 % 360 + 360 = 440.
		if (scrollingOffset > getHeight() && getHeight() > 0) {
			scrollingOffset = scrollingOffset % getHeight() + getHeight();
		}
	}

	private Handler animationHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			scroller.computeScrollOffset();
			int currY = scroller.getCurrY();
			int delta = lastScrollY - currY;
			lastScrollY = currY;
			if (delta != 0) {
				doScroll(delta);
			}
			// scrolling is not finished when it comes to final Y, so finish it
			// manually
			if (Math.abs(currY - scroller.getFinalY()) < MIN_DELTA_FOR_SCROLLING) {
				scroller.forceFinished(true);
			}
			// Reposts itself every FRAME_DELAY ms until the Scroller is done, then goes to the
			// stage named by msg.what.
			if (!scroller.isFinished()) {
				animationHandler.sendEmptyMessageDelayed(msg.what, FRAME_DELAY);
			} else if (msg.what == MESSAGE_SCROLL) {
				justify();
			} else {
				finishScrolling();
			}
		}
	};

	private void setNextMessage(int message) {
		clearMessages();
		animationHandler.sendEmptyMessage(message);
	}

	private void clearMessages() {
		animationHandler.removeMessages(MESSAGE_SCROLL);
		animationHandler.removeMessages(MESSAGE_JUSTIFY);
	}

	/**
	 * Settles the wheel on the nearest item.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		// The animation runs from Y 0 to offset, so doScroll receives -offset in total across its
		// frames.
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		boolean canMove = offset > 0 ? currentItem > 0
				: currentItem < adapter.getItemsCount() - 1;
		// Past half a row it heads for the neighbour, one pixel further so the total crosses the
		// row: 72 px rows and offset 50 give -23, doScroll reaches 73, 73 / 72 moves one item, and
		// finishScrolling drops the last pixel.
		if ((isCyclic || canMove) && Math.abs(offset) > itemHeight / 2) {
			if (offset < 0) {
				offset += itemHeight + MIN_DELTA_FOR_SCROLLING;
			} else {
				offset -= itemHeight + MIN_DELTA_FOR_SCROLLING;
			}
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			scroller.startScroll(0, 0, 0, offset, SCROLL_DURATION);
			setNextMessage(MESSAGE_JUSTIFY);
		} else {
			finishScrolling();
		}
	}

	private void finishScrolling() {
		if (isScrollingPerformed) {
			isScrollingPerformed = false;
		}
		scrollingOffset = 0;
		invalidate();
	}
}
