/*
 * Binds each Activities entry in the inherited list to a row showing a rounded thumbnail, a title,
 * a joined count and how far away the end time is. Each row's ViewHolder is stored in the row's
 * tag, so the child views are looked up by id only when the row is first inflated and reused after
 * that.
 */
package com.alreno.HappyFishing.adapter.informationAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.utils.DateUtil;

public class InfoActFragmentAdapater extends ArrayListAdapter<Activities> {

	public InfoActFragmentAdapater(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// The adapter's context is cast to Activity to get its inflater, so it must be built
			// with an Activity or this cast throws.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.information_activities_fragment_item, null);
			holder.info_head = (ImageView) convertView
					.findViewById(R.id.info_head);
			holder.info_title = (TextView) convertView
					.findViewById(R.id.info_title);
			holder.joindeNumber = (TextView) convertView
					.findViewById(R.id.info_joindeNumber);
			holder.endTimeTextView = (TextView) convertView
					.findViewById(R.id.info_time);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Activities info = mList.get(position);
		if (info != null) {

			displayImage(info.getThumbUrl(), holder.info_head,
					AppConfig.IMAGE_ROUND);
			if (!TextUtils.isEmpty(info.getTitle())) {
				holder.info_title.setText(info.getTitle());
			}
			// The joined count is shown with a fixed suffix, so a count of 12 displays as "12人参加".
			holder.joindeNumber.setText(String.valueOf(info.getJoinedNum())
					+ "人参加");
			
			// DateUtil parses the end time with the pattern "yyyy-MM-dd HH:mm:ss", and the text it
			// returns is shown unchanged.
			String difference=DateUtil.calculateDaysDifference(info.getEndTime(),"yyyy-MM-dd HH:mm:ss");
			holder.endTimeTextView.setText(difference);
		}
		return convertView;
	}

	public static class ViewHolder {
		private ImageView info_head;
		private TextView info_title, joindeNumber,endTimeTextView;
	}

}
