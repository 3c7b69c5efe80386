/*
 * Shows up to nine thumbnails of a status in a fixed grid of ImageViews found inside a given view,
 * and opens a full-size image pager when one is tapped. The constructor splits the images into
 * parallel original and thumbnail URL lists, then initview() hides all nine slots and tags each
 * one with its index. show() makes the needed slots visible and loads their thumbnails through the
 * shared ImageLoader. A slot's tag is the index into the original URL list passed to the pager, so
 * the tag must match the image the slot displays.
 */
package com.alreno.HappyFishing.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.StatusImage;
import com.alreno.comm.activity.ImageViewPageActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collection;

public class FriendDynamicImageslineView  {
	
	private Context context;
	private View view;
	private ImageView ablumImageView0;
	private ImageView ablumImageView1;
	private ImageView ablumImageView2;
	private ImageView ablumImageView3;
	private ImageView ablumImageView4;
	private ImageView ablumImageView5;
	private ImageView ablumImageView6;
	private ImageView ablumImageView7;
	private ImageView ablumImageView8;
	/**
	 * Replaced by the constructor argument; a null argument becomes an empty list so the size
	 * checks in show() work.
	 */
	private Collection<StatusImage> imageUrls = new ArrayList<StatusImage>();	
	/**
	 * Same order as imageUrls; the slot tags are indices into this list.
	 */
	private ArrayList<String> imageOriginalUrls = new ArrayList<String>();	
	private ArrayList<String> imageThumbnailUrls = new ArrayList<String>();	
	/**
	 * Slots 0 to 8 in order, filled by initview(); the four-image case reads them as rows of
	 * three.
	 */
	private ImageView[] imageViews=new ImageView[9];
	
	public FriendDynamicImageslineView(){}
	public FriendDynamicImageslineView(Context context, View view,Collection<StatusImage> imageUrls) {
		this.context = context;
		this.view = view;
		this.imageUrls = imageUrls;
		if(this.imageUrls==null){
			this.imageUrls= new ArrayList<StatusImage>();;
		}
		for(StatusImage image:this.imageUrls){
			imageOriginalUrls.add(image.getOriginal());
			imageThumbnailUrls.add(image.getThumbnail());
		}

		// Looks up and hides all slots; show() relies on the slots being set here.
		initview();
	}

	public void show() {	
		ImageLoader imageLoader=ImageLoader.getInstance();
		// four images are laid out as a 2x2 grid, skipping the third column
		if(imageUrls.size()==4){
			ablumImageView0.setVisibility(View.VISIBLE);
			ablumImageView1.setVisibility(View.VISIBLE);
			ablumImageView3.setVisibility(View.VISIBLE);
			ablumImageView4.setVisibility(View.VISIBLE);
			imageLoader.displayImage(imageThumbnailUrls.get(0), ablumImageView0);
			imageLoader.displayImage(imageThumbnailUrls.get(1), ablumImageView1);
			imageLoader.displayImage(imageThumbnailUrls.get(2), ablumImageView3);
			imageLoader.displayImage(imageThumbnailUrls.get(3), ablumImageView4);
			
			// Slots 3 and 4 hold images 2 and 3, so their tags are overwritten to 2 and 3; tapping
			// slot 3 then opens the pager at image 2 rather than 3.
			ablumImageView0.setTag(0);
			ablumImageView0.setOnClickListener(imageviewOnClickListener);
			ablumImageView1.setTag(1);
			ablumImageView1.setOnClickListener(imageviewOnClickListener);
			ablumImageView3.setTag(2);
			ablumImageView3.setOnClickListener(imageviewOnClickListener);
			ablumImageView4.setTag(3);
			ablumImageView4.setOnClickListener(imageviewOnClickListener);		
		}
		else{
			int size=imageUrls.size();
			// Past nine images only the first nine thumbnails show, while the pager still receives
			// the full list of originals.
			if(size>9)
				size=9;
			for(int i=0;i<size;i++){
				// The tag set in initview() is i here, matching image i.
				imageViews[i].setVisibility(View.VISIBLE);
				imageLoader.displayImage(imageThumbnailUrls.get(i), imageViews[i]);
			}		
		}
		
	}
	private View.OnClickListener imageviewOnClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The tag is the index into imageOriginalUrls, and the pager starts at that image.
			int index = (Integer) v.getTag();
			ImageViewPageActivity.launch(context,imageOriginalUrls,index);
		}
	};
	private void initview() {
		ablumImageView0 = (ImageView) view.findViewById(R.id.album_img_0);
		// Slots start hidden, so only those that show() turns on are visible.
		ablumImageView0.setVisibility(View.GONE);
		ablumImageView1 = (ImageView) view.findViewById(R.id.album_img_1);
		ablumImageView1.setVisibility(View.GONE);
		ablumImageView2 = (ImageView) view.findViewById(R.id.album_img_2);
		ablumImageView2.setVisibility(View.GONE);
		ablumImageView3 = (ImageView) view.findViewById(R.id.album_img_3);
		ablumImageView3.setVisibility(View.GONE);
		ablumImageView4 = (ImageView) view.findViewById(R.id.album_img_4);
		ablumImageView4.setVisibility(View.GONE);
		ablumImageView5 = (ImageView) view.findViewById(R.id.album_img_5);
		ablumImageView5.setVisibility(View.GONE);
		ablumImageView6 = (ImageView) view.findViewById(R.id.album_img_6);
		ablumImageView6.setVisibility(View.GONE);
		ablumImageView7 = (ImageView) view.findViewById(R.id.album_img_7);
		ablumImageView7.setVisibility(View.GONE);
		ablumImageView8 = (ImageView) view.findViewById(R.id.album_img_8);
		ablumImageView8.setVisibility(View.GONE);
		imageViews[0]=ablumImageView0;
		imageViews[1]=ablumImageView1;
		imageViews[2]=ablumImageView2;
		imageViews[3]=ablumImageView3;
		imageViews[4]=ablumImageView4;
		imageViews[5]=ablumImageView5;
		imageViews[6]=ablumImageView6;
		imageViews[7]=ablumImageView7;
		imageViews[8]=ablumImageView8;
		// Every slot gets the listener, but hidden slots receive no taps.
		for(int i=0; i<imageViews.length;i++){
			ImageView imageView = (ImageView) imageViews[i];
			imageView.setTag(i);
			imageView.setOnClickListener(imageviewOnClickListener);
		}
	}
}
