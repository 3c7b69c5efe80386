/*
 * Shows users as leaderboard rows with a name, a round avatar and a score, plus a position badge
 * when the adapter is built in ranking mode. A recycled row has its text, avatar and badge cleared
 * before it is bound, so no value from the previous user remains.
 */
package com.alreno.HappyFishing.adapter.moreAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.comm.adapter.ArrayListAdapter;

public class LeaderboardAdapter extends ArrayListAdapter<User>{
	
	/**
	 * Fixed at construction. When true, each row shows a rank badge; when false, the badge is
	 * invisible.
	 */
	private boolean isRanking=false;

	public LeaderboardAdapter(Context context,boolean isRanking) {
		super(context);
		this.isRanking=isRanking;
	}
	
	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.leaderboard_item, null);
			
			holder.name=(TextView)view.findViewById(R.id.name);
			holder.head=(ImageView)view.findViewById(R.id.head);
			
			holder.leaderboard=(TextView)view.findViewById(R.id.leaderboard);
			holder.ranking=(TextView)view.findViewById(R.id.ranking);
			view.setTag(holder);
		}else {
			holder = (ViewHolder) view.getTag();
			// Resetting the reused views here matters because later steps set some fields only
			// conditionally, such as the name when it is non-empty.
			holder.name.setText(null);
			holder.leaderboard.setText(null);
			holder.head.setImageDrawable(null);
			holder.ranking.setText(null);
			holder.ranking.setBackgroundDrawable(null);
		}
		User user = (User) mList.get(pos);
		if (user != null) {
			if (!TextUtils.isEmpty(user.getName())) {
				holder.name.setText(user.getName());
			}
			
			// A score of zero or below shows "0分", and a positive score shows its value, so 35
			// becomes "35分".
			if (user.getUserscore()>0) {
				holder.leaderboard.setText( user.getUserscore()+ "分");
			}else {
				holder.leaderboard.setText("0分");
			}

			if (!TextUtils.isEmpty(user.getHead())) {
				displayImage(user.getHead(),holder.head,AppConfig.IMAGE_ROUND);
			} else {
				holder.head.setImageBitmap(null);
			}
			
			// Positions are 0-based. The first three rows use the gold, silver and copper
			// drawables with no text. Later rows show the 1-based rank on a plain badge, so
			// position 3 shows "4".
			if (isRanking) {
				holder.ranking.setVisibility(View.VISIBLE);
				if (pos==0) {
					holder.ranking.setBackgroundResource(R.drawable.gold);
				}else if (pos==1) {
					holder.ranking.setBackgroundResource(R.drawable.silver);
				}else if (pos==2) {
					holder.ranking.setBackgroundResource(R.drawable.copper);
				}else {
					holder.ranking.setText(pos+1+"");
					holder.ranking.setBackgroundResource(R.drawable.reproduction);
				}
			}else {
				// INVISIBLE hides the badge but keeps its space in the layout.
				holder.ranking.setVisibility(View.INVISIBLE);
			}
			
		}
		return view;
	}

	public static class ViewHolder {
		public TextView name;
		public ImageView head;
		public TextView leaderboard;
		public TextView ranking;
	}

}
