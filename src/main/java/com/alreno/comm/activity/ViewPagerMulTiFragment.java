/*
 * Shows a fixed list of six image URLs as swipeable ViewPager pages, each page a new ImageView
 * filled asynchronously by the shared ImageLoader. Touches on the surrounding container are
 * forwarded to the pager, so a swipe started outside the pager still turns pages. The container is
 * invalidated on every scroll callback so that it redraws as pages move.
 */
package com.alreno.comm.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alreno.comm.lehecommLibrary.R;
import com.alreno.comm.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ViewPagerMulTiFragment extends Activity {

	private ViewPager viewPager;
	private MyPagerAdapter adapter;
	private LinearLayout viewPagerContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.viewpage_gallery);

		viewPager = (ViewPager) findViewById(R.id.pager);
		viewPagerContainer = (LinearLayout) findViewById(R.id.viewPageContainer);

		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.padding_medium));

		viewPagerContainer.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the pager's result reports the touch as consumed whenever the pager
				// handled it.
				return viewPager.dispatchTouchEvent(event);
			}
		});

		ArrayList<String> images = new ArrayList<String>();

		images.add("http://static.yingyonghui.com/screenshots/1218/1218467_0.jpg");
		images.add("http://static.yingyonghui.com/screenshots/1218/1218467_1.jpg");
		images.add("http://static.yingyonghui.com/screenshots/1218/1218467_2.jpg");
		images.add("http://static.yingyonghui.com/screenshots/1218/1218467_3.jpg");
		images.add("http://static.yingyonghui.com/screenshots/1218/1218467_4.jpg");
		images.add("http://weblog.example/uploads/2008/09/national-geographic-a36.jpeg");

		adapter = new MyPagerAdapter(images, this);
	
		// Setting the offscreen limit to the list size keeps every page instantiated, so each
		// image is requested once instead of reloading as pages scroll out.
		viewPager.setOffscreenPageLimit(images.size());
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				if (viewPagerContainer != null) {
					Logger.i("test", "to refresh frameLayout ");
					viewPagerContainer.invalidate();
				}
			}

			@Override
			public void onPageSelected(int position) {
			}
		});
	}

	class MyPagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private Context mContext;
		
		private ImageLoader imageLoader;
		
		public MyPagerAdapter(ArrayList<String> images,Context context){
			this.images = images;
			this.mContext = context;
			
			// The singleton must already be configured before displayImage is called.
			imageLoader = ImageLoader.getInstance();
		}
		
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so an identity check
			// matches a view to its page.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(mContext);
			
			// The request is asynchronous; the view is added at once and stays empty until the
			// image arrives.
			imageLoader.displayImage(images.get(position), imageView);
			
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

	}

}
