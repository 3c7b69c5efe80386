/*
 * Binds each Comment in the adapter's list to a recycled row that shows the author's avatar, name,
 * relative publish time, text and an optional star rating. Two flags, set through the constructor
 * or the setters, decide whether the avatar and the rating appear. getView reads the flags on
 * every call, so a change takes effect the next time rows are drawn. Tapping the avatar opens the
 * author's detail screen, but only when the author has a positive id.
 */
package com.alreno.HappyFishing.fragment;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.FriendDetailAcitivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.utils.DateUtil;

/**
 * 公共列表评论
 */
class CommentListAdapter extends ArrayListAdapter<Comment> {

	/**
	 * When false, the rating bar is set to GONE, so it takes no space in the row.
	 */
	private boolean showLevel = false;

	/**
	 * When false, the avatar is set to INVISIBLE, so it keeps its layout space in the row.
	 */
	private boolean showHead = false;
	
	public CommentListAdapter(Context context) {
		super(context);
	}

	public CommentListAdapter(Context context, boolean showLevel,
			boolean showHead) {
		super(context);
		this.showLevel = showLevel;
		this.showHead = showHead;
	}

	public boolean isShowLevel() {
		return showLevel;
	}

	public void setShowLevel(boolean showLevel) {
		this.showLevel = showLevel;
	}

	public boolean isShowHead() {
		return showHead;
	}

	public void setShowHead(boolean showHead) {
		this.showHead = showHead;
	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			// The context is cast to Activity to reach its inflater, so building this adapter with
			// a non-Activity context fails here with a ClassCastException.
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.comment_list_view_item, null);
			holder.approve_iv=(ImageView) view.findViewById(R.id.approve_iv);
			// The badge starts hidden on a freshly inflated row; the approve check below runs only
			// when the comment has a user.
			holder.approve_iv.setVisibility(View.INVISIBLE);
			holder.headImageView = (ImageView) view.findViewById(R.id.userhead);
			holder.usernameTextView = (TextView) view
					.findViewById(R.id.username);
			holder.publishTimeTextView = (TextView) view
					.findViewById(R.id.comment_publish_time);
			holder.contentTextView = (TextView) view
					.findViewById(R.id.comment_text);
			holder.level = (RatingBar) view.findViewById(R.id.comment_level);
			view.setTag(holder);

		} else {
			holder = (ViewHolder) view.getTag();
		}

		Comment comment = mList.get(position);
		final User user= comment.getUser();
		if(user!=null){
			CheckIsApproveUtil.checkoutIsApprove(user, holder.approve_iv);
		}
		// A new listener is set on every bind, so a recycled row always opens the user of the
		// comment it now shows, not the one it showed before.
		holder.headImageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(user!=null&&user.getId()>0){
					FriendDetailAcitivity.launch(mContext, user.getId()+"");
				}
			}
		});
		if (showHead) {
			holder.headImageView.setVisibility(View.VISIBLE);
			displayImage(comment.getUser().getHead(), holder.headImageView, AppConfig.IMAGE_ROUND);
		} else {
			holder.headImageView.setVisibility(View.INVISIBLE);
		}

		holder.usernameTextView.setText(comment.getUser().getName());
		// The comment time is turned into display text by DateUtil.getTimeState rather than shown
		// raw.
		holder.publishTimeTextView
				.setText(DateUtil.getTimeState(comment.getCommentTime()));
		holder.contentTextView.setText(comment.getContent());

		if (!showLevel) {
			holder.level.setVisibility(View.GONE);
		} else {
			holder.level.setVisibility(View.VISIBLE);
			// The star value is cast to float because RatingBar takes a float rating.
			holder.level.setRating((float) comment.getStar());
		}

		return view;
	}

	/**
	 * Caches the row's child views in the view's tag, so findViewById runs only when a row is
	 * first inflated.
	 */
	public static class ViewHolder {
		ImageView headImageView;
		ImageView approve_iv;
		TextView usernameTextView;
		TextView publishTimeTextView;
		TextView contentTextView;
		RatingBar level;
	}
}
