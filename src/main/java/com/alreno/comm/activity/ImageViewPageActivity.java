/*
 * Shows a list of image URIs as a swipeable full-screen pager and lets the user save the current
 * image to external storage. The static launch overloads all funnel into one that packs the list
 * and start index into an intent. onCreate reads them back, hands the list to the
 * imageViewPageUtil helper and restores the page. Saving loads the bitmap with Universal Image
 * Loader, writes it as PNG on a background thread and reports the outcome as a toast through a
 * main-thread handler. Tapping a page and pressing Back both leave through onExit, so the zoom-out
 * transition plays either way.
 */
package com.alreno.comm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.alreno.comm.adapter.ImagePagerAdapter;
import com.alreno.comm.config.AppBaseConfig;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.NetworkUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * 图片轮播显示页，放大显示
 */
public class ImageViewPageActivity extends BaseFragmentActivity {

	private static final String tag = ImageViewPageActivity.class
			.getSimpleName();
	/**
	 * Bundle key for the page shown at the time of recreation; in onCreate it takes precedence
	 * over the intent's start index.
	 */
	private static final String STATE_POSITION = "STATE_POSITION";
	/**
	 * Message codes sent to handler from the save path: 200 carries the saved file path in obj,
	 * 201 carries nothing.
	 */
	private static final int WHAT_SAVE_IMAGE_SUCCESS = 200;
	private static final int WHAT_SAVE_IMAGE_FAIL = 201;

	private static final String EXTRA_CURRENT_POSITION = "currentPosition";
	/**
	 * Index of the page to show first; stays 0 unless the intent or saved state supplies another.
	 */
	private int pagerPosition = 0;

	private static final String EXTRA_IMAGE_URIS = "imageUris";
	private ArrayList<String> imageUris = new ArrayList<String>();

	private ImageView saveImageView;

	/**
	 * @param context
	 *            Activity对应的Context
	 */
	public static void launch(Context context, String imageUri) {
		// Wraps the single URI in a one-element list, so the viewer opens on it at index 0.
		ArrayList<String> imageUris = new ArrayList<String>();
		imageUris.add(imageUri);
		launch(context, imageUris);
	}

	public static void launch(Context context, String[] imageUris) {
		launch(context, imageUris, 0);
	}

	public static void launch(Context context, String[] imageUris,
			int currentPosition) {
		// Copies the array into an ArrayList so that every overload ends in the ArrayList version
		// that builds the intent.
		ArrayList<String> arrayList = new ArrayList<String>(imageUris.length);
		for (String imageUri : imageUris) {
			arrayList.add(imageUri);
		}
		launch(context, arrayList, currentPosition);
	}

	public static void launch(Context context, ArrayList<String> imageUris) {
		launch(context, imageUris, 0);
	}

