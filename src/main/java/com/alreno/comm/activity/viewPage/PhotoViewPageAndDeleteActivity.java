/*
 * Shows a set of image paths in a swipeable full-screen pager, with a title of the form
 * "page/total", and lets the user delete the current image from disk and from the list. A caller
 * starts it through one of the launch overloads, which all funnel into the four-argument one and
 * start it for a result. Deleting, the back key and the left header button all end in onExit.
 * onExit hands the caller the remaining path list under EXTRA_IMAGE_URIS with RESULT_OK, so the
 * caller can drop deleted images from its own data.
 */
package com.alreno.comm.activity.viewPage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.FileUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.LeheAlert;

import java.util.ArrayList;

public class PhotoViewPageAndDeleteActivity extends BaseFragmentActivity {

	private static final String tag = PhotoViewPageAndDeleteActivity.class.getSimpleName();

	/**
	 * Starts at the launch extra, and a saved instance state replaces it. Launched at 2 and
	 * recreated while on page 4 gives 4.
	 */
	private int pagerPosition = 0;

	public static final String EXTRA_IMAGE_URIS = "imageUris";

	/**
	 * Request code the caller should match in onActivityResult to read back the surviving path
	 * list.
	 */
	public static final int DELETE_REQUEST_CODE = 0xca;

	private ArrayList<String> imageUris = new ArrayList<String>();

	private static final String STATE_POSITION = "STATE_POSITION";

	private static final String EXTRA_CURRENT_POSITION = "currentPosition";

	private static final int WHAT_SAVE_IMAGE_SUCCESS = 200;
	private static final int WHAT_SAVE_IMAGE_FAIL = 201;

	/**
	 * Wraps a single path in a one-element list and opens the viewer on it.
	 */
	public static void launch(Context context, String imageUri) {
		ArrayList<String> imageUris = new ArrayList<String>();
		imageUris.add(imageUri);
		launch(context, imageUris);
	}

	public static void launch(Context context, String[] imageUris) {
		ArrayList<String> arrayList = new ArrayList<String>(imageUris.length);
		for (String uri : imageUris) {
			arrayList.add(uri);
		}
		launch(context, arrayList);
	}

	public static void launch(Context context, ArrayList<String> imageUris) {
		launch(context, imageUris, 0);
	}

	/**
	 * The context must be an Activity, since it is cast in order to start for a result.
	 */
	public static void launch(Context context, ArrayList<String> imageUris, int currentPosition) {
		Intent intent = new Intent(context, PhotoViewPageAndDeleteActivity.class);
		intent.putExtra(EXTRA_IMAGE_URIS, imageUris);
		intent.putExtra(EXTRA_CURRENT_POSITION, currentPosition);
		// With no-history the viewer is not kept in the back stack once the user leaves it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		((Activity) context).startActivityForResult(intent, DELETE_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_2);
		// Reads the path list passed by launch.
		imageUris = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URIS);

		if (getIntent().getExtras().containsKey(EXTRA_CURRENT_POSITION)) {
			pagerPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
		}

		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt(STATE_POSITION);
		}

		// The same list object is later changed in place by deleteImage, so the pager and the
		// result both see the deletions.
		imageViewPageUtil.initImageGallery(imageUris, true, false);

		imageViewPageUtil.mPager.setCurrentItem(pagerPosition);

		initHeadView();

		setDefaultLeftImageButton(-1, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onExit();
			}
		});

		// The right button asks for confirmation first; only the positive choice deletes, and
		// either choice dismisses the dialog.
		setDefaultRightImageButton(R.drawable.recording_delete_indicator, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LeheAlert.showAlert(PhotoViewPageAndDeleteActivity.this, -1, R.string.delete_image_tip,
						R.string.app_tip, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								deleteImage();
								dialog.dismiss();
							}
						}, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});

			}
		});

		// Sets the title once for the starting page, because the page-change listener below fires
		// only on later changes.
		chanageTile();

		imageViewPageUtil.mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				chanageTile();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * The title is one-based. Pager index 0 with three paths reads "1/3".
	 */
	private void chanageTile() {
		int currentId =  imageViewPageUtil.mPager.getCurrentItem() + 1;
		setHeadTitle(currentId + "/" + imageUris.size());
	}

	/**
	 * Deletes the current file, removes its path and pushes the shortened list to the adapter,
	 * then picks the page to show. Deleting index 2 of three leaves two, so the pager steps back
	 * to 1. Deleting index 0 keeps 0, which now shows the image that was second. When the list
	 * becomes empty the viewer exits with the empty list.
	 */
	private void deleteImage() {
		int currentId = imageViewPageUtil.mPager.getCurrentItem();
		String imagePath = imageUris.get(currentId);
		if (imagePath != null) {
			FileUtil.deleteFile(imagePath);
			Logger.i(tag, "---------------------删除：" + currentId);
			imageUris.remove(currentId);
			imageViewPageUtil.adapter.setList(imageUris);
			if (imageUris.size() > 0 && currentId >= imageUris.size()) {
				currentId = currentId - 1;
			} else if (imageUris.size() == 0) {
				onExit();
			}
			chanageTile();
			imageViewPageUtil.mPager.setCurrentItem(currentId, true);
		}
	}

	private void showToastMessage(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	private void onExit() {
		Intent intent = new Intent();
		intent.putExtra(EXTRA_IMAGE_URIS, imageUris);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the current list as the result instead of a plain cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onExit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Remembers the current page so that onCreate can restore it after recreation.
		outState.putInt(STATE_POSITION, imageViewPageUtil.mPager.getCurrentItem());
	}

}
