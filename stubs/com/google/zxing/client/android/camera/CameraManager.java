// Stand-in for the zxing Android camera (no camera here): a device whose preview frame is the image file named by the system property happyfishing.scan.image.
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.SurfaceHolder;

import com.google.zxing.client.android.CaptureActivityHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;

/**
 * openDriver fails, as with no camera, when happyfishing.scan.image names no readable file;
 * otherwise every preview frame is that image, decoded (scaled down to at most 2048 px a side).
 */
public final class CameraManager {

	private static final String IMAGE_PROPERTY = "happyfishing.scan.image";
	private static final int MAX_SIDE = 2048;

	private File image;

	public CameraManager(Context context) {
	}

	public synchronized void openDriver(SurfaceHolder holder, CaptureActivityHandler.Orientation orientation)
			throws IOException {
		String path = System.getProperty(IMAGE_PROPERTY);
		if (path == null || path.length() == 0) {
			throw new IOException("No camera: set " + IMAGE_PROPERTY + " to the image file the camera sees");
		}
		File file = new File(path);
		if (!file.canRead()) {
			throw new IOException("No camera: cannot read " + IMAGE_PROPERTY + "=" + path);
		}
		image = file;
	}

	public synchronized void closeDriver() {
		image = null;
	}

	/** The current preview frame, or null when the driver is closed or the image cannot be decoded. */
	public Bitmap readFrame() {
		File file;
		synchronized (this) {
			file = image;
		}
		if (file == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(file, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		return decode(file, options);
	}

	/** Read through a plain stream: BitmapFactory.decodeFile closes its descriptor through the host's IoBridge, which Java 17 refuses. */
	private static Bitmap decode(File file, BitmapFactory.Options options) {
		try (InputStream in = new FileInputStream(file)) {
			return BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
	}
}
