/*
 * Renders browsing history rows, each showing a title, a rounded thumbnail and a fixed Chinese
 * type label. getView reads each History's object type and picks the matching object: activity,
 * information, fishing point, tackle shop or group buy. It then writes that object's title field
 * and image into the recycled holder. The five object fields keep the last object of each kind
 * that was bound. Each case reassigns its field before reading it.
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
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.History;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.comm.adapter.ArrayListAdapter;

import java.util.ArrayList;

public class UserHistoryAdapter extends ArrayListAdapter<History> {
    private static final String tag = UserHistoryAdapter.class.getSimpleName();
    private Activities activities = null;
    private Information information = null;
    private FishingPoint fishingPoint = null;
    private TackleShop tackleShop = null;
    private Bulk bulk = null;

    public UserHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;

        if (convertView == null) {
            mHolder = new ViewHolder();

            // The context given to the constructor must be an Activity, since it is cast here to
            // reach its layout inflater.
            convertView = ((Activity) mContext).getLayoutInflater()
                    .inflate(R.layout.user_history_item, null);
            mHolder.title = (TextView) convertView.findViewById(R.id.title);
            mHolder.Viewimage = (ImageView) convertView.findViewById(R.id.image);
            mHolder.type = (TextView) convertView.findViewById(R.id.type);
            mHolder.date = (TextView) convertView.findViewById(R.id.date);
            // The date view is hidden once at inflation and never filled, so history rows show no
            // date.
            mHolder.date.setVisibility(View.GONE);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        History history = new History();
        history = mList.get(pos);
        // A null entry skips all binding, so a recycled row keeps whatever it showed before.
        if (history != null) {
            History.ObjectType type = history.getType();
            switch (type) {
                case ACTIVITIES:
                    activities = history.getActivities();
                    // When the object is null nothing is rewritten, not even the type label.
                    if (activities != null) {
                        // Titles are set only when non-empty. Otherwise the title is cleared so the
                        // recycled row does not keep the earlier one.
                        if (!TextUtils.isEmpty(activities.getTitle())) {
                            mHolder.title.setText(activities.getTitle());
                        } else {
                            mHolder.title.setText("");
                        }
                        // A missing thumbnail clears the bitmap, so a recycled row does not show
                        // the previous entry's picture.
                        if (!TextUtils.isEmpty(activities.getThumbUrl())) {
                            displayImage(activities.getThumbUrl(), mHolder.Viewimage, AppConfig.IMAGE_ROUND);
                        } else {
                            mHolder.Viewimage.setImageBitmap(null);
                        }
                        mHolder.type.setText("活动");
                    }
                    break;
                case INFOMATION:
                    information = history.getInformation();
                    if (information != null) {
                        if (!TextUtils.isEmpty(information.getTitle())) {
                            mHolder.title.setText(information.getTitle());
                        } else {
                            mHolder.title.setText("");
                        }

                        // Information entries take their image from getImageUri rather than a
                        // thumbnail URL.
                        if (!TextUtils.isEmpty(information.getImageUri())) {
                            displayImage(information.getImageUri(), mHolder.Viewimage, AppConfig.IMAGE_ROUND);
                        } else {
                            mHolder.Viewimage.setImageBitmap(null);
                        }
                        mHolder.type.setText("资讯");
                    }
                    break;
                case FISHINGPOINT:
                    fishingPoint = history.getFishingPoint();
                    if (fishingPoint != null) {
                        if (!TextUtils.isEmpty(fishingPoint.getName())) {
                            mHolder.title.setText(fishingPoint.getName());
                        } else {
                            mHolder.title.setText("");
                        }

                        ArrayList<String> images = fishingPoint.getImages();

                        // Only the first stored image is used, e.g. images [p, q] shows p. A null
                        // or empty list clears the picture.
                        if (images != null && images.size() > 0) {
                            String imageUri = fishingPoint.getImages().get(0);
                            displayImage(imageUri, mHolder.Viewimage, AppConfig.IMAGE_ROUND);
                        } else {
                            mHolder.Viewimage.setImageBitmap(null);
                        }
                        mHolder.type.setText("钓点");
                    }
                    break;
                case TACKLESHOP:
                    tackleShop = history.getTackleShop();
                    if (tackleShop != null) {
                        if (!TextUtils.isEmpty(tackleShop.getName())) {
                            mHolder.title.setText(tackleShop.getName());
                        } else {
                            mHolder.title.setText("");
                        }
                        if (!TextUtils.isEmpty(tackleShop.getThumbUrl())) {
                            displayImage(tackleShop.getThumbUrl(), mHolder.Viewimage, AppConfig.IMAGE_ROUND);
                        } else {
                            mHolder.Viewimage.setImageBitmap(null);
                        }
                        mHolder.type.setText("钓具店");
                    }
                    break;
                case TUAN:
                    bulk = history.getBulk();
                    // This case reads bulk with no null check, so a TUAN history must carry a
                    // Bulk.
                    if (!TextUtils.isEmpty(bulk.getTuanTitle())) {
                        mHolder.title.setText(bulk.getTuanTitle());
                    } else {
                        mHolder.title.setText("");
                    }
                    if (!TextUtils.isEmpty(bulk.getTuanImageUri())) {
                        displayImage(bulk.getTuanImageUri(), mHolder.Viewimage, AppConfig.IMAGE_ROUND);
                    } else {
                        mHolder.Viewimage.setImageBitmap(null);
                    }
                    mHolder.type.setText("团购");
                    break;
                // Types not handled above leave every view of a recycled row unchanged.
                default:
                    break;
            }
        }

        return convertView;
    }

    public static class ViewHolder {
        public TextView title;
        public ImageView Viewimage;
        public TextView type;
        public TextView date;

    }


}
