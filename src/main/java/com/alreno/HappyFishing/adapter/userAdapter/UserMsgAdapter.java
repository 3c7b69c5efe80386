/*
 * Message list adapter: each row's title, time and content TextViews are found once, kept in a
 * ViewHolder set as the view's tag, and refilled from the UserMessage at that position whenever
 * the row is shown or recycled.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.UserMessage;
import com.alreno.comm.adapter.ArrayListAdapter;

/**
 * 消息列表: each row shows a message's title, time and content.
 */
public class UserMsgAdapter extends ArrayListAdapter<UserMessage> {

	public UserMsgAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// Casts the context to Activity for its inflater; a non-Activity context fails here.
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.user_msg_item, null);
			holder.title = (TextView) view.findViewById(R.id.msg_title);
			holder.time = (TextView) view.findViewById(R.id.msg_time);
			holder.content = (TextView) view.findViewById(R.id.msg_text);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// No null check: a null element in mList throws when its title is read.
		UserMessage message = mList.get(pos);
		holder.title.setText(message.getTitle());
		holder.time.setText(message.getAddTime());
		holder.content.setText(message.getContent());
		return view;
	}

	public static class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView content;
	}

}
