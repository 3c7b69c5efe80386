/*
 * A test screen that fills a list of ten image URLs and hands it to imageViewPageUtil as a
 * gallery. Tapping a page opens the full-screen image pager at the tapped position. The header's
 * left button closes the screen, and the right one opens the share dialog with the seventh image.
 */
package com.alreno.HappyFishing;

import android.os.Bundle;
import android.view.View;

import com.alreno.HappyFishing.utils.ShareUtils;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.alreno.comm.activity.ImageViewPageUtil;
import com.alreno.comm.adapter.ImagePagerAdapter;

import java.util.ArrayList;

public class ImageGalleryActivity extends BaseFragmentActivity {
	/**
	 * Filled in onCreate before the gallery is built, and read later by the click and share
	 * listeners.
	 */
	private ArrayList<String> images = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_test);
		images.add("http://img.mm-girl.com/photo/742/xiefeng-446742.jpg");
		images.add("http://pic16.nipic.com/20110911/2397917_170033418106_2.jpg");
		images.add("http://img.mm-girl.com/photo/746/xiefeng-446746.jpg");
		images.add("http://img.article.pchome.net/00/25/45/18/pic_lib/wm/xtfbz_08.jpg");
		images.add("http://www.bz55.com/uploads/allimg/111021/104144F14-8.jpg");
		images.add("http://www.yisansan.com/uploads/allimg/130706/0T1534293-0.jpg");
		images.add("http://s.cn.bing.net/az/hprichbg/rb/HistoricPeakRedTram_ZH-CN6614337577_1366x768.jpg");
		images.add("http://img.lotour.com/test/broadtour/201103/img581153.jpg");
		images.add("http://img.article.pchome.net/00/37/64/89/pic_lib/wm/adrar-madet-massif-525421.jpg");
		images.add("http://weblog.mjjq.com/uploads/2008/09/national-geographic-a36.jpeg");
		
		
		// The list must already hold its entries here, because the gallery is built from it at
		// this point.
		imageViewPageUtil.initImageGallery(images, false,true);
		
		imageViewPageUtil.setViewPageItemClick(new ImageViewPageUtil.ViewPageItemClick() {
			
			@Override
			public void onItemClick(int i, ImagePagerAdapter imagePagerAdapter) {
				// Passes the tapped index so that the pager opens on that image.
				ImageViewPageActivity.launch(ImageGalleryActivity.this, images,i);
			}
		});
		
		
		initHeadView();
		setHeadTitle("Gallery Test");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		setDefaultRightImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// images.get(6) is the seventh URL; this needs at least seven entries, and ten are
				// added above.
				ShareUtils.showShare(ImageGalleryActivity.this, false, null, null, "share Test:", null, images.get(6), null, 0.0F, 0.0F);
			}
		});
		
	}

}
