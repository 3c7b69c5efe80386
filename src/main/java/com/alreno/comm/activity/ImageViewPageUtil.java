/*
 * Binds a host activity's pager, page indicator and image pager adapter into an image gallery,
 * with optional automatic sliding and a click callback. initImageGallery must run after the host
 * has set a layout holding the container, pager and indicator ids, since it looks the views up
 * there; until then mPager and the other public fields stay null. Auto-sliding is a self-reposting
 * handler message that advances one page every five seconds, started at init and stopped by a page
 * click or stopSliderImageGallery. A page click first stops the slide, then passes the current
 * position and adapter to the registered ViewPageItemClick.
 */
package com.alreno.comm.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.alreno.comm.activity.fragment.ImageViewFragment;
import com.alreno.comm.adapter.ImagePagerAdapter;
import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.Logger;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;

public class ImageViewPageUtil {
	private static final String tag = ImageViewPageUtil.class.getSimpleName();

	protected static final int AUTO_SLIDE_IMAGE = 1;
	/**
	 * Delay in milliseconds between automatic page changes, used for every post of
	 * AUTO_SLIDE_IMAGE.
	 */
	protected static final int SLEEPTIME = 5000;
	
//	所在的activity
	private FragmentActivity activity;
	
	public RelativeLayout viewPageContainer;
	
	public ViewPager mPager = null;
	public PageIndicator mIndicator = null;
	public ImagePagerAdapter adapter = null;
	
	/**
	 * Set on each successful init; start and stop do nothing while it is false.
	 */
	private boolean autoSlideImage = false;
	
	
	public interface ViewPageItemClick{
		/**
		 * item_position 位置
		 * @param position
		 */
		void onItemClick(int position, ImagePagerAdapter iPagerAdapter);
	}
	
	private ViewPageItemClick viewPageItemClick;

	public void setViewPageItemClick(ViewPageItemClick viewPageItemClick) {
		this.viewPageItemClick = viewPageItemClick;
	}

	public ImageViewPageUtil(FragmentActivity fragmentActivity) {
		this.activity = fragmentActivity;
	}

	public void initImageGallery(ArrayList<String> imageUris) {
		// Defaults: the flag handed to the adapter is true and auto-sliding is off.
		initImageGallery(imageUris, true, false);
	}
	
	public void initImageGallery(ArrayList<String> imageUris, boolean autoSlideImage) {
		initImageGallery(imageUris, true, autoSlideImage);
	}
	
	public void initImageGallery(ArrayList<String> imageUris, boolean isAttarcher,
			boolean autoSlideImage) {
		initImageGallery(imageUris, isAttarcher, autoSlideImage, null);
	}
	
	/**
	 * 初始化图片轮播，图片列表为空时不做处理
	 */
	public void initImageGallery(ArrayList<String> imageUris, boolean isAttarcher,
			boolean autoSlideImage, ImageSize targetSize) {
		// A null or empty list returns before any field changes, leaving the views unbound.
		if(imageUris == null || imageUris.size() <= 0) return;
		this.autoSlideImage = autoSlideImage;

		this.viewPageContainer = (RelativeLayout) activity.findViewById(R.id.viewPageContainer);
		mPager = (ViewPager) activity.findViewById(R.id.pager);
		mIndicator = (CirclePageIndicator) activity.findViewById(R.id.indicator);
		
		// The adapter is built only once; a later call reuses it, so the URI list, size and flag
		// from the first call stay in effect.
		if(adapter == null){
			adapter = new ImagePagerAdapter(
					activity.getSupportFragmentManager(), 
					imageUris,
					isAttarcher, targetSize,
					this.viewPageImageClickListener);
		}
		if(mPager != null || mIndicator != null){
			mPager.setAdapter(adapter);
			if(mIndicator != null){
				mIndicator.setViewPager(mPager);
			}
			adapter.setOnClickListener(viewPageImageClickListener);
			startSliderImagaeGallery();
		}
	}
	
	/**
	 * 取消当前显示图片的显示加载
	 */
	public void cancelDisplayTask(){
		if(adapter != null){
			int currentPage = mPager.getCurrentItem();
			ImageViewFragment fragment = (ImageViewFragment) adapter.getItem(currentPage);
			if(fragment != null){
				Logger.i(tag, "----cancel "+ currentPage + " ImageView Display");
				fragment.cancelDisplayTask();
			}
		}
	}

	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AUTO_SLIDE_IMAGE:
				if(mPager != null && adapter != null){
					int currentPage = mPager.getCurrentItem();
					// Wraps from the last page to the first: with 3 pages, index 2 moves to
					// (2+1)%3 = 0. The message then reposts itself, so the cycle runs until it is
					// removed.
					currentPage = (currentPage + 1) % adapter.getCount();
					mPager.setCurrentItem(currentPage, true);
					if(mIndicator != null){
						mIndicator.setCurrentItem(currentPage);
					}
					//递归消息
					handler.sendEmptyMessageDelayed(AUTO_SLIDE_IMAGE, SLEEPTIME);
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	public void startSliderImagaeGallery() {
		if(autoSlideImage){
			// Pending messages are removed first, so repeated calls keep a single slide chain
			// running instead of stacking several.
			handler.removeMessages(AUTO_SLIDE_IMAGE);
			handler.sendEmptyMessageDelayed(AUTO_SLIDE_IMAGE, SLEEPTIME);
			Logger.i(tag, "startSliderImagaeGallery");
		}
	}
	
	public void stopSliderImageGallery(){
		if(autoSlideImage){
			handler.removeMessages(AUTO_SLIDE_IMAGE);
			Logger.i(tag, "stopSliderImageGallery");
		}
	}

	/**
	 * 点击图片处理事件
	 */
	private View.OnClickListener viewPageImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Logger.i(tag, "onclick-------->"+ v);
			// A click ends auto-sliding before the callback runs.
			stopSliderImageGallery();
			if(viewPageItemClick != null){
				viewPageItemClick.onItemClick(mPager.getCurrentItem(), adapter);
			}
		}
	};
	
}
