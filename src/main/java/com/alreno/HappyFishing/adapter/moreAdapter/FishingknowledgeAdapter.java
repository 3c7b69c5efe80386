package com.alreno.HappyFishing.adapter.moreAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Fishingknowledge;
import com.alreno.comm.adapter.ArrayListAdapter;

/**
 * 钓鱼知识/订购详情列表: each row shows the article's title and date. The content is HTML and is
 * shown only by DetailsActivtiy.
 */
public class FishingknowledgeAdapter extends ArrayListAdapter<Fishingknowledge> {

	public FishingknowledgeAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.fishingknowledge_item, null);
			holder.title = (TextView) view.findViewById(R.id.knowledge_title);
			holder.date = (TextView) view.findViewById(R.id.knowledge_date);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Fishingknowledge fishingknowledge = mList.get(pos);
		holder.title.setText(fishingknowledge.getTitle());
		// The server may send the literal text "null" for a missing date.
		String date = fishingknowledge.getDate();
		holder.date.setText(!TextUtils.isEmpty(date) && !date.equals("null") ? date : "");
		return view;
	}

	public static class ViewHolder {
		public TextView title;
		public TextView date;
	}

}
