/*
 * Lets subclasses pick an image from the gallery or camera and, if wanted, crop it, through a
 * SelectImageHelper owned by the activity. Each public setter or start call creates the helper on
 * first use, so they can be called in any order. onActivityResult routes gallery, camera and crop
 * results to the helper, which ends in doActivityImageSelectFinalProcess or
 * doActivityImageSelectFail on the subclass.
 */
package com.alreno.comm.activity;

import android.content.Intent;

import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.SelectImageHelper;

import java.io.File;
import com.alreno.comm.config.AppBaseConfig;

public abstract class ImageSelectHelperActivity extends BaseActivity {
	private static final String tag = ImageSelectHelperActivity.class
			.getSimpleName();
	private SelectImageHelper selectImageHelper = null;

	/**
	 * Created once per activity instance, and every entry point calls this first, so the helper
	 * exists whichever method runs first.
	 */
	private void initImageHelper() {
		if (selectImageHelper == null) {
			selectImageHelper = new SelectImageHelper(this) {

				@Override
				public void doImageSelectFinalProcess(File imageFile) {
					// The subclass gets the final file first; garbage collection is then requested
					// and any exception from it is ignored.
					doActivityImageSelectFinalProcess(imageFile);
					try {
						System.gc();
					} catch (Exception e) {
					}
				}

				@Override
				public void doImageSelectFail() {
					doActivityImageSelectFail();
				}

			};
		}
	}

	public void startSelectImage() {
		initImageHelper();
		selectImageHelper.startSelectImage();
	}

	/**
	 * 设置选择图片的边界尺寸
	 * 
	 * @param sizePixel
	 */
	public void setImageSizeBoundary(int sizePixel) {
		initImageHelper();
		selectImageHelper.setImageSizeBoundary(sizePixel);
	}

	/**
	 * 设置裁剪信息(裁剪基本只要设置这个就行了)
	 * 
	 * @param aspectX
	 *            输出的图片的宽度
	 * @param aspectY
	 *            输出图片的高度
	 */
	public void setCropOption(int aspectX, int aspectY) {
		initImageHelper();
		// Sets the helper's fields directly; cropping stays on for every later selection made
		// through this activity.
		selectImageHelper.mCropRequested = true;
		selectImageHelper.mCropAspectWidth = aspectX;
		selectImageHelper.mCropAspectHeight = aspectY;
	}

	/**
	 * @param imageFile
	 *            通知activity最终图片选取完毕，进行原添加的操作
	 */
	public abstract void doActivityImageSelectFinalProcess(File imageFile);

	/**
	 * 通知activity图片选择失败
	 */
	public abstract void doActivityImageSelectFail();

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		// Creates the helper even if no select call ran on this instance before the result came
		// back.
		initImageHelper();
		// 901: gallery, 902: camera, 903: crop
		if (requestCode == 901
				&& resultCode == RESULT_OK) {
			selectImageHelper.doPickGallery(data);
		} else if (requestCode == 902
				&& resultCode == RESULT_OK) {
			selectImageHelper.doPickCamera(data);
		} else if (requestCode == CropImageUI.REQ_CODE_PICK_CROP
				&& resultCode == RESULT_OK) {
			selectImageHelper.doFinalProcess();
		} else if (resultCode == AppBaseConfig.RESULT_FAIL) {
			Logger.i(tag, "=================失败了");
			// -100 is also the login screen's failure code; only the crop screen's means a failed pick.
			if (requestCode == CropImageUI.REQ_CODE_PICK_CROP) {
				doActivityImageSelectFail();
			}
		} else {
			// Any other request, or a cancelled one, goes to the default handling.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
