/*
 * Binds Bulk items to rows with an image, title, a price drawn struck through, a discount price, a
 * buyer count, an address and an optional distance. getView inflates rows through the Activity's
 * inflater and caches their views in a ViewHolder, then on each bind reads the Bulk at the
 * position and writes every text field. The isDistance flag passed to the constructor decides
 * whether a positive distance is shown at all.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserBulkAdapter extends ArrayListAdapter<Bulk>{

	//是否显示距离
	private boolean isDistance=false;

	public UserBulkAdapter(Context context, boolean isDistance) {
		super(context);
		this.isDistance=isDistance;

	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder=null;
		if(view == null){
			holder = new ViewHolder();
			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_bulk_item, null);
			holder.bulk_image = (ImageView) view.findViewById(R.id.bulk_image);
			holder.bulk_title = (TextView) view.findViewById(R.id.bulk_title);

			holder.bulk_price = (TextView) view.findViewById(R.id.bulk_price);
			// Set once at inflation because the flags stay on the view's paint across rebinds.
			holder.bulk_price.getPaint().setFlags(Paint.HINTING_ON| Paint.STRIKE_THRU_TEXT_FLAG);  
			holder.bulk_distance = (TextView) view.findViewById(R.id.bulk_distance);
			// Starts hidden; the bind below decides visibility every time.
			holder.bulk_distance.setVisibility(View.INVISIBLE);
			holder.bulk_number = (TextView) view.findViewById(R.id.bulk_number);
			holder.bulk_address = (TextView) view.findViewById(R.id.bulk_address);
			holder.discountPrice= (TextView) view.findViewById(R.id.discountPrice);

			view.setTag(holder);
		}else{
			holder= (ViewHolder) view.getTag();
		}
		Bulk b = (Bulk)mList.get(pos);
		String imageUri = b.getTuanImageUri();
		String title = b.getTuanTitle();

		double price = b.getPrice();
		//折扣价钱
		double discountPrice=b.getDiscountPrice();
		//距离
		int dis=b.getDistance();
		//已购买
		int numnber =	b.getPsersonnumber();
		String address= b.getAddress();

		// Distance is an int, so dividing by 1000 truncates: 2500 shows as 2KM and 999 as 0KM.
		// Zero or negative hides it whatever isDistance says, and INVISIBLE keeps its space in the
		// layout.
		if(dis>0){
			holder.bulk_distance.setText(dis/1000+"KM");
			if(isDistance){
				holder.bulk_distance.setVisibility(View.VISIBLE);
			}else{
				holder.bulk_distance.setVisibility(View.INVISIBLE);
			}

		}else{
			holder.bulk_distance.setVisibility(View.INVISIBLE);
		}

		if(!TextUtils.isEmpty(imageUri)){
			displayImage(imageUri, holder.bulk_image,AppConfig.IMAGE_ROUND);
		}else{
			// Clearing the bitmap keeps a recycled row from showing the previous item's image.
			holder.bulk_image.setImageBitmap(null);
		}
		if(!TextUtils.isEmpty(title)){
			holder.bulk_title.setText(title);
		}else{
			holder.bulk_title.setText("");
		}


		// These are primitives, so they are always written; a whole price of 12 prints as 12.0
		// through double concatenation.
		holder.bulk_number.setText(numnber + "人已购买");
		holder.bulk_price.setText("¥" + price);
		if(!TextUtils.isEmpty(address)){
			holder.bulk_address.setText(address);
		}else{
			holder.bulk_address.setText("");
		}

		holder.discountPrice.setText("¥"+discountPrice);


		return view;
	}


	public static class ViewHolder{
		public ImageView bulk_image;
		public TextView bulk_title;
		public TextView bulk_price;
		public TextView bulk_distance;
		public TextView bulk_number;
		public TextView bulk_address;
		public TextView discountPrice;
	}

}
