// Stand-in for zxing Android's CaptureActivityHandler (no camera here): decodes the camera's frame with zxing core and hands the result to the activity.
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * On creation it starts the preview: a decode thread reads one frame from the CameraManager and
 * decodes it with zxing core; the outcome reaches CaptureActivity.handleDecodeInternally on the
 * main thread: (result, frame) on success, (null, frame) when no code was found or no frame read.
 */
public final class CaptureActivityHandler extends Handler {

	public enum Orientation {
		portrait
	}

	private static final int DECODED = 1;

	private final CaptureActivity activity;
	private final Thread decodeThread;
	private volatile boolean running = true;

	public CaptureActivityHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
			String characterSet, final CameraManager cameraManager, Orientation orientation) {
		super(Looper.getMainLooper());
		this.activity = activity;
		final Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		decodeThread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap frame = cameraManager.readFrame();
				Result result = frame == null ? null : decode(frame, hints);
				if (running) {
					obtainMessage(DECODED, new Object[] { result, frame }).sendToTarget();
				}
			}
		}, "DecodeThread");
		decodeThread.start();
	}

	private static Result decode(Bitmap frame, Map<DecodeHintType, Object> hints) {
		int width = frame.getWidth();
		int height = frame.getHeight();
		int[] pixels = new int[width * height];
		frame.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		try {
			return new MultiFormatReader().decode(bitmap, hints);
		} catch (ReaderException e) {
			return null;
		}
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODED && running) {
			Object[] outcome = (Object[]) message.obj;
			activity.handleDecodeInternally((Result) outcome[0], (Bitmap) outcome[1]);
		}
	}

	/** Stops the preview: a decode still running is waited for briefly and its outcome dropped. */
	void quitSynchronously() {
		running = false;
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODED);
	}
}
