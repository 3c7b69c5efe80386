/*
 * Shows a fixed list of 20 locally built comments in the viewpage_info layout, with no loading
 * from a provider. Only the list view inside the pull-to-refresh widget is used, and no refresh
 * listener is attached.
 */
package com.alreno.HappyFishing.fragment.information;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.ParticipateCommentsAdapter;
import com.alreno.HappyFishing.fragment.user.BaseFragment;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.comm.utils.DateUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.sql.Date;
import java.util.ArrayList;

public class InfoDynDetailViewPageFragment extends BaseFragment {
	private ListView vp_info_lv;
	private ParticipateCommentsAdapter commentAdapter = null;

	public static Fragment getInstance() {
		Fragment fragment = new InfoDynDetailViewPageFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.viewpage_info, null);
		commentAdapter = new ParticipateCommentsAdapter(getActivity());

		// The adapter is set on the inner ListView directly, so the pull-to-refresh wrapper adds
		// nothing here.
		vp_info_lv = ((PullToRefreshListView) view.findViewById(R.id.vp_info_lv)).getRefreshableView();
		commentAdapter.setList(getDate());
		commentAdapter.notifyDataSetChanged();
		vp_info_lv.setAdapter(commentAdapter);
		return view;
	}

	/**
	 * Builds comments with ids "0" to "19" and content "content0" to "content19". Each timestamp
	 * is i milliseconds after the epoch, formatted by DateUtil, and every comment has the
	 * application's current user.
	 */
	private ArrayList<Comment> getDate() {
		ArrayList<Comment> commentlist = new ArrayList<Comment>();
		Comment comm = null;
		for (int i = 0; i < 20; i++) {
			comm = new Comment();
			comm.setCommentId(i + "");
			comm.setCommentTime(DateUtil.formatDate(new Date(i)));
			comm.setUser(HappyFishingApplication.getInstance().getUser_2());
			comm.setContent("content" + i);
			commentlist.add(comm);
		}
		return commentlist;
	}

}
