/*
 * Binds Comment objects to rows with the commenter's avatar and name, the comment time and the
 * text. getView reuses the ViewHolder kept in a recycled row's tag or inflates the row and caches
 * its views, then reads the Comment at the position. Each of the four views is written on every
 * bind, and empty or missing values clear it, so a recycled row shows nothing left over from an
 * earlier comment.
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
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.adapter.ArrayListAdapter;

public class ParticipateCommentsAdapter extends ArrayListAdapter<Comment> {


	public ParticipateCommentsAdapter(Context context) {
		super(context);

	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// mContext is cast to Activity for its inflater, so this adapter must be created with
			// an Activity context.
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.patticipate_comments_item, null);
			holder.pc_imageUri = (ImageView) view
					.findViewById(R.id.pc_imageUri);
			holder.pc_name = (TextView) view.findViewById(R.id.pc_name);
			holder.pc_date = (TextView) view.findViewById(R.id.pc_date);
			holder.pc_content = (TextView) view.findViewById(R.id.pc_content);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The item itself must be non-null, since getUser and the other getters are called on it
		// directly.
		Comment info = (Comment) mList.get(pos);
		// A comment without a user leaves imageUri and name null, and the empty checks below then
		// clear those views.
		User user = info.getUser();
		String imageUri = null;
		String name = null;
		if (user != null) {
			imageUri = user.getHead();
			name = user.getName();
		}
		String date = info.getCommentTime();
		String content = info.getContent();
		if (!TextUtils.isEmpty(imageUri)) {
			displayImage(imageUri, holder.pc_imageUri);
		} else {
			holder.pc_imageUri.setImageDrawable(null);
		}
		if (!TextUtils.isEmpty(name)) {
			holder.pc_name.setText(name);
		} else {
			holder.pc_name.setText("");
		}
		if (!TextUtils.isEmpty(date)) {
			holder.pc_date.setText(date);
		} else {
			holder.pc_date.setText("");
		}
		if (!TextUtils.isEmpty(content)) {
			holder.pc_content.setText(content);
		} else {
			holder.pc_content.setText("");
		}
		return view;
	}

	/**
	 * Caches the row's views at inflation; the adapter reads it back from the view's tag on reuse.
	 */
	public static class ViewHolder {
		public ImageView pc_imageUri;
		public TextView pc_name;
		public TextView pc_content;
		public TextView pc_date;
	}
}
