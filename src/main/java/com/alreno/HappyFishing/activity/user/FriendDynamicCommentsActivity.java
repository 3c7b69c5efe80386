/*
 * Shows one friend status post together with its comments. launch passes the Status as a
 * serializable extra, and onCreate reads it back. onCreate then inflates a list header with the
 * author's avatar, name, text, time and images, and hands that header and the post id to
 * CommentListFragment, which loads the comments. The header's comment button opens
 * SendCommentsActivity. A result with both request code and result code 33 makes the fragment
 * reload its comments from the first page.
 */
package com.alreno.HappyFishing.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.fragment.CommentListFragment;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.StatusImage;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.HappyFishing.view.FriendDynamicImageslineView;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.utils.DateUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

public class FriendDynamicCommentsActivity extends BaseActivity {

	private CommentListFragment commentListFragment;
	private LinearLayout images_keeper_li;
	private LinearLayout album_comment_list_li;
	private TextView album_show_comment_tv;
	private TextView fd_publictime;
	private TextView album_del;
	private TextView fd_name;
	private TextView fd_context;
	private ImageView fd_headimage;
	private ImageView approve_iv;
	private Status status;
	private static final String EXTRA_STATUS = "status";

	public static void launch(Context context, Status status) {
		Intent intent = new Intent(context, FriendDynamicCommentsActivity.class);
		intent.putExtra(EXTRA_STATUS, status);
		context.startActivity(intent);
	}

	/**
	 * Fills the status field from the intent and reports whether a Status was found.
	 */
	private boolean getExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey(EXTRA_STATUS)) {
				status = (Status) bundle.getSerializable(EXTRA_STATUS);
			}
		}
		return status != null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status field must be set before the header button listeners below run, because they
		// read status.getId() when clicked.
		getExtra();
		setContentView(R.layout.friend_dynamic_comment);
		initHeadView();
		this.headerView.setLeftImageButton(-1, new  View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				FriendDynamicCommentsActivity.this.finish();
			}
		});

		this.headerView.setRightImageButton(R.drawable.comment, new  View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the comment editor with the post id cast to int and 0 as the last
				// argument. The header link below passes -1 instead.
				SendCommentsActivity.launch(FriendDynamicCommentsActivity.this,(int) status.getId(),0);
			}
		});
		
		setHeadTitle("评论详情");
		commentListFragment = (CommentListFragment) getSupportFragmentManager().findFragmentById(R.id.commentListFragment);

		// The header must be inflated first, because initListViewHeadView assigns the fd_ view
		// fields that the block below fills.
		View headerView = initListViewHeadView();
		if (getExtra()) {
			ImageLoader.getInstance().displayImage(status.getUser().getHead(),fd_headimage, HappyFishingApplication.getInstance().getDisplayImageOptionsBuilder()
					.displayer(new RoundedBitmapDisplayer(AppConfig.IMAGE_ROUND))
					.build()
				);
			fd_name.setText(status.getUser().getName());
			fd_context.setText(status.getText());
			if (!TextUtils.isEmpty(status.getCreatedAt())) {
				fd_publictime.setText(DateUtil.getTimeState(status.getCreatedAt()));
			}
			
			ArrayList<StatusImage> images=status.getImages();
			// The image strip starts hidden and is shown only when the post has at least one
			// image.
			images_keeper_li.setVisibility(View.GONE);
			if(images!=null&&images.size()>0){
				images_keeper_li.setVisibility(View.VISIBLE);
				FriendDynamicImageslineView imageslineview=new FriendDynamicImageslineView(this,images_keeper_li, images);
				imageslineview.show();
				
			}else{
				images_keeper_li.setVisibility(View.GONE);
			}
			
			CheckIsApproveUtil.checkoutIsApprove(status.getUser(), approve_iv);

		}
		// The fragment gets the post id as a string, the Dynamic object type, "-1", two flags and
		// the header view. loadComments(0) then loads the first page.
		commentListFragment.init(String.valueOf(status.getId()), AppConfig.ObjectType.Dynamic, "-1", false, true, headerView);
		commentListFragment.loadComments(0);

	}

	private View initListViewHeadView() {
		View view = getLayoutInflater().inflate(R.layout.friend_dynamic_comment_header, null);
		fd_headimage = (ImageView) view.findViewById(R.id.fd_headimage);
		approve_iv = (ImageView) view.findViewById(R.id.approve_iv);
		// The approval badge stays invisible until CheckIsApproveUtil decides from the post's
		// author.
		approve_iv.setVisibility(View.INVISIBLE);
		fd_publictime = (TextView) view.findViewById(R.id.fd_publictime);
		album_del = (TextView) view.findViewById(R.id.album_del);
		// The delete label, the comment link and the inline comment list all start hidden in this
		// header.
		album_del.setVisibility(View.INVISIBLE);
		fd_name = (TextView) view.findViewById(R.id.fd_name);
		fd_context = (TextView) view.findViewById(R.id.fd_context);
		album_show_comment_tv = (TextView) view.findViewById(R.id.album_show_comment_tv);
		album_show_comment_tv.setVisibility(View.INVISIBLE);
		album_show_comment_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SendCommentsActivity.launch(FriendDynamicCommentsActivity.this, (int) status.getId(), -1);

			}
		});
		images_keeper_li = (LinearLayout) view.findViewById(R.id.images_keeper_li);
		album_comment_list_li = (LinearLayout) view.findViewById(R.id.album_comment_list_li);
		album_comment_list_li.setVisibility(View.GONE);
		return view;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both the request code and the result code must be 33. The comments are then reloaded
		// from page 0, so a newly sent comment appears.
		if (requestCode == 33 && resultCode == 33) {
			if (commentListFragment != null) {
				commentListFragment.loadComments(0);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
}
