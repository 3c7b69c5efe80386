/*
 * Binds Point items, which can be FishingPoint or TackleShop, into one shared row layout. Each row
 * shows an image, name, fee label, rating, distance, type or review status, and two counters. Two
 * flags fixed in the constructor control the output: isDistace turns on the distance label, and
 * ischeck replaces the type text with a review status taken from getPointStatus. Images load
 * through the inherited displayImage with AppConfig.IMAGE_ROUND. A ViewHolder in the view tag
 * saves lookups on recycled rows.
 */
package com.alreno.HappyFishing.adapter.finshpointAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.Point;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.comm.adapter.ArrayListAdapter;

import java.util.ArrayList;

public class FishingPointAdapter extends ArrayListAdapter<Point> {

    /**
     * Set once in the constructor and read on every bind, so changing either flag means building a
     * new adapter.
     */
    private boolean isDistace = false;
    private boolean ischeck = false;

    public FishingPointAdapter(Context context,boolean isDistace,boolean ischeck) {
        super(context);
        this.isDistace = isDistace;
        this.ischeck = ischeck;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup arg2) {
        ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            // mContext is cast to Activity, so the adapter must be built with an Activity.
            LayoutInflater inflater = ((Activity) (mContext))
                    .getLayoutInflater();
            convertView = inflater.inflate(R.layout.user_catchsome_item, null);
            holder.catchsome_image = (ImageView) convertView
                    .findViewById(R.id.catchsome_image);
            holder.catchsome_title = (TextView) convertView
                    .findViewById(R.id.catchsome_title);
            holder.catchsome_price = (TextView) convertView
                    .findViewById(R.id.catchsome_price);

            holder.ratingBarScore = (RatingBar) convertView
                    .findViewById(R.id.ratingBarScore);

            holder.finshpoint_details_waters = (TextView) convertView
                    .findViewById(R.id.finshpoint_details_waters);
            holder.distance = (TextView) convertView
                    .findViewById(R.id.distance);

            holder.fishshop_details_come = (TextView) convertView
                    .findViewById(R.id.finshpoint_details_come);
            holder.fishshop_details_attention = (TextView) convertView
                    .findViewById(R.id.finshpoint_details_attention);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Point point = mList.get(pos);

        ArrayList<String> images = point.getImages();
        String imageUri = "";
        // Only the first image is used. With no images, the bitmap is set to null so a recycled
        // row drops its old picture.
        if (images != null && images.size() > 0) {
            imageUri = point.getImages().get(0);
        }

        String title = point.getName();
        String price = point.getCost();
        double score = point.getStar();
        String type = point.getType();
        int strdistance =  point.getDistance();
        String come = point.getCollectionCount();
        String attention = point.getCheckCount();


        if (!TextUtils.isEmpty(imageUri)) {
            displayImage(imageUri, holder.catchsome_image,
                    AppConfig.IMAGE_ROUND);
        } else {
            holder.catchsome_image.setImageBitmap(null);
        }

        // An empty title keeps the recycled row's previous title.
        if (!TextUtils.isEmpty(title)) {
            holder.catchsome_title.setText(title);
        }

        // For a FishingPoint, any non-empty cost that does not contain the temp string shows the
        // charged label. An empty cost, or one containing temp, shows temp itself. Plain Point
        // items leave the price view untouched.
        if (point instanceof FishingPoint) {
            String temp = "免费";
            if (!TextUtils.isEmpty(price) && !price.contains(temp)) {
                holder.catchsome_price.setText("收费");
            } else {
                holder.catchsome_price.setText(temp);
            }
        } else if (point instanceof TackleShop) {
            holder.catchsome_price.setVisibility(View.GONE);
        }

        // A negative star keeps the recycled rating bar's previous value.
        if (score >= 0) {
            holder.ratingBarScore.setRating((float) score);
        }

        // The distance is an int divided by 1000f, so 2500 shows "2.5KM" and 0 shows "0.0KM". A
        // negative value or a cleared flag hides the label.
        if (strdistance >= 0  && isDistace == true) {
            holder.distance.setVisibility(View.VISIBLE);
            holder.distance.setText(strdistance/1000f+"KM");
        } else {
            holder.distance.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(type)) {
            holder.finshpoint_details_waters.setVisibility(View.VISIBLE);
            // With ischeck set, status 1 and status 2 each map to their own label, and every other
            // value maps to a third. This runs only when the type is non-empty.
            if(ischeck == true){
                if (point.getPointStatus() == 1){
                    holder.finshpoint_details_waters.setText("已审核");
                }else if (point.getPointStatus() == 2){
                    holder.finshpoint_details_waters.setText("审核中");
                }else{
                    holder.finshpoint_details_waters.setText("已关闭");
                }
            }else {
                holder.finshpoint_details_waters.setText(type);
            }
        }else {
            // INVISIBLE keeps the view's space in the row, unlike GONE used for the distance.
            holder.finshpoint_details_waters.setVisibility(View.INVISIBLE);
        }


        // Both counters arrive as strings. When empty, they keep the recycled row's earlier text.
        if (!TextUtils.isEmpty(come)) {
            holder.fishshop_details_come.setText(come);
        }

        if (!TextUtils.isEmpty(attention)) {
            holder.fishshop_details_attention.setText(attention);
        }

        return convertView;
    }

    public static class ViewHolder {
        public ImageView catchsome_image;
        public TextView catchsome_title;
        public TextView catchsome_price;

        public RatingBar ratingBarScore;

        public TextView finshpoint_details_waters;
        public TextView distance;

        public TextView fishshop_details_come;
        public TextView fishshop_details_attention;
    }
}