	public static void launch(Context context, ArrayList<String> imageUris,
			int currentPosition) {
		Intent intent = new Intent(context, ImageViewPageActivity.class);
		intent.putExtra(EXTRA_IMAGE_URIS, imageUris);
		intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
		// NO_HISTORY keeps the viewer out of the back stack once the user navigates away from it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		// The context must be an Activity, because after starting it is cast to apply the zoom-in
		// enter and fade-out exit animations.
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.zoom_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);
		imageUris = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URIS);

		// The start index is read only when the key is present; otherwise the default of 0 is
		// kept.
		if (getIntent().getExtras().containsKey(EXTRA_CURRENT_POSITION)) {
			pagerPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
		}
		// Saved state is applied last so it wins, and after recreation the user stays on the page
		// they had swiped to rather than the launch index.
		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}
		// With no URIs there is nothing to page through, so the activity closes before any view
		// wiring; the code below can assume a non-empty list.
		if (imageUris == null || imageUris.isEmpty()) {
			finish();
			return;
		}
		this.imageViewPageUtil.initImageGallery(imageUris);
		// Both pager and indicator are moved so the indicator dots match the page shown.
		this.imageViewPageUtil.mPager.setCurrentItem(pagerPosition);
		this.imageViewPageUtil.mIndicator.setCurrentItem(pagerPosition);
		// Any tap on a page closes the viewer.
		this.imageViewPageUtil
				.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {

					@Override
					public void onItemClick(int position, ImagePagerAdapter adapter) {
						onExit();
					}
				});

		saveImageView = (ImageView) findViewById(R.id.save_image);
		saveImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pager index is used directly as an index into imageUris, the same list given
				// to the gallery, so page n saves the n-th URI.
				int currentId = imageViewPageUtil.mPager.getCurrentItem();
				saveImage(imageUris.get(currentId));
			}
		});
	}

	/**
	 * 保存图片
	 */
	private void saveImage(String url) {
		// An empty URL or a failed network check makes this return with no toast and no message.
		if (!TextUtils.isEmpty(url) && NetworkUtil.checkNetWork(this)) {
			ImageLoader.getInstance().loadImage(url,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							// Loader failures use the same failure message as file-write failures,
							// so the user sees one failure toast for both.
							handler.sendEmptyMessage(WHAT_SAVE_IMAGE_FAIL);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							Logger.i(tag, "图片 加载完成 :onLoadingComplete");
							if (loadedImage != null) {
								// The file name comes from the URI reported by the loader, and the
								// write then runs on its own thread.
								String filePath = getImageNameFromUrl(imageUri);
								saveBitmapToFile(loadedImage, filePath);
							} else {
								handler.sendEmptyMessage(WHAT_SAVE_IMAGE_FAIL);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});

		}
	}

	private void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获取图片的名称
	 */
	private String getImageNameFromUrl(String url) {
		String imgName = "";
		if (!TextUtils.isEmpty(url)) {
			// Example: ".../photos/cat" gives "/cat", which has no dot, so the result is
			// "/cat.png"; ".../a/b.jpg" gives "/b.jpg" unchanged. The returned name keeps the
			// leading slash.
			imgName = url.substring(url.lastIndexOf("/"));
			if (imgName.indexOf(".") == -1) {
				imgName += ".png";
			}
		} else {
			// An empty URL falls back to a random UUID name, so a file name is always produced.
			imgName = UUID.randomUUID().toString() + ".png";
		}
		return imgName;
	}

	/**
	 * 获取文件file对象
	 */
	private File getImageFile(String imageName) {
		// The folder is the external storage root plus AppBaseConfig.SAVE_IMAGE_DIR; it is created
		// with its parent folders on first use.
		File dir = new File(Environment.getExternalStorageDirectory() + "/"
				+ AppBaseConfig.SAVE_IMAGE_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File imageFile = new File(dir, imageName);
		return imageFile;
	}

	/**
	 * 保存Bitmap对象到文件
	 */
	private void saveBitmapToFile(final Bitmap bitmap, final String imageName) {
		// Compression and file output run off the UI thread, and results come back only through
		// handler messages.
		new Thread() {
			public void run() {
				File saveFile = getImageFile(imageName);
				try {
					// Append is false, so an existing file of the same name is overwritten; saving
					// the same URL twice leaves a single file.
					FileOutputStream outputStream = new FileOutputStream(
							saveFile, false);
					// A false return from compress becomes the failure message below rather than
					// an exception.
					boolean compressed = bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					outputStream.close();
					// Once recycled, the bitmap can no longer be drawn, so this write is its last
					// use.
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
					Message message = new Message();
					message.what = compressed ? WHAT_SAVE_IMAGE_SUCCESS : WHAT_SAVE_IMAGE_FAIL;
					// The path travels in obj so that the success toast can show where the image
					// was written.
					message.obj = saveFile.getPath();
					handler.sendMessage(message);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_SAVE_IMAGE_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(WHAT_SAVE_IMAGE_FAIL);
				}
			};
		}.start();

	}

	/**
	 * Built during activity construction on the main thread, so messages sent from the save thread
	 * are handled where a Toast can be shown.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_SAVE_IMAGE_SUCCESS:
				showToastMessage("图片保存成功:" + msg.obj);
				break;
			case WHAT_SAVE_IMAGE_FAIL:
				showToastMessage("图片保存失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shared exit for page taps and Back; the transition is set right after finish so the viewer
	 * fades in the previous screen while zooming out.
	 */
	private void onExit() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.zoom_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is routed through onExit so it uses the same close animation instead of the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the page the user is on; onCreate reads it back under STATE_POSITION.
		outState.putInt(STATE_POSITION, imageViewPageUtil.mPager.getCurrentItem());
	}
}
