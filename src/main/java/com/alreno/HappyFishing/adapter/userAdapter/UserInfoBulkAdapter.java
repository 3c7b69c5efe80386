/*
 * Shows the user's saved group-buy delivery addresses: name, mobile, a joined region-and-street
 * line and a radio button. On every bind the stored "bulk_id" preference is read and compared with
 * each address's id. Rows whose id matches are checked. mapstate is public and shared with
 * callers, and getView reads only whether it is null.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;

import java.util.HashMap;

public class UserInfoBulkAdapter extends ArrayListAdapter<UserBulkAddress> {

    /**
     * Only its nullness matters here. When null, every row that does not match the stored id is
     * checked too.
     */
    public HashMap<Integer, Boolean> mapstate = new HashMap<Integer, Boolean>();

    public UserInfoBulkAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        if (convertView == null) {
            mHolder = new ViewHolder();
            // The context must be an Activity, since it is cast to reach its layout inflater.
            convertView = ((Activity) mContext).getLayoutInflater()
                    .inflate(R.layout.userinfo_bulk_item, null);
            mHolder.userinfo_bulkname = (TextView) convertView.findViewById(R.id.userinfo_bulkname);
            mHolder.userinfo_bulkmobile = (TextView) convertView.findViewById(R.id.userinfo_bulkmobile);
            mHolder.userinfo_bulkaddres = (TextView) convertView.findViewById(R.id.userinfo_bulkaddres);
            mHolder.radio_btn_state = (RadioButton) convertView.findViewById(R.id.radio_btn_state);
            // Made visible once at inflation, so every row shows a selection button.
            mHolder.radio_btn_state.setVisibility(View.VISIBLE);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        UserBulkAddress userbulkinfo = mList.get(position);
        String bulkname = userbulkinfo.getUsername();
        String bulkmobile = userbulkinfo.getUsermobile();
        String bulkaddress = userbulkinfo.getUseraddress();
        Geo geo = userbulkinfo.getGeo();
        // Name and mobile are written only when non-empty. An empty value leaves whatever text a
        // recycled row had.
        if (!TextUtils.isEmpty(bulkname)) {
            mHolder.userinfo_bulkname.setText(bulkname);
        }
        if (!TextUtils.isEmpty(bulkmobile)) {
            mHolder.userinfo_bulkmobile.setText(bulkmobile);
        }
        // Cleared first, so a row with no Geo or no street address shows an empty address line.
        mHolder.userinfo_bulkaddres.setText("");
        if (geo != null) {
            // Each non-empty region part is followed by a comma. For province P, city C, an empty
            // area and street S, the text becomes "P,C,S".
            StringBuffer sbf = new StringBuffer();
            if (!TextUtils.isEmpty(geo.getProvince())) {
                sbf.append(geo.getProvince() + ",");
            }
            if (!TextUtils.isEmpty(geo.getCity())) {
                sbf.append(geo.getCity() + ",");
            }
            if (!TextUtils.isEmpty(geo.getArea())) {
                sbf.append(geo.getArea() + ",");
            }
            // An empty street address shows nothing, even when region parts exist, because the
            // joined text is written only here.
            if (!TextUtils.isEmpty(bulkaddress)) {
                mHolder.userinfo_bulkaddres.setText(sbf + bulkaddress);
            }
        }
        // Defaults to 0 when nothing is stored, so an address whose id is 0 would be checked.
        int id = SystemPreferences.getInt("bulk_id", 0);
        if (userbulkinfo.getAddressId() == id) {
            mHolder.radio_btn_state.setChecked(true);
        } else {
            if (mapstate == null)
                mHolder.radio_btn_state.setChecked(true);
            else
                mHolder.radio_btn_state.setChecked(false);


        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView userinfo_bulkname;
        public TextView userinfo_bulkmobile;
        public TextView userinfo_bulkaddres;
        public RadioButton radio_btn_state;

    }

}
