/*
 * Lists bulk address entries with a checkbox on each row for choosing entries to delete. The
 * selection lives in the public map state, keyed by list position. Each bind builds the address
 * text from the province, city and area with commas, followed by the street address. A checkbox
 * click toggles the row's entry in state, and every bind reapplies the checked state from the map,
 * so recycled rows show their own selection. Because keys are positions, state lines up with rows
 * only while the list order stays the same.
 */
package com.alreno.HappyFishing.adapter.bulkAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.model.Geo;

import java.util.HashMap;

public class BulkDeleteAddressAdapter extends
		ArrayListAdapter<UserBulkAddress> {

	/**
	 * Only true is ever stored, and deselecting removes the key, so the presence of a key alone
	 * marks a row as selected.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();
	public BulkDeleteAddressAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// mContext is cast to Activity, so the adapter must be built with an Activity.
			LayoutInflater inflater = ((Activity) (mContext))
					.getLayoutInflater();
			convertView = inflater.inflate(R.layout.userinfo_bulk_item, null);
			holder.userinfo_bulkname = (TextView) convertView
					.findViewById(R.id.userinfo_bulkname);
			holder.userinfo_bulkmobile = (TextView) convertView
					.findViewById(R.id.userinfo_bulkmobile);
			holder.userinfo_bulkaddres = (TextView) convertView
					.findViewById(R.id.userinfo_bulkaddres);
			holder.checkbox_state = (CheckBox) convertView
					.findViewById(R.id.checkbox_state);
			holder.checkbox_state.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		UserBulkAddress userbulkinfo = mList.get(pos);
		String bulkname = userbulkinfo.getUsername();
		String bulkmobile = userbulkinfo.getUsermobile();
		String bulkaddress = userbulkinfo.getUseraddress();
		Geo geo = userbulkinfo.getGeo();

		// An empty name or mobile leaves the text that a recycled view already held.
		if (!TextUtils.isEmpty(bulkname)){
			holder.userinfo_bulkname.setText(bulkname);
		}
		if (!TextUtils.isEmpty(bulkmobile)){
			holder.userinfo_bulkmobile.setText(bulkmobile);
		}
		
		// The address is cleared first, so a row with no geo or no street address shows blank
		// instead of a recycled row's address.
		holder.userinfo_bulkaddres.setText("");
		if (geo != null) {
			StringBuffer sbf = new StringBuffer();
			if (!TextUtils.isEmpty(geo.getProvince())) {
				// Each non-empty part adds a trailing comma. For example, province "A", an empty
				// city, area "B" and address "C" give "A,B,C".
				sbf.append(geo.getProvince() + ",");
			}
			if (!TextUtils.isEmpty(geo.getCity())) {
				sbf.append(geo.getCity() + ",");
			}
			if (!TextUtils.isEmpty(geo.getArea())) {
				sbf.append(geo.getArea() + ",");
			}
			// With an empty street address, the province, city and area prefix is dropped too, and
			// the field stays cleared.
			if (!TextUtils.isEmpty(bulkaddress)){
				holder.userinfo_bulkaddres.setText(sbf + bulkaddress);
			}
		}
		
		// tag 1 means the row is currently selected
		holder.checkbox_state.setTag(state.get(pos) != null ? 1 : 0);
		// A new listener is set on every bind and captures this pos, so a recycled checkbox
		// toggles the row it now shows. The listener reads the tag rather than isChecked, and
		// flips the tag together with the map so that both stay in step.
		holder.checkbox_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int tag = (Integer) v.getTag();
				if (tag != 1) {
					state.put(pos, true);
                    v.setTag(1);
				} else {
					state.remove(pos);
                    v.setTag(0);
				}
			}
		});
		// The checked state is applied after the listener is set. setChecked does not fire an
		// OnClickListener, so binding never changes state.
		holder.checkbox_state.setChecked(state.get(pos) == null ? false : true);


		return convertView;
	}

	public static class ViewHolder {
		public TextView userinfo_bulkname;
		public TextView userinfo_bulkmobile;
		public TextView userinfo_bulkaddres;
		public CheckBox checkbox_state;
	}
}
