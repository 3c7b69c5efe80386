/*
 * Fills a row for each Activities item with its title and a rounded thumbnail, and wires two row
 * controls that open the comments screen and the participants screen for that item. Row views are
 * reused through a ViewHolder kept in the view's tag, so the listeners are set again on every call
 * to point at the current item. Both launches pass the item's title and its id as a String, and
 * both cast mContext to Activity, so the adapter needs an Activity context.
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
import com.alreno.HappyFishing.activity.user.ParticipateActivitiesPeopleActivity;
import com.alreno.HappyFishing.activity.user.ParticipateCommentsPeopleActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserReleaseActivitiesAdapter extends ArrayListAdapter<Activities> {
	private String title = null;
	private String commentObjId = null;

	public UserReleaseActivitiesAdapter(Context context) {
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
			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_release_activities_item, null);
			holder.release_title = (TextView) view.findViewById(R.id.release_activities_title);
			holder.release_imageuri = (ImageView) view.findViewById(R.id.release_imageuri);
			holder.release_see_comments = (Button) view.findViewById(R.id.release_see_comments);
			holder.release_see_people = (TextView) view.findViewById(R.id.release_see_people);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		// Declared final so the click listeners below can capture this row's item.
		final Activities as = mList.get(pos);
		if (as != null) {
			commentObjId = String.valueOf(as.getActivitiesId());
			if (!TextUtils.isEmpty(as.getTitle())) {
				title = as.getTitle();
				holder.release_title.setText(as.getTitle());
			}
			if (!TextUtils.isEmpty(as.getThumbUrl())) {
				displayImage(as.getThumbUrl(), holder.release_imageuri, AppConfig.IMAGE_ROUND);
			} else {
				holder.release_imageuri.setImageBitmap(null);
			}
			// Replacing the listener on each bind matters, because a reused row would otherwise
			// still open the screen for the item it showed earlier.
			holder.release_see_comments.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// use this row's item, not the fields last set by another row
					ParticipateCommentsPeopleActivity.launch((Activity) mContext, as.getTitle(),
							String.valueOf(as.getActivitiesId()));
				}
			});
			java.util.ArrayList<com.alreno.HappyFishing.model.User> obj = as.getActiveObjects();
			holder.release_see_people.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (as != null) {
						ParticipateActivitiesPeopleActivity.launch((Activity) mContext, as.getTitle(),
								String.valueOf(as.getActivitiesId()));
					}

				}
			});
		}
		return view;
	}
}
