/*
 * Binds favourites to rows with a title and an image. getView reuses the ViewHolder stored in a
 * recycled row's tag or inflates the row through the Activity's inflater, so the adapter needs an
 * Activity context. The title is written only when non-empty, while the image is either loaded
 * with the round option or replaced by the placeholder drawable.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Favroite;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserFavoriteAdapter extends ArrayListAdapter<Favroite> {

	public UserFavoriteAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.favorites_item, null);
			holder.favorites_iv = (ImageView) convertView.findViewById(R.id.favorites_iv);
			holder.favorites_iv.setVisibility(View.GONE);
			holder.favorites_title = (TextView) convertView.findViewById(R.id.favorites_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Favroite item = mList.get(position);
		// A null item skips all setters, leaving the recycled row's previous content in place.
		if (item != null) {
			// An empty name skips the update, so the text already in the view stays.
			if (!TextUtils.isEmpty(item.getFavObjName())) {
				holder.favorites_title.setText(item.getFavObjName());
			}
			if (!TextUtils.isEmpty(item.getImageUrl())) {
				displayImage(item.getImageUrl(), holder.favorites_iv,AppConfig.IMAGE_ROUND);
			} else {
				// An empty URL sets the placeholder so the previous item's image is not kept.
				holder.favorites_iv.setImageResource(R.drawable.empty);
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's views, found once at inflation and read back from the view's tag.
	 */
	public static class ViewHolder {
		public TextView favorites_title;
		public ImageView favorites_iv;
	}
}
