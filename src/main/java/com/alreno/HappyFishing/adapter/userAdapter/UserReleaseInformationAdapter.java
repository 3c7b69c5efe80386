/*
 * Binds each Information item to a row built from user_release_activities_item, setting its title
 * and loading its image URI through displayImage. Rows are reused through a ViewHolder saved as
 * the view's tag, and new rows are inflated through mContext cast to Activity. Both buttons get a
 * fresh listener on each bind.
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
import com.alreno.HappyFishing.model.Information;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserReleaseInformationAdapter extends ArrayListAdapter<Information> {

	public UserReleaseInformationAdapter(Context context) {
		super(context);
	}
	public static class ViewHolder {
		public TextView release_title;
		public ImageView release_imageuri;
		public Button release_see_comments;
		public Button release_see_people;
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
			holder.release_see_people = (Button) view.findViewById(R.id.release_see_people);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The new Information is replaced by the list element, which may be null; in that case the
		// row is returned without any binding.
		Information info = new Information();
		info= mList.get(pos);
		if (info!=null) {
			if (!TextUtils.isEmpty(info.getTitle())) {
				holder.release_title.setText(info.getTitle());
			}
			// Without an image URI nothing is loaded, so the ImageView keeps its current drawable.
			if (!TextUtils.isEmpty(info.getImageUri())) {
				displayImage(info.getImageUri(), holder.release_imageuri);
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
