/*
 * Binds Information items to rows showing an image and a title. Views are reused through a
 * ViewHolder kept in each row's tag.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Information;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserInformationAdapter extends ArrayListAdapter<Information> {

    public UserInformationAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The context must be an Activity, since it is cast to reach its layout inflater.
            view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_information_item, null);
            holder.information_image = (ImageView) view.findViewById(R.id.information_image);
            holder.information_title = (TextView) view.findViewById(R.id.information_title);
            // Storing the holder in the tag lets recycled views skip the findViewById lookups on
            // later calls.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Information info = mList.get(pos);
        String infoImageUir = info.getImageUri();
        String infoTitle = info.getTitle();
        // Image and title are set only when non-empty. Otherwise they are cleared so a recycled row
        // does not keep the previous item's content.
        if (!TextUtils.isEmpty(infoImageUir)) {
            // Uses the two-argument displayImage, without the round option the other list adapters
            // pass.
            displayImage(infoImageUir, holder.information_image);
        } else {
            holder.information_image.setImageDrawable(null);
        }
        if (!TextUtils.isEmpty(infoTitle)) {
            holder.information_title.setText(infoTitle);
        } else {
            holder.information_title.setText("");
        }
        return view;
    }

    public static class ViewHolder {
        public ImageView information_image;
        public TextView information_title;
    }

}
