// Replacement for com.open.crop.CropImageView (outside crop library, not served): shows a picture with a movable, resizable crop frame of a fixed aspect and returns the cropped Bitmap.
package com.open.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The picture is fitted into the view; the crop frame starts as the largest frame of the aspect
 * cropWidth:cropHeight inside it. Dragging inside the frame moves it, dragging a corner resizes it
 * (aspect kept, opposite corner fixed); it never leaves the picture. getCropImage cuts the frame's
 * part out of the full-resolution picture and scales it to cropWidth x cropHeight (or keeps the
 * source size when those are not given). It may be called off the main thread.
 */
public class CropImageView extends View {

	private static final int NONE = -1;
	private static final int MOVE = 4;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float density;

	private Drawable drawable;
	private int cropWidth;
	private int cropHeight;

	/** Where the picture is drawn, and the crop frame, both in view coordinates. */
	private final RectF imageRect = new RectF();
	private final RectF cropRect = new RectF();

	private int touchMode = NONE;
	private float lastX;
	private float lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		density = context.getResources().getDisplayMetrics().density;
	}

	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		synchronized (this) {
			this.drawable = drawable;
			this.cropWidth = cropWidth;
			this.cropHeight = cropHeight;
			layoutImage(getWidth(), getHeight());
		}
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		synchronized (this) {
			layoutImage(w, h);
		}
	}

	private void layoutImage(int width, int height) {
		imageRect.setEmpty();
		cropRect.setEmpty();
		if (drawable == null || width <= 0 || height <= 0 || drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		float iw = drawable.getIntrinsicWidth();
		float ih = drawable.getIntrinsicHeight();
		float scale = Math.min(width / iw, height / ih);
		float left = (width - iw * scale) / 2;
		float top = (height - ih * scale) / 2;
		imageRect.set(left, top, left + iw * scale, top + ih * scale);
		cropRect.set(largestFrame(imageRect));
	}

	/** Width / height of the frame: the requested one, or the picture's own when none is given. */
	private float aspect(RectF bounds) {
		if (cropWidth > 0 && cropHeight > 0) {
			return cropWidth / (float) cropHeight;
		}
		return bounds.width() / bounds.height();
	}

	private RectF largestFrame(RectF bounds) {
		float aspect = aspect(bounds);
		float w = bounds.width();
		float h = w / aspect;
		if (h > bounds.height()) {
			h = bounds.height();
			w = h * aspect;
		}
		float left = bounds.centerX() - w / 2;
		float top = bounds.centerY() - h / 2;
		return new RectF(left, top, left + w, top + h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		synchronized (this) {
			if (drawable == null || imageRect.isEmpty()) {
				return;
			}
			Rect bounds = new Rect();
			imageRect.round(bounds);
			drawable.setBounds(bounds);
			drawable.draw(canvas);
			// dim outside the frame
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x99000000);
			canvas.drawRect(0, 0, getWidth(), cropRect.top, paint);
			canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, paint);
			canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, paint);
			canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), paint);
			// frame and corner handles
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2 * density);
			paint.setColor(0xFFFFFFFF);
			canvas.drawRect(cropRect, paint);
			paint.setStyle(Paint.Style.FILL);
			float handle = 5 * density;
			for (int corner = 0; corner < 4; corner++) {
				canvas.drawCircle(cornerX(corner), cornerY(corner), handle, paint);
			}
		}
	}

	/** Corners 0..3: top-left, top-right, bottom-left, bottom-right. */
	private float cornerX(int corner) {
		return (corner & 1) == 0 ? cropRect.left : cropRect.right;
	}

	private float cornerY(int corner) {
		return (corner & 2) == 0 ? cropRect.top : cropRect.bottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		synchronized (this) {
			switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				touchMode = NONE;
				if (cropRect.isEmpty()) {
					return false;
				}
				float reach = 24 * density;
				for (int corner = 0; corner < 4; corner++) {
					if (Math.abs(x - cornerX(corner)) <= reach && Math.abs(y - cornerY(corner)) <= reach) {
						touchMode = corner;
						break;
					}
				}
				if (touchMode == NONE && cropRect.contains(x, y)) {
					touchMode = MOVE;
				}
				lastX = x;
				lastY = y;
				return touchMode != NONE;
			case MotionEvent.ACTION_MOVE:
				if (touchMode == MOVE) {
					float dx = Math.max(imageRect.left - cropRect.left, Math.min(imageRect.right - cropRect.right, x - lastX));
					float dy = Math.max(imageRect.top - cropRect.top, Math.min(imageRect.bottom - cropRect.bottom, y - lastY));
					cropRect.offset(dx, dy);
				} else if (touchMode != NONE) {
					resize(touchMode, x, y);
				}
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				touchMode = NONE;
				break;
			default:
				break;
			}
		}
		invalidate();
		return true;
	}

	/** Moves one corner to (x, y) as far as the aspect, the picture and a minimum size allow. */
	private void resize(int corner, float x, float y) {
		float aspect = aspect(imageRect);
		boolean right = (corner & 1) != 0;
		boolean bottom = (corner & 2) != 0;
		float anchorX = right ? cropRect.left : cropRect.right;
		float anchorY = bottom ? cropRect.top : cropRect.bottom;
		float maxW = Math.min(right ? imageRect.right - anchorX : anchorX - imageRect.left,
				(bottom ? imageRect.bottom - anchorY : anchorY - imageRect.top) * aspect);
		float minW = Math.min(maxW, Math.max(48 * density, 48 * density * aspect));
		float w = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY) * aspect);
		w = Math.max(minW, Math.min(maxW, w));
		float h = w / aspect;
		float left = right ? anchorX : anchorX - w;
		float top = bottom ? anchorY : anchorY - h;
		cropRect.set(left, top, left + w, top + h);
	}

	public Bitmap getCropImage() {
		Drawable source;
		RectF image;
		RectF crop;
		int outWidth;
		int outHeight;
		synchronized (this) {
			source = drawable;
			image = new RectF(imageRect);
			crop = new RectF(cropRect);
			outWidth = cropWidth;
			outHeight = cropHeight;
		}
		if (source == null) {
			return null;
		}
		Bitmap bitmap = toBitmap(source);
		if (bitmap == null) {
			return null;
		}
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		RectF region;
		if (image.isEmpty()) {
			// never laid out: the initial frame on the whole picture
			region = largestFrame(new RectF(0, 0, bw, bh));
		} else {
			float sx = bw / image.width();
			float sy = bh / image.height();
			region = new RectF((crop.left - image.left) * sx, (crop.top - image.top) * sy,
					(crop.right - image.left) * sx, (crop.bottom - image.top) * sy);
		}
		int left = Math.max(0, Math.min(bw - 1, Math.round(region.left)));
		int top = Math.max(0, Math.min(bh - 1, Math.round(region.top)));
		int width = Math.max(1, Math.min(bw - left, Math.round(region.width())));
		int height = Math.max(1, Math.min(bh - top, Math.round(region.height())));
		if (outWidth <= 0 || outHeight <= 0) {
			outWidth = width;
			outHeight = height;
		}
		int[] in = new int[width * height];
		bitmap.getPixels(in, 0, width, left, top, width, height);
		return Bitmap.createBitmap(scale(in, width, height, outWidth, outHeight), outWidth, outHeight,
				Bitmap.Config.ARGB_8888);
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = drawable.getIntrinsicWidth();
		int h = drawable.getIntrinsicHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect old = drawable.copyBounds();
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		drawable.setBounds(old);
		return bitmap;
	}

	/** Bilinear resampling of ARGB pixels. */
	private static int[] scale(int[] in, int w, int h, int outW, int outH) {
		if (w == outW && h == outH) {
			return in;
		}
		int[] out = new int[outW * outH];
		for (int y = 0; y < outH; y++) {
			float fy = Math.max(0f, Math.min(h - 1f, (y + 0.5f) * h / outH - 0.5f));
			int y0 = (int) fy;
			int y1 = Math.min(h - 1, y0 + 1);
			float ty = fy - y0;
			for (int x = 0; x < outW; x++) {
				float fx = Math.max(0f, Math.min(w - 1f, (x + 0.5f) * w / outW - 0.5f));
				int x0 = (int) fx;
				int x1 = Math.min(w - 1, x0 + 1);
				float tx = fx - x0;
				int p00 = in[y0 * w + x0];
				int p01 = in[y0 * w + x1];
				int p10 = in[y1 * w + x0];
				int p11 = in[y1 * w + x1];
				int pixel = 0;
				for (int shift = 0; shift < 32; shift += 8) {
					float top = ((p00 >>> shift) & 0xFF) * (1 - tx) + ((p01 >>> shift) & 0xFF) * tx;
					float bottom = ((p10 >>> shift) & 0xFF) * (1 - tx) + ((p11 >>> shift) & 0xFF) * tx;
					pixel |= (Math.round(top * (1 - ty) + bottom * ty) & 0xFF) << shift;
				}
				out[y * outW + x] = pixel;
			}
		}
		return out;
	}
}
