/*
 * Shows TuanOrder rows with the title, the purchased quantity and the order time. A ViewHolder
 * kept in the view tag avoids repeated findViewById calls on recycled rows.
 */
package com.alreno.HappyFishing.adapter.bulkAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.comm.adapter.ArrayListAdapter;

public class MyBulkAdapter extends ArrayListAdapter<TuanOrder> {

	public MyBulkAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		ViewHolder holder;

		if (view == null) {
			holder = new ViewHolder();
			// mContext is cast to Activity, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity) (mContext))
					.getLayoutInflater();
			view = inflater.inflate(R.layout.mybulk_item, null);
			holder.bulk_title = (TextView) view.findViewById(R.id.title);
			holder.bulk_number = (TextView) view.findViewById(R.id.number);
			holder.bulk_date = (TextView) view.findViewById(R.id.time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		TuanOrder order = mList.get(pos);
		// A null entry leaves a recycled row showing its previous values.
		if (order != null) {

			// Each field is cleared when empty, so recycled rows never show stale text.
			if (!TextUtils.isEmpty(order.getTuanTitle())) {
				holder.bulk_title.setText(order.getTuanTitle());
			} else {
				holder.bulk_title.setText("");
			}

			// A quantity of zero or less shows nothing. Otherwise the number follows a fixed
			// label, so 3 shows the label then "3".
			if (order.getOrderNum() > 0) {
				holder.bulk_number.setText("已购买数量:" + order.getOrderNum());
			} else {
				holder.bulk_number.setText("");
			}

			if (!TextUtils.isEmpty(order.getOrderTime())) {
				holder.bulk_date.setText(order.getOrderTime());
			} else {
				holder.bulk_date.setText("");
			}
		}
		return view;
	}

	public static class ViewHolder {
		public TextView bulk_title;
		public TextView bulk_number;
		public TextView bulk_date;
	}
}
