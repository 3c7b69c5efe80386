/*
 * Shows each FishingPoint as a row with a thumbnail, a name, a cost text and a star rating, using
 * the user_catchsome_item layout. A recycled convertView is reused with the ViewHolder found in
 * its tag. Otherwise a new row is inflated from mContext, which must be an Activity, and its child
 * views are looked up once. Text and image fields are written only when non-empty, so an empty
 * value leaves whatever the reused row already showed.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserReleaseFishingPointAdapter extends ArrayListAdapter<FishingPoint> {

	public UserReleaseFishingPointAdapter(Context context) {
		super(context);
	}
	public static class ViewHolder {
	    public ImageView catchsome_image;
	    public TextView catchsome_title;
	    public TextView catchsome_price;
	    public RatingBar ratingBarScore;
	  }

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
		      holder = new ViewHolder();
		      convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_catchsome_item,
		          null);
		      holder.catchsome_image = (ImageView)convertView.findViewById(R.id.catchsome_image);
		      holder.catchsome_title = (TextView) convertView.findViewById(R.id.catchsome_title);
		      holder.catchsome_price = (TextView) convertView.findViewById(R.id.catchsome_price);
		      holder.ratingBarScore = (RatingBar)convertView.findViewById(R.id.ratingBarScore);
		      convertView.setTag(holder);
		    } else {
		      holder = (ViewHolder) convertView.getTag();
		    }
		FishingPoint catchsome = mList.get(pos);
		if (catchsome!=null) {
			String imageUri =catchsome.getThumbUrl();
			String title = catchsome.getName();
			String price =catchsome.getCost();
			// getStar returns a double that is narrowed to float for setRating, so a score such as
			// 3.5 shows as three and a half stars, subject to the bar's own step size.
			double score = catchsome.getStar();
			if (!TextUtils.isEmpty(imageUri)) {
				displayImage(imageUri, holder.catchsome_image);
			}
			if (!TextUtils.isEmpty(title)) {
				holder.catchsome_title.setText(title);
			}
			if (!TextUtils.isEmpty(price)) {
				holder.catchsome_price.setText(price);
			}
			// A negative score leaves the bar as it was, while zero is still written and clears
			// the rating.
			if (score>=0) {
				holder.ratingBarScore.setRating((float) score);
			}
		}
		return convertView;
	}

}
