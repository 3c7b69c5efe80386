/*
 * Binds status posts to feed rows: avatar, name, approval badge, text, images, relative time, up
 * to five comments, a comment button, and a delete action on posts whose author id matches the
 * logged-in user. In oneself mode the avatar, name, comment button and comment list are hidden,
 * and tapping the avatar or name opens nothing. Deleting a post asks for confirmation, then calls
 * the status content provider; on success the post is removed from the local store and from the
 * list. Deleting a comment asks for confirmation and removes it only from the in-memory list.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.OneselfDynamicActivity;
import com.alreno.HappyFishing.activity.user.SendCommentsActivity;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.StatusComment;
import com.alreno.HappyFishing.model.StatusImage;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.IStatusContentProvide;
import com.alreno.HappyFishing.provide.impl.StatusContentProvideImpl;
import com.alreno.HappyFishing.services.impl.StatusServiceImpl;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.HappyFishing.view.FriendDynamicCommentsView;
import com.alreno.HappyFishing.view.FriendDynamicImageslineView;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.widget.LeheAlert;

import java.sql.SQLException;
import java.util.ArrayList;

public class FriendDynamicAdapter extends ArrayListAdapter<Status> {

	private static final String tag = FriendDynamicAdapter.class.getSimpleName();
	private Context mcontext;
	private HappyFishingApplication application;
	/**
	 * Fixed at construction. Views hidden because of it are hidden only at inflation, which is
	 * enough because the flag never changes afterwards.
	 */
	private boolean isOneself=false;

	public FriendDynamicAdapter(Context context,boolean isOneself) {
		super(context);
		mcontext = context;
		this.isOneself=isOneself;
		application = HappyFishingApplication.getInstance_2();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = null;

		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = ((Activity) mcontext).getLayoutInflater();
			view = inflater.inflate(R.layout.friend_dynamic_item, null);

			holder.fd_headimage = (ImageView) view
					.findViewById(R.id.fd_headimage);
			holder.fd_name = (TextView) view.findViewById(R.id.fd_name);
			holder.fd_context = (TextView) view.findViewById(R.id.fd_context);
			holder.fd_comments_btn = (TextView) view
					.findViewById(R.id.album_show_comment_tv);
			holder.fd_time = (TextView) view.findViewById(R.id.fd_publictime);
			holder.album_delete = (TextView) view.findViewById(R.id.album_del);
			holder.images_keeper_li = (LinearLayout) view
					.findViewById(R.id.images_keeper_li);
			holder.album_comment_list_li = (LinearLayout) view
					.findViewById(R.id.album_comment_list_li);
			
			holder.approve_iv = (ImageView) view.findViewById(R.id.approve_iv);
			// The approval badge starts invisible, and CheckIsApproveUtil decides its state only
			// when the post has a user.
			holder.approve_iv.setVisibility(View.INVISIBLE);
			if (isOneself) {
				holder.fd_name.setVisibility(View.GONE);
				holder.fd_headimage.setVisibility(View.GONE);
				holder.fd_comments_btn.setVisibility(View.GONE);
				holder.album_comment_list_li.setVisibility(View.GONE);
				holder.album_comment_list_li.setVisibility(View.GONE);
			}

			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			view = convertView;
		}
		final Status status = mList.get(position);
		// The status itself is used without a null check, but its user may be null. In that case
		// the default avatar and "无名" are shown and no delete action is offered.
		final User user = status.getUser();
		String hewadimage = null;
		String name = null;
		if (user != null) {
			hewadimage = user.getHead();
			name = user.getName();
			CheckIsApproveUtil.checkoutIsApprove(user,holder.approve_iv);
		}

		String text = status.getText();
		final ArrayList<StatusImage> images = status.getImages();
		String time = status.getCreatedAt();
		final ArrayList<StatusComment> listcomments = new ArrayList<StatusComment>();
		// At most the first five comments are copied: the loop breaks when i reaches 5, so a post
		// with 8 comments shows indices 0 to 4.
		if (status.getComments() != null && status.getComments().size() > 0) {
			for (int i = 0; i < status.getComments().size() ; i++) {
				if (i==5) {
					break;
				}
				listcomments.add(status.getComments().get(i));
			}
		}

		// The delete action is hidden by default. It is shown only when the author's id equals the
		// logged-in user's id ("0" when logged out).
		holder.album_delete.setVisibility(View.GONE);
		
		if (user != null) {
			if (String.valueOf(user.getId()).equals(application.getUserId_2())) {
				holder.album_delete.setVisibility(View.VISIBLE);
				// Tapping delete opens a confirmation alert. Its first button deletes the post at
				// the position captured during this bind, and its second button does nothing.
				holder.album_delete.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						LeheAlert.showAlert(mcontext, -1,
								R.string.app_delete_tip, R.string.app_tip,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										deleteStatus(position);
									}
								}, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
									}
								});
					}
				});
			}
		}

		// A placeholder is set before loading the avatar, so a recycled row never shows the
		// previous author's picture, even when this author has no head URL.
		holder.fd_headimage.setImageResource(R.drawable.empty);
		if (!TextUtils.isEmpty(hewadimage)) {
			displayImage(hewadimage,holder.fd_headimage,AppConfig.IMAGE_ROUND);
		}
		
		
		// Avatar and name taps open the author's own post page, passing the post's user, which may
		// be null. These listeners are attached only outside oneself mode.
		if (!isOneself) {
			holder.fd_headimage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OneselfDynamicActivity.launch(mContext, user);
				}
			});
			
			holder.fd_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OneselfDynamicActivity.launch(mContext, user);
				}
			});
		}
		
		
		if (name != null && !name.equals("")) {
			holder.fd_name.setText(name);
		} else {
			holder.fd_name.setText("无名");
		}

		holder.fd_context.setText(text);
		holder.images_keeper_li.setVisibility(View.GONE);
		if (images != null && images.size() > 0) {
			holder.images_keeper_li.setVisibility(View.VISIBLE);
			FriendDynamicImageslineView fd_i = new FriendDynamicImageslineView(
					mcontext, holder.images_keeper_li, images);
			fd_i.show();
		} else {
			holder.images_keeper_li.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(time)) {
			holder.fd_time.setText(DateUtil.getTimeState(time));
		} else {
			holder.fd_time.setText("");
		}
		if (!isOneself) {
			holder.album_comment_list_li.setVisibility(View.VISIBLE);
		}
		// The copied comment list is never null, so only its size matters. An empty list hides the
		// container. Otherwise FriendDynamicCommentsView fills the container and reports a tapped
		// comment, with its row position, to deleteComment.
		if (!isOneself) {
			if (listcomments != null && listcomments.size() > 0) {
				holder.album_comment_list_li.setVisibility(View.VISIBLE);
				FriendDynamicCommentsView FDCV = new FriendDynamicCommentsView(
						mcontext, holder.album_comment_list_li, listcomments,position);
				FDCV.setCommentViewInterface(new FriendDynamicCommentsView.CommentViewInterface() {
					@Override
					public void OnClickListener(int position, StatusComment comment) {
						deleteComment(position, comment);
					}
				});
				FDCV.show();
			} else {
				holder.album_comment_list_li.setVisibility(View.GONE);
			}
		}

		// Opens the comment screen with the status id narrowed to int and the row position. The
		// launch uses the context as an Activity.
		holder.fd_comments_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendCommentsActivity.launch((Activity) mcontext, (int) status.getId(),position);
				
			}
		});
		return view;
	}
	
	
	/**
	 * Looks up the status at the given position when the deletion is confirmed and sends a delete
	 * request with the logged-in user's id and the status id. On success it deletes the status
	 * from the local store; an SQLException there is only printed, and the status is still removed
	 * from the list and the view refreshed. The start, finish and failure callbacks do nothing.
	 */
	private void deleteStatus(final int position) {
		final Status status = mList.get(position);
		IStatusContentProvide statusContentProvide = new StatusContentProvideImpl(mcontext);
		statusContentProvide.deleteStatus(HappyFishingApplication.getInstance_2().getUserId_2(), String.valueOf(status.getId()), new LeheContentProvideHandler.ILeheContentResponseProvide() {
			
			@Override
			public void onContentSuccess(Object result) {
				try {
					StatusServiceImpl.getInstance(mContext).delete(status);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mList.remove(status);
				notifyDataSetChanged();
			}
			
			@Override
			public void onContentStart() {
				
			}
			
			@Override
			public void onContentFinish() {
				
			}
			
			@Override
			public void onContentFailre(String failMessage) {
				
			}
		});
	}
	
	
	/**
	 * Asks for confirmation and, when button 0 is chosen, removes the comment from the full
	 * comment list of the status at that position. Because that list can hold more than the five
	 * comments shown, the next bind may reveal a sixth comment. No request is sent, and the whole
	 * list is invalidated.
	 */
	private void deleteComment(final int position, final StatusComment comment) {
		LeheAlert.showAlert(mcontext, "删除我的评论",
				null, mcontext.getResources().getString(R.string.app_delete),
				new LeheAlert.OnAlertSelectId() {
					@Override
					public void onClick(int whichButton) {
						if (whichButton == 0) {
							
							// This membership check only writes a log line; the removal below runs
							// either way.
							if (mList.get(position).getComments().contains(comment)) {
								Logger.i(tag, "contains====>commnent");
							}
							mList.get(position).getComments().remove(comment);
							notifyDataSetInvalidated();
						}
					}

				});
	}
	
	public static class ViewHolder {
		public ImageView fd_headimage,approve_iv;
		public TextView fd_name, fd_context, fd_comments_btn, fd_time,
				album_delete;
		public LinearLayout images_keeper_li, album_comment_list_li;
	}

}
