/*
 * Shows one image from a URI inside a fragment, with optional pinch-zoom through PhotoViewAttacher
 * and a shared click listener. newInstance writes the URI, zoom flag and optional target size
 * straight into fields, and onCreate restores the first two from saved state and builds the
 * ImageLoader display options. onCreateView inflates the layout, optionally wraps the ImageView in
 * the attacher and starts an asynchronous loadImage. The loading listener then toggles the
 * progress bar, and on success puts the bitmap into the ImageView and refreshes the attacher's
 * zoom state. The target size and the click listener are not saved, so after re-creation the load
 * runs without a size.
 */
package com.alreno.comm.activity.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.imageloader.CircleBitmapDisplay;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import uk.co.senab.photoview.PhotoViewAttacher;

public final class ImageViewFragment extends Fragment {

	private static final String tag = ImageViewFragment.class.getSimpleName();

	/**
	 * Bundle keys for the URI and the zoom flag; onCreate reads back only what onSaveInstanceState
	 * wrote under these same keys.
	 */
	private static final String KEY_CONTENT = "ImageViewFragment:imageUri";
	private static final String KEY_CONTENT_ATTARCHER = "ImageViewFragmen:attarcher";

	private String mImageUri = null;

	private ProgressBar mProgressBar;

	public ImageView mImageView;

	private ImageLoader imageLoader;
	private DisplayImageOptions displayImageOptions;
	private View.OnClickListener listener;
	/**
	 * Decides whether a PhotoViewAttacher wraps the image; it defaults to true, both here and when
	 * the saved flag is missing.
	 */
	private boolean isAttarcher = true;

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	private ImageSize imageSize;

	/**
	 * Values go into fields rather than an arguments bundle, so they outlive a re-creation only
	 * through onSaveInstanceState; a null imageSize selects the loader's own target size.
	 */
	public static ImageViewFragment newInstance(String imageUri,
			boolean isAttarcher, ImageSize imageSize) {
		final ImageViewFragment f = new ImageViewFragment();
		f.mImageUri = imageUri;
		f.isAttarcher = isAttarcher;
		f.imageSize = imageSize;
		return f;
	}

	public static ImageViewFragment newInstance(String imageUri) {
		return newInstance(imageUri, true,null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A pager's new fragment gets the saved state of the page that stood at its position, so
		// only a fragment re-created without newInstance's values takes the saved ones.
		if (savedInstanceState != null && mImageUri == null) {
			mImageUri = savedInstanceState.getString(KEY_CONTENT);
			isAttarcher = savedInstanceState.getBoolean(KEY_CONTENT_ATTARCHER, true);
		}
		imageLoader = ImageLoader.getInstance();
		// The logo shows as the stub and for an empty URI, and results are cached in memory and on
		// disk; RGB_565 stores 2 bytes per pixel instead of 4, so a 1000x1000 bitmap takes about 2
		// MB rather than 4 MB.
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showStubImage(R.drawable.logo)
				.showImageForEmptyUri(R.drawable.logo).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new CircleBitmapDisplay(0))
				.bitmapConfig(Bitmap.Config.RGB_565);
		displayImageOptions = builder.build();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating with a null parent leaves attaching the view to the fragment manager, which
		// adds the returned root to the container.
		View rootView = inflater.inflate(R.layout.photo_view, null, false);
		try {
			mImageView = (ImageView) rootView.findViewById(R.id.iv_photo);
			// The logo background stays behind the loaded bitmap and is what remains visible when
			// there is no URI or the load fails.
			mImageView.setBackgroundResource(R.drawable.logo);
			mProgressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);

			// With the attacher in place, taps arrive as photo taps and are forwarded to the
			// listener as clicks; the listener field is read at tap time, so a listener set later
			// still takes effect here.
			if (isAttarcher && mImageView != null) {
				mAttacher = new PhotoViewAttacher(mImageView);
				mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

					@Override
					public void onPhotoTap(View view, float x, float y) {
						if (listener != null) {
							listener.onClick(view);
						}
					}
				});
			} 

			// This passes the listener's current value, so a listener set after onCreateView does
			// not reach this direct click handler.
			mImageView.setOnClickListener(listener);

			if (mImageUri != null) {
				if(imageSize != null){
					// loadImage is not bound to mImageView; the bitmap reaches the view only
					// through onLoadingComplete below.
					imageLoader.loadImage(mImageUri, imageSize,displayImageOptions, imageLoadingListener);
				}else {
					imageLoader.loadImage(mImageUri, displayImageOptions,
							imageLoadingListener);
				}
			}
		} catch (IllegalStateException e) {
			Logger.e(tag, "exception:" + e);
		}
		return rootView;
	}

	/**
	 * Every callback touches mProgressBar, and completion also touches mImageView, so these
	 * callbacks rely on onCreateView having set both views.
	 */
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			Logger.d(tag, "onLoadingStarted:" + imageUri);
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			Logger.d(tag, "onLoadingFailed:" + imageUri + ",failReason:" + failReason.getCause());
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			mProgressBar.setVisibility(View.GONE);
			mImageView.setImageBitmap(loadedImage);
			// After the drawable changes, update() makes the attacher recompute its zoom and scale
			// for the new bitmap's size.
			if (isAttarcher && mAttacher != null) {
				mAttacher.update();
			}
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			Logger.d(tag, "onLoadingCancelled:" + imageUri);
			mProgressBar.setVisibility(View.GONE);
		}
	};
	/**
	 * Stays null when isAttarcher is false, which is why the completion callback checks it.
	 */
	private PhotoViewAttacher mAttacher;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Only the URI and zoom flag are saved; onCreate uses them only when the fragment has no
		// URI of its own.
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mImageUri);
		outState.putBoolean(KEY_CONTENT_ATTARCHER, isAttarcher);
	}
	
	/**
	 * Cancels only the task bound to this fragment's ImageView; the process-wide ImageLoader
	 * instance stays initialised for other loads.
	 */
	public void cancelDisplayTask(){
		/**停止加载图片*/    
		if (imageLoader != null) {   
			imageLoader.cancelDisplayTask(mImageView);

		}
	}

}
