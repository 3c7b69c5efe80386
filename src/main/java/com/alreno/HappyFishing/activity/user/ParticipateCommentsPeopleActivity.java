/*
 * Shows a comment list for one comment target in a pull-to-refresh list with both pull directions
 * enabled. launch passes a title and the target id as strings. onCreate parses the id, fills the
 * adapter from getDate, and wires refresh listeners that only update the last-updated label and
 * then end the refresh. getDate builds a new empty list, so the adapter starts and stays empty.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.ParticipateCommentsAdapter;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class ParticipateCommentsPeopleActivity extends BaseFragmentActivity {
	private static final String tag = ParticipateCommentsPeopleActivity.class
			.getSimpleName();
	private PullToRefreshListView pcp_lv;
	private TextView pcp_title;
	private ParticipateCommentsAdapter pcAdapter = null;
	/**
	 * onCreate replaces this with the parsed extra, which must be a decimal number, since
	 * Long.parseLong throws NumberFormatException on null or other text.
	 */
	private long commentObjId = 1;
	private String title = null;
	/**
	 * Stays 0 unless a "type" extra is present.
	 */
	private int type = 0;

	public static void launch(Activity activity, String title,
			String commentObjId) {
		Intent intent = new Intent(activity,
				ParticipateCommentsPeopleActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("commentObjId", commentObjId);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.participate_comments_people_activity);
		headerView.initHeaderView();
		// The header always reads the fixed comment-list text; the title extra is read afterwards
		// but not shown.
		setHeadTitle("评论列表");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title = getIntent().getStringExtra("title");
		commentObjId = Long.parseLong(getIntent().getStringExtra("commentObjId"));
		// launch() does not pass a type, so keep the default when it is absent
		String typeExtra = getIntent().getStringExtra("type");
		if (typeExtra != null) {
			type = Integer.parseInt(typeExtra);
		}
		pcAdapter = new ParticipateCommentsAdapter(this);
		// The adapter is filled before the list view is looked up, so the list shows its content
		// as soon as setAdapter runs.
		pcAdapter.setList(getDate(commentObjId));
		pcp_lv = (PullToRefreshListView) findViewById(R.id.pcp_lv);
		pcp_lv.setMode(PullToRefreshBase.Mode.BOTH);
		pcp_lv.setAdapter(pcAdapter);
		pcp_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Nothing is loaded, so the refresh ends once the pull has been shown.
				refreshView.post(new Runnable() {
					public void run() {
						pcp_lv.onRefreshComplete();
					}
				});

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Nothing is loaded, so the refresh ends once the pull has been shown.
				refreshView.post(new Runnable() {
					public void run() {
						pcp_lv.onRefreshComplete();
					}
				});
			}
		});

	}

	/**
	 * Always returns a new empty list, and commentObjId is not used to look anything up.
	 */
	private ArrayList<Comment> getDate(long commentObjId) {
		ArrayList<Comment> commentlist = new ArrayList<Comment>();
		return commentlist;

	}

}
