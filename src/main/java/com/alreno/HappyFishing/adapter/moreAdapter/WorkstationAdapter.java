/*
 * List adapter for contact stations. getView inflates workstation_item only when no row is
 * recycled and caches its three TextViews in a ViewHolder set as the view's tag. Each call then
 * fills name, address and phone from the Workstation at that position in mList.
 */
package com.alreno.HappyFishing.adapter.moreAdapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Workstation;
import com.alreno.comm.adapter.ArrayListAdapter;

/**
 * 联络站列表: each row shows the station's name, address and phone numbers.
 */
public class WorkstationAdapter extends ArrayListAdapter<Workstation> {

	public WorkstationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			// The stored context is cast to Activity to reach its inflater, so the adapter must be
			// built with an Activity.
			view = ((Activity) mContext).getLayoutInflater().inflate(
					R.layout.workstation_item, null);
			holder.name = (TextView) view.findViewById(R.id.workstation_name);
			holder.address = (TextView) view.findViewById(R.id.workstation_address);
			holder.mobile = (TextView) view.findViewById(R.id.workstation_mobile);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// No null check: a null element in mList throws when its name is read.
		Workstation workstation = mList.get(pos);
		holder.name.setText(workstation.getName());
		// The address lives on the station's Geo; with no Geo the row gets null, which a TextView
		// shows as empty text, so a recycled row never keeps an old address.
		holder.address.setText(workstation.getGeo() != null ? workstation
				.getGeo().getAddress() : null);
		holder.mobile.setText(workstation.getMobile());
		return view;
	}

	public static class ViewHolder {
		public TextView name;
		public TextView address;
		public TextView mobile;
	}

}
