/*
 * Binds Activities items to rows with a thumbnail and a title. getView reuses the ViewHolder kept
 * in a recycled row's tag or inflates the row through the Activity's inflater, which means the
 * adapter must be created with an Activity context. Both views are written on every bind, so
 * nothing carries over from a previous item on a recycled row.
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
import com.alreno.HappyFishing.model.Activities;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserActivitiesAdapter extends ArrayListAdapter<Activities> {

	public UserActivitiesAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.user_information_item, null);
			holder.information_image = (ImageView) view.findViewById(R.id.information_image);
			holder.information_title = (TextView) view.findViewById(R.id.information_title);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The item at the position must be non-null, as its getters are called without a check.
		Activities info = (Activities) mList.get(pos);
		String infoImageUir = info.getThumbUrl();
		String infoTitle = info.getTitle();
		// The image and the title are set when non-empty and cleared otherwise.
		if (!TextUtils.isEmpty(infoImageUir)) {
			displayImage(infoImageUir, holder.information_image);
		} else {
			holder.information_image.setImageDrawable(null);
		}
		if (!TextUtils.isEmpty(infoTitle)) {
			holder.information_title.setText(infoTitle);
		} else {
			holder.information_title.setText("");
		}
		return view;
	}

	/**
	 * Caches the two row views at inflation so a recycled row is rebound without lookups.
	 */
	public static class ViewHolder {
		public ImageView information_image;
		public TextView information_title;
	}

}
