/*
 * Binds each Activities item of the adapter's list to a row showing its title, its thumbnail and a
 * status text chosen by comparing today's date with the item's start and end dates. getView reuses
 * a row view when it is given one, finds the child views only once and keeps them in a ViewHolder
 * stored as the view's tag. Images load through displayImage from ArrayListAdapter, and new rows
 * come from mContext's layout inflater, so the adapter must be built with an Activity.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.comm.adapter.ArrayListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UserPartucupateActivitiesAdapter extends ArrayListAdapter<Activities>{

	public UserPartucupateActivitiesAdapter(Context context) {
		super(context);
	}
	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	public static class ViewHolder {
		public TextView partucupate_title;
		public ImageView partucupate_image;
		public TextView partucupate_state;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			// Casting mContext to Activity throws ClassCastException if the adapter was built with
			// any other Context.
			view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_partucupate_activities_item, null);
			holder.partucupate_title = (TextView) view.findViewById(R.id.partucupate_title);
			holder.partucupate_image = (ImageView) view.findViewById(R.id.partucupate_image);
			holder.partucupate_state = (TextView) view.findViewById(R.id.partucupate_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Activities as = new Activities();
		as= mList.get(pos);
		if (as!=null) {
			if (!TextUtils.isEmpty(as.getTitle())) {
				holder.partucupate_title.setText(as.getTitle());
			}
			if (!TextUtils.isEmpty(as.getThumbUrl())) {
				displayImage(as.getThumbUrl(), holder.partucupate_image);
			}
			if (!TextUtils.isEmpty(as.getStartTime())&&!TextUtils.isEmpty(as.getEndTime())) {
				try {
					Date start = new SimpleDateFormat("yyyy-MM-dd").parse(as.getStartTime());
					Date end = new SimpleDateFormat("yyyy-MM-dd").parse(as.getEndTime());
					// Formatting today's date and parsing it back drops the time of day and leaves
					// midnight, so all three dates compare at day level. For example, when the end
					// date equals today, currDate equals end, the first test fails, and the row
					// falls through to the third branch.
					String curr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
					Date currDate = new  SimpleDateFormat("yyyy-MM-dd").parse(curr);
					// A start or end string that does not match yyyy-MM-dd makes parse throw,
					// which is caught below and leaves the state text unchanged.
					if (currDate.getTime()>end.getTime()) {
						holder.partucupate_state.setText("活动已结束");
						
					}else if (currDate.getTime()<start.getTime()) {
						long days = (start.getTime()-currDate.getTime())/(1000*3600*24);
						holder.partucupate_state.setText("活动还没开始");
					}else if (end.getTime()>=currDate.getTime()) {
						long days = (end.getTime()-currDate.getTime())/(1000*3600*24);
						holder.partucupate_state.setText("活动正在进行中");
					}
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (java.text.ParseException e) {
					e.printStackTrace();
				}
			}
		}
		return view;
	}

}
