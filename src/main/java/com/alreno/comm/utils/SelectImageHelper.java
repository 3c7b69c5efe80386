/*
 * Drives picking one image from the camera or the gallery. startSelectImage shows a popup, and the
 * chosen intent is launched through the fragment when one was given, else through the activity.
 * The host passes the results back to doPickGallery or doPickCamera, which decode the image within
 * the size boundary and hand it to processBitmap. processBitmap writes a new JPEG into the images
 * cache folder and either reports it through doImageSelectFinalProcess or, when cropping was
 * requested, launches the crop screen and keeps mCropFile until doFinalProcess is called. Every
 * failure path ends in doImageSelectFail.
 */
package com.alreno.comm.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;

import com.alreno.comm.activity.CropImageUI;
import com.alreno.comm.widget.SelectImagePopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 选择图片：拍照(902)或相册(901) → 按边界尺寸缩小 → 可选裁剪(903) → doImageSelectFinalProcess。
 * 所在的Activity或Fragment在onActivityResult中把结果交给doPickGallery、doPickCamera、doFinalProcess。
 */
public abstract class SelectImageHelper {
	private static final String tag = SelectImageHelper.class.getSimpleName();

	private static final int REQ_CODE_PICK_GALLERY = 901;
	private static final int REQ_CODE_PICK_CAMERA = 902;

	private Activity mActivity;
	private Fragment mFragment;

	/** 图片长边的最大像素，0表示不缩小 */
	private int mImageSizeBoundary = 0;

	/** 是否裁剪，及裁剪后输出的宽高 */
	public boolean mCropRequested = false;
	public int mCropAspectWidth;
	public int mCropAspectHeight;

	/** 等待裁剪结果的输出文件 */
	private File mCropFile;

