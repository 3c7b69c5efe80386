/*
 * Crops one image file at a set size and writes the result to a given path, reporting back to the
 * activity that launched it. launch packs both paths and the crop size into extras, onCreate reads
 * them, and intCropImage shows the image in a CropImageView. The save button writes the crop on a
 * new thread and returns RESULT_OK; an image that cannot be loaded returns RESULT_FAIL.
 */
package com.alreno.comm.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.FileUtil;
import com.alreno.comm.utils.Logger;
import com.open.crop.CropImageView;

import java.io.File;
import com.alreno.comm.config.AppBaseConfig;

public class CropImageUI extends Activity {

	public static final int REQ_CODE_PICK_CROP = 903;

	private static final String tag = CropImageUI.class.getSimpleName();

	private String imagePath;

	private String outPutPath;

	private int cropWidth;
	private int cropHeight;

	/**
	 * The result arrives in the caller's onActivityResult with request code REQ_CODE_PICK_CROP
	 * (903).
	 */
	public static void launch(Activity context, File imageFile,
			File outPutFile, int cropWidth, int cropHeight) {
		Intent intent = new Intent(context, CropImageUI.class);
		intent.putExtra("imagePath", imageFile.getPath());
		intent.putExtra("cropWidth", cropWidth);
		intent.putExtra("cropHeight", cropHeight);
		intent.putExtra("output", outPutFile.getPath());
		context.startActivityForResult(intent, REQ_CODE_PICK_CROP);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// Each extra is read only when present; a missing path stays null and a missing size stays
		// 0.
		if (bundle.containsKey("imagePath")) {
			imagePath = bundle.getString("imagePath");
		}
		if (bundle.containsKey("output")) {
			outPutPath = bundle.getString("output");
		}
		if (bundle.containsKey("cropWidth")) {
			cropWidth = bundle.getInt("cropWidth");
		}
		if (bundle.containsKey("cropHeight")) {
			cropHeight = bundle.getInt("cropHeight");
		}
		intCropImage();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void intCropImage() {
		setContentView(R.layout.fragment_cropimage);
		final CropImageView mCropImage = (CropImageView) findViewById(R.id.cropImg);
		// render the crop view with a software layer
		if (mCropImage != null && Build.VERSION.SDK_INT >= 11) {
			mCropImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		try {
			Drawable drawable = Drawable.createFromPath(imagePath);
			// createFromPath returns null for an unreadable or undecodable file, which counts as a
			// failure just like an exception.
			if (drawable == null) {
				fail();
			} else {
				mCropImage.setDrawable(drawable, cropWidth, cropHeight);
				findViewById(R.id.save).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The JPEG-quality-100 write runs off the main thread; the result
								// code -1 equals RESULT_OK and finish is called only after the
								// write returns.
								new Thread(new Runnable() {
									public void run() {
										FileUtil.writeImage(
												mCropImage.getCropImage(),
												outPutPath, 100);
										Intent mIntent = new Intent();
										setResult(-1, mIntent);
										finish();
									}
								}).start();
							}
						});
			}
		} catch (Exception e) {
			Logger.e(tag, "选取图片失败:", e);
			// Requests garbage collection after a failed load, for example an out-of-memory error.
			System.gc();
			fail();
		}
	}

	/**
	 * RESULT_FAIL is the code that ImageSelectHelperActivity treats as a failed pick when it comes
	 * from this screen.
	 */
	private void fail() {
		Logger.e(tag, "选取图片失败");
		setResult(AppBaseConfig.RESULT_FAIL);
		finish();
	}
}
