/*
 * Binds each Bulk item to a row with the same layout used for released activities, showing the
 * item's tuan title and a rounded image from its tuan image URI. Rows are recycled through a
 * ViewHolder held in the view's tag, and mContext must be an Activity because its inflater builds
 * new rows.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserReleaseBulkAdapter extends ArrayListAdapter<Bulk> {

	public UserReleaseBulkAdapter(Context context) {
		super(context);
	}
	public static class ViewHolder {
		public TextView release_title;
		public ImageView release_imageuri;
		public Button release_see_comments;
		public TextView release_see_people;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// The ids looked up here belong to user_release_activities_item, the layout also used
			// by the activities adapter.
			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_release_activities_item, null);
			holder.release_title = (TextView) view.findViewById(R.id.release_activities_title);
			holder.release_imageuri = (ImageView) view.findViewById(R.id.release_imageuri);
			holder.release_see_comments = (Button) view.findViewById(R.id.release_see_comments);
			holder.release_see_people = (TextView) view.findViewById(R.id.release_see_people);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The new Bulk is replaced at once by the list element, which may be null; in that case
		// the check below skips all binding.
		Bulk as = new Bulk();
		as= mList.get(pos);
		if (as!=null) {
			if (!TextUtils.isEmpty(as.getTuanTitle())) {
				holder.release_title.setText(as.getTuanTitle());
			}
			if (!TextUtils.isEmpty(as.getTuanImageUri())) {
				displayImage(as.getTuanImageUri(), holder.release_imageuri, AppConfig.IMAGE_ROUND);
			}else {
				holder.release_imageuri.setImageBitmap(null);
			}
			holder.release_see_comments.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
			holder.release_see_people.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			});
		}
		return view;
	}

}
