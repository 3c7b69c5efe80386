/*
 * Fills a given LinearLayout with one inflated row per status comment, for the list item at a
 * fixed position. show() clears the container, then for each comment writes the author name and
 * text into one TextView, with the text part tinted gray. Rows for comments by the application's
 * current user get a click handler. That handler reports the position and the comment through the
 * optional CommentViewInterface, which is read at click time, so it may be set before or after
 * show().
 */
package com.alreno.HappyFishing.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.StatusComment;
import com.alreno.HappyFishing.model.User;

import java.util.Collection;
import java.util.Iterator;

public class FriendDynamicCommentsView {

	private Context context;
	private Collection<StatusComment> comments;
	private LinearLayout view;
	private TextView album_comment_tv;
	private TextView album_comment_user_tv;
	private CommentViewInterface commentViewInterface;
	/**
	 * List item position given at construction and handed back unchanged to the callback.
	 */
	private int position;

	public void setCommentViewInterface(
			CommentViewInterface commentViewInterface) {
		this.commentViewInterface = commentViewInterface;
	}

	public FriendDynamicCommentsView(Context context, LinearLayout view,
			Collection<StatusComment> comments, int position) {
		this.context = context;
		this.view = view;
		this.comments = comments;
		this.position = position;
	}

	public void show() {
		// The cast requires the context to be an Activity; any other Context fails here with a
		// ClassCastException.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// Removing the old rows first lets show() be called again on the same container without
		// duplicating comments.
		view.removeAllViews();		
		Iterator<StatusComment> iter = comments.iterator(); 
		View v;
		User user;
		// The current user is fetched once and compared against each comment's author below.
		user = HappyFishingApplication.getInstance().getUser_2();
		while (iter.hasNext()) {
			final StatusComment comment = iter.next();
			v = inflater.inflate(R.layout.friend_dynamic_item_comment, null);
			album_comment_tv = (TextView) v.findViewById(R.id.album_comment_tv);
			album_comment_user_tv = (TextView) v
					.findViewById(R.id.album_comment_user_tv);
			User user2 = comment.getUser();
			if (user2 == null) {
				album_comment_user_tv.setText("");
				// A comment without an author still gets a row added, but its text is hidden and
				// it gets no click handler.
				album_comment_user_tv.setVisibility(View.GONE);
			} else {
				album_comment_user_tv.setVisibility(View.VISIBLE);
				String content = new StringBuilder(String.valueOf(user2.getName())).append(":")
						.append(comment.getText()).toString();
				String[] temp = content.split(":");
				Spannable WordtoSpan = new SpannableString(content);
				// The span starts one past the author's name, just after the colon, and runs to
				// the end, so only the comment text is gray: for name "ab" and text "xyz" the
				// content is "ab:xyz" and the span covers 3 to 6.
				WordtoSpan
						.setSpan(
								new ForegroundColorSpan(Color
										.parseColor(context.getString(R.color.gray))),
								String.valueOf(user2.getName()).length() + 1, content.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				album_comment_user_tv.setText(WordtoSpan);
				// only the current user's own comments are clickable
				if(user2.getId()==user.getId())
				{
					v.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (commentViewInterface != null) {
							// position and comment are captured per row, so each row reports its
							// own comment.
							commentViewInterface.OnClickListener(position, comment);
						}
					}
				});
			}
			}
			
			view.addView(v);
		}

	}
	public static interface CommentViewInterface {
		public void OnClickListener(int position, StatusComment comment);
				
	}


}
