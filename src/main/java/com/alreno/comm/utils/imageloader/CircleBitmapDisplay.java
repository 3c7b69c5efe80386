/*
 * Shows an image-loader bitmap in an ImageView with rounded corners. It draws the source through a
 * clamped BitmapShader into a new ARGB_8888 bitmap of the same size. When the radius is not
 * positive or the bitmap is null, the input is set unchanged.
 */
package com.alreno.comm.utils.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

/**
 * 圆角显示图片。roundPixels为圆角半径，超过短边一半时按圆形显示；
 * 为0时原图显示。
 */
public class CircleBitmapDisplay implements BitmapDisplayer {

	private final int roundPixels;

	public CircleBitmapDisplay(int roundPixels) {
		this.roundPixels = roundPixels;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView,
			LoadedFrom loadedFrom) {
		Bitmap displayBitmap = bitmap;
		if (roundPixels > 0 && bitmap != null) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// The radius is capped at half the shorter side; for example, 100x60 with 50 gives 30,
			// so the short ends become full semicircles.
			float radius = Math.min(roundPixels, Math.min(width, height) / 2f);
			displayBitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(displayBitmap);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP,
					Shader.TileMode.CLAMP));
			canvas.drawRoundRect(new RectF(0, 0, width, height), radius,
					radius, paint);
		}
		imageView.setImageBitmap(displayBitmap);
		return displayBitmap;
	}
}