	public SelectImageHelper(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * 结果返回到fragment的onActivityResult
	 */
	public SelectImageHelper(FragmentActivity activity, Fragment fragment) {
		this.mActivity = activity;
		this.mFragment = fragment;
	}

	/**
	 * @param imageFile
	 *            最终选取的图片文件
	 */
	public abstract void doImageSelectFinalProcess(File imageFile);

	public abstract void doImageSelectFail();

	public void setImageSizeBoundary(int sizePixel) {
		mImageSizeBoundary = sizePixel;
	}

	/**
	 * 弹出拍照/相册选择
	 */
	public void startSelectImage() {
		SelectImagePopupWindow popupWindow = new SelectImagePopupWindow(mActivity);
		popupWindow
				.setPicPopupWindowOnClick(new SelectImagePopupWindow.SelectPicPopupWindowOnClick() {

					@Override
					public void cameraPhoto() {
						// The camera writes the full-size photo to the fixed camera file, and
						// doPickCamera reads it back from there.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(getCameraFile()));
						startActivityForResult(intent, REQ_CODE_PICK_CAMERA);
					}

					@Override
					public void galleryPhoto() {
						Intent intent = new Intent(Intent.ACTION_PICK,
								MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						intent.setType("image/*");
						startActivityForResult(intent, REQ_CODE_PICK_GALLERY);
					}
				});
		// Anchored at the bottom of the activity's decor view, so the popup overlays the whole
		// window.
		popupWindow.showAtLocation(mActivity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	private void startActivityForResult(Intent intent, int requestCode) {
		if (mFragment != null) {
			mFragment.startActivityForResult(intent, requestCode);
		} else {
			mActivity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 拍照的输出文件，名字固定，界面重建后仍能找到
	 */
	private File getCameraFile() {
		return new File(SDCardUtil.getDiskCacheDir(mActivity, "images"),
				"camera.jpg");
	}

	/**
	 * The timestamp in the name gives each processed image its own file, so a later pick does not
	 * overwrite an earlier result.
	 */
	private File newImageFile() {
		return new File(SDCardUtil.getDiskCacheDir(mActivity, "images"),
				"img_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 相册返回
	 */
	public void doPickGallery(Intent data) {
		// Null data, or data without a Uri, is reported as a failure without attempting any
		// decode.
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			doImageSelectFail();
			return;
		}
		processBitmap(decodeBounded(uri));
	}

	/**
	 * 拍照返回。相机没有写入输出文件时，使用返回的缩略图
	 */
	public void doPickCamera(Intent data) {
		File cameraFile = getCameraFile();
		Bitmap bitmap = null;
		// A zero-length file counts as not written. The full photo is preferred and is deleted
		// after decoding, so a stale photo is not picked up by a later camera return. The
		// thumbnail fallback is used as it comes and is not limited to the size boundary.
		if (cameraFile.exists() && cameraFile.length() > 0) {
			bitmap = decodeBounded(Uri.fromFile(cameraFile));
			cameraFile.delete();
		} else if (data != null && data.getExtras() != null
				&& data.getExtras().get("data") instanceof Bitmap) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		processBitmap(bitmap);
	}

	/**
	 * 裁剪完成
	 */
	public void doFinalProcess() {
		// mCropFile stays null until a cropped pick happens, so calling this without a crop
		// request reports a failure.
		if (mCropFile != null && mCropFile.exists()) {
			doImageSelectFinalProcess(mCropFile);
		} else {
			doImageSelectFail();
		}
	}

	private void processBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			doImageSelectFail();
			return;
		}
		File imageFile = newImageFile();
		// The bitmap is recycled right after writing, whatever the result, so it must not be used
		// once this method has been called.
		boolean done = FileUtil.writeImage(bitmap, imageFile.getPath(), 90);
		bitmap.recycle();
		if (!done) {
			doImageSelectFail();
		} else if (mCropRequested) {
			// The crop output sits beside its source; for example, img_123.jpg gives
			// crop_img_123.jpg.
			mCropFile = new File(imageFile.getParent(), "crop_"
					+ imageFile.getName());
			CropImageUI.launch(mActivity, imageFile, mCropFile,
					mCropAspectWidth, mCropAspectHeight);
		} else {
			doImageSelectFinalProcess(imageFile);
		}
	}

	/**
	 * 读取图片，长边超过边界尺寸时缩小到边界尺寸
	 */
	private Bitmap decodeBounded(Uri uri) {
		InputStream in = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions, so no pixel memory is allocated for the
			// full-size image.
			options.inJustDecodeBounds = true;
			in = mActivity.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			// The bounds pass has consumed this stream, so a second stream is opened for the real
			// decode.
			in.close();
			int longSide = Math.max(options.outWidth, options.outHeight);
			int sampleSize = 1;
			// Doubles the sample size only while one more halving still stays at or above the
			// boundary, so the decoded long side never drops below it. Example: long side 4000,
			// boundary 1000: 2000 passes (giving 2), 1000 passes (giving 4), 500 stops the loop,
			// and the image decodes at 1000.
			while (mImageSizeBoundary > 0
					&& longSide / (sampleSize * 2) >= mImageSizeBoundary) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			in = mActivity.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			if (bitmap == null) {
				return null;
			}
			longSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
			// Power-of-two sampling can leave the long side anywhere from the boundary up to just
			// under twice it, so an exact scale finishes the job. Example: 1500x900 with boundary
			// 1000 gives scale 0.667 and a 1000x600 result. Math.max(1, ...) keeps a very thin
			// side at least one pixel wide.
			if (mImageSizeBoundary > 0 && longSide > mImageSizeBoundary) {
				float scale = (float) mImageSizeBoundary / longSide;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap,
						Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)),
						true);
				// createScaledBitmap can return the same object when the size does not change, and
				// recycling it in that case would destroy the result.
				if (scaled != bitmap) {
					bitmap.recycle();
				}
				bitmap = scaled;
			}
			return bitmap;
		} catch (Exception e) {
			Logger.e(tag, "读取图片失败:" + uri, e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
