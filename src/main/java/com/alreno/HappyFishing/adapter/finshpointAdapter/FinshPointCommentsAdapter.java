/*
 * Binds Comment objects to rows that show the commenter's name, a star rating, the comment text
 * and the comment time. A ViewHolder stored in the view tag holds the four child views so recycled
 * rows skip the lookups.
 */
package com.alreno.HappyFishing.adapter.finshpointAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.adapter.ArrayListAdapter;

public class FinshPointCommentsAdapter extends ArrayListAdapter<Comment> {

	public FinshPointCommentsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			// mContext is cast to Activity, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity) (mContext))
					.getLayoutInflater();
			view = inflater.inflate(R.layout.comment_fishpoint_item, null);
			holder.comment_fishpoint_name = (TextView) view
					.findViewById(R.id.comment_fishpoint_name);
			holder.comment_fishpoint_ratingBar = (RatingBar) view
					.findViewById(R.id.comment_fishpoint_ratingBar);
			holder.comment_fishpoint_content = (TextView) view
					.findViewById(R.id.comment_fishpoint_content);
			holder.comment_fishpoint_date = (TextView) view
					.findViewById(R.id.comment_fishpoint_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Comment info = mList.get(pos);
		// A comment may have no user. name then stays null, and the isEmpty check below clears the
		// name view.
		User user = info.getUser();
		String name = null;
		if (user != null) {
			name = user.getName();
		}
		String date = info.getCommentTime();
		String content = info.getContent();
		double score = info.getStar();

		if (!TextUtils.isEmpty(name)) {
			holder.comment_fishpoint_name.setText(name);
		} else {
			holder.comment_fishpoint_name.setText("");
		}

		// A negative star value shows an empty rating bar. Otherwise the double is narrowed
		// to float for RatingBar.
		if (score >= 0) {
			holder.comment_fishpoint_ratingBar.setRating((float) score);
		} else {
			holder.comment_fishpoint_ratingBar.setRating(0f);
		}

		// Unlike the name, an empty date is not cleared, so a recycled row keeps its earlier date.
		if (!TextUtils.isEmpty(date)) {
			holder.comment_fishpoint_date.setText(date);
		}

		// An empty content value also keeps whatever text the recycled row held.
		if (!TextUtils.isEmpty(content)) {
			holder.comment_fishpoint_content.setText(content);
		}

		return view;
	}

	public static class ViewHolder {
		public TextView comment_fishpoint_name;
		public RatingBar comment_fishpoint_ratingBar;
		public TextView comment_fishpoint_date;
		public TextView comment_fishpoint_content;
	}
}
