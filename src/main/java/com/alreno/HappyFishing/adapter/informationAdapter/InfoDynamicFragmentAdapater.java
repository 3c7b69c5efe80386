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
import com.alreno.HappyFishing.model.Information;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.utils.DateUtil;

/**
 * Shows each Information item as a news row with a thumbnail, title and publish time.
 */
public class InfoDynamicFragmentAdapater extends ArrayListAdapter<Information> {

	public InfoDynamicFragmentAdapater(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			// The context is cast to Activity, so this adapter has to be built with an Activity.
			convertView = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.information_dynamic_fragment_item, null);
			holder.info_head = (ImageView) convertView
					.findViewById(R.id.info_head);
			holder.info_title = (TextView) convertView
					.findViewById(R.id.info_title);
			holder.info_time = (TextView) convertView
					.findViewById(R.id.info_time);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Information info = mList.get(position);
		if (info != null) {
			displayImage(info.getImageUri(), holder.info_head,
					AppConfig.IMAGE_ROUND);
			holder.info_title.setText(info.getTitle());
			// getTimeState needs a non-empty "yyyy-MM-dd HH:mm:ss" string; a row without a time
			// shows none rather than the recycled row's.
			if (!TextUtils.isEmpty(info.getTime())) {
				holder.info_time.setText(DateUtil.getTimeState(info.getTime()));
			} else {
				holder.info_time.setText("");
			}
		}
		return convertView;
	}

	public static class ViewHolder {
		private ImageView info_head;
		private TextView info_title, info_time;
	}

}
