// Stand-in for zxing Android's CaptureActivity (no camera here): the scan screen QcodeMaActivity extends; the camera is the stand-in CameraManager.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.Collection;

/**
 * The subclass opens the camera in initCamera (called when the preview surface exists) and gets
 * each decode outcome in handleDecodeInternally. The stand-in camera needs no real preview surface:
 * once the screen is resumed it reports the surface ready itself if the system has not.
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	protected static final String TAG = CaptureActivity.class.getSimpleName();

	protected CameraManager cameraManager;
	protected CaptureActivityHandler handler;
	protected Collection<BarcodeFormat> decodeFormats;
	protected String characterSet;
	protected ViewfinderView viewfinderView;
	protected SurfaceView surfaceView;
	protected boolean hasSurface;
	protected InactivityTimer inactivityTimer;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final Runnable surfaceReady = new Runnable() {
		@Override
		public void run() {
			if (!hasSurface && surfaceView != null && !isFinishing()) {
				surfaceCreated(surfaceView.getHolder());
			}
		}
	};

	protected abstract void initCamera(SurfaceHolder surfaceHolder);

	protected abstract void handleDecodeInternally(Result rawResult, Bitmap barcode);

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return handler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// runs after the subclass's onResume has set up cameraManager and surfaceView
		mainHandler.post(surfaceReady);
	}

	@Override
	protected void onPause() {
		mainHandler.removeCallbacks(surfaceReady);
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		inactivityTimer.onPause();
		if (cameraManager != null) {
			cameraManager.closeDriver();
		}
		if (!hasSurface && surfaceView != null) {
			surfaceView.getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}
}
