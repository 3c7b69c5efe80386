/*
 * Runs a portrait-only QR code scan screen on top of the ZXing capture activity and returns the
 * decoded text to the caller. launch starts it for result with QCODE_REQUEST_CODE; a successful
 * decode sets QCODE_RESPONSE_SUCCESS with the text under EXTRA_ENCODE_RESULT and finishes.
 * onResume rebuilds the camera manager, views and decode handler, and opens the camera either at
 * once or when the preview surface is created. It also arms a 60-second timeout dialog, which
 * onPause disarms. If the camera cannot be opened, a dialog appears, and both its button and
 * cancelling it close the screen.
 */
package com.alreno.comm.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.Result;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.client.android.CaptureActivityHandler;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

/**
 * 二维码扫描
 */
public class QcodeMaActivity extends CaptureActivity {
	
	public static final String tag = QcodeMaActivity.class.getSimpleName();
	
	/**
	 * Request code used by launch; a successful scan reaches the caller's onActivityResult with
	 * this code and QCODE_RESPONSE_SUCCESS.
	 */
	public static final int QCODE_REQUEST_CODE = 10090;
	public static final int QCODE_RESPONSE_SUCCESS = 10091;
	public static final int QCODE_RESPONSE_FAIL = 10092;
	
	public static final String EXTRA_ENCODE_RESULT = "decode_result";
	protected TextView mZxingTextView;//扫描按钮
	protected View resultView;//二维码的结果显示控件 
	 boolean isLong;
	 TextView bottomText = null;
	 
	 private Handler timeOutHandler;
	 Runnable run = null; 
	 
	 public static void launch(Activity moduleActivity){
		 Intent intent = new Intent(moduleActivity, QcodeMaActivity.class);
		 // The decoded text comes back in onActivityResult under QCODE_REQUEST_CODE.
		 moduleActivity.startActivityForResult(intent, QCODE_REQUEST_CODE);
	 }
	 
	@Override
	protected void initCamera(SurfaceHolder surfaceHolder) {
		try {
			cameraManager.openDriver(surfaceHolder,
					CaptureActivityHandler.Orientation.portrait);
			// onResume clears handler, so each resume builds a new decode handler bound to that
			// resume's camera manager.
			if (handler == null) {
				handler = new CaptureActivityHandler(this, decodeFormats,
						characterSet, cameraManager,
						CaptureActivityHandler.Orientation.portrait);
			}
		} catch (IOException ioe) {
			// An IOException and any RuntimeException from opening the camera both lead to the
			// error dialog instead of a crash.
			Log.w(TAG, ioe);
			showCameraErrorAndExit();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showCameraErrorAndExit();
		}
	}

	private void showCameraErrorAndExit() {
		// Both the button and cancelling the dialog finish, so the user cannot stay on a screen
		// that has no camera.
		new AlertDialog.Builder(this)
				.setMessage("无法打开相机，请检查相机权限或相机是否被占用")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})
				.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				}).show();
	}
	
	@Override
	protected void handleDecodeInternally(Result rawResult, Bitmap barcode) { 
		// A missing result or a missing image counts as failure; the label becomes clickable, and
		// tapping it only changes its text to a waiting message.
		if(rawResult == null || barcode == null){
			bottomText.setClickable(true);
			bottomText.setText("识别失败，请重新扫码");
			bottomText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					bottomText.setText("识别中，请稍后...");
				}
			});
		}else {
			Logger.i(tag, "二维码扫描结果:"+rawResult.getText());
			Intent responseIntent = new Intent();
			responseIntent.putExtra(EXTRA_ENCODE_RESULT, rawResult.getText());
			// Uses the custom code QCODE_RESPONSE_SUCCESS instead of RESULT_OK, so callers must
			// compare against this value.
			setResult(QCODE_RESPONSE_SUCCESS, responseIntent);
			finish();
		}
	}
	
	@Override
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public CameraManager getCameraManager() {
		return cameraManager;
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Keeps the display on while the camera is aiming.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.acitivity_capture);
		// Starting with false makes the first onResume wait for surfaceCreated instead of opening
		// the camera on a surface that does not exist yet.
		hasSurface = false;
		initHeader();
	}
	
	private void initHeader() {
		HeaderView headerView = new HeaderView(this);
		headerView.initHeaderView();
		headerView.setLeftImageButton(-1, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headerView.setTitle("扫描二维码");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page to Umeng analytics; paired with the call in onPause.
		MobclickAgent.onResume(this);
		// CameraManager is initialized here, not in onCreate().
		cameraManager = new CameraManager(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		mZxingTextView = (TextView)findViewById(R.id.zxing_bottom_text);
		bottomText = mZxingTextView;
		// Cleared so initCamera creates a fresh CaptureActivityHandler for this resume.
		handler = null;

		surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Needed for camera preview surfaces on older Android versions; newer versions ignore
			// it.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}

		inactivityTimer.onResume();

		decodeFormats = null;
		characterSet = null;

		// Timeout action: if the screen is still open, it asks the user to adjust position. "重新扫描"
		// only closes the dialog, so scanning continues; "取消扫描" closes the screen.
		run = new Runnable() {
			@Override
			public void run() {
				if(!QcodeMaActivity.this.isFinishing()){
					Dialog dialog = new AlertDialog.Builder(QcodeMaActivity.this)
					.setMessage("二维码扫描超时，请适当调整位置，并尽可能与二维码保持平行")
							.setPositiveButton("重新扫描", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							}).setNegativeButton("取消扫描", new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									QcodeMaActivity.this.finish();
								}
							}).create();
					dialog.show();
					// Re-arms itself for another 60 seconds, so the prompt comes back each minute
					// while the screen stays resumed.
					if(run != null && handler != null){
						timeOutHandler.postDelayed(run, 60 * 1000);
					}
				}
			}
		};
		timeOutHandler = new Handler();
		// 60 * 1000 = 60000 ms, counted from each resume; onPause removes it, so a paused screen
		// never shows the dialog.
		timeOutHandler.postDelayed(run, 60 * 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops the inactivity timer before the base class tears down.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Drops any pending timeout before pausing, matching the post made in onResume.
		timeOutHandler.removeCallbacks(run);
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
