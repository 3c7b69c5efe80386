/*
 * Lists users with avatar, approval badge, nickname, a distance label and signature. getView binds
 * each User and passes the distance to calculateLineDistance. That method maps the distance to a
 * label for the next 100-step up to 1000, and a single label beyond that.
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
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserListAdapter extends ArrayListAdapter<User> {
    private static final String tag = UserListAdapter.class.getSimpleName();

    public UserListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // The context must be an Activity, since it is cast to reach its layout inflater.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_list_item, null);
            holder.head = (ImageView) convertView.findViewById(R.id.user_head);
            holder.nick = (TextView) convertView.findViewById(R.id.user_nick);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.signature = (TextView) convertView.findViewById(R.id.signature);
            holder.approve_iv = (ImageView) convertView.findViewById(R.id.approve_iv);
            // Starts INVISIBLE so it keeps its layout space before checkoutIsApprove is given the
            // view for each row.
            holder.approve_iv.setVisibility(View.INVISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final User user = mList.get(position);
        // A null entry skips binding, so a recycled row keeps the previous user's content.
        if (user != null) {
            if (!TextUtils.isEmpty(user.getHead())) {
                displayImage(user.getHead(), holder.head, AppConfig.IMAGE_ROUND);
            } else {
                // The placeholder replaces any avatar left on a recycled row.
                holder.head.setImageResource(R.drawable.empty);
            }
            // 检查是否是认证用户
            CheckIsApproveUtil.checkoutIsApprove(user, holder.approve_iv);

            holder.nick.setText(user.getName());

            // Zero counts as a valid distance and gets the lowest label. Only negative values hide
            // the label.
            if (user.getDistance() >= 0) {
                holder.distance.setVisibility(View.VISIBLE);
                holder.distance.setText(calculateLineDistance(user.getDistance()));
            } else {
                holder.distance.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(user.getSignature())) {
                holder.signature.setVisibility(View.GONE);
            } else {
                holder.signature.setVisibility(View.VISIBLE);
                holder.signature.setText(user.getSignature());
            }
        }
        return convertView;
    }

    /**
     * 根据距离设置距离标签
     */
    private String calculateLineDistance(float distance) {
        String characterDistance = distance + "米以内";

        // Bounds are inclusive: 100 gives 100米以内, 100.5 gives 200米以内, 1000 gives 1000米以内 and
        // 1000.1 gives 大于1000米. NaN fails every comparison, so it also ends in the last branch.
        if (distance <= 100) {
            characterDistance = "100米以内";
        } else if (distance <= 200) {
            characterDistance = "200米以内";
        } else if (distance <= 300) {
            characterDistance = "300米以内";
        } else if (distance <= 400) {
            characterDistance = "400米以内";
        } else if (distance <= 500) {
            characterDistance = "500米以内";
        } else if (distance <= 600) {
            characterDistance = "600米以内";
        } else if (distance <= 700) {
            characterDistance = "700米以内";
        } else if (distance <= 800) {
            characterDistance = "800米以内";
        } else if (distance <= 900) {
            characterDistance = "900米以内";
        } else if (distance <= 1000) {
            characterDistance = "1000米以内";
        } else {
            characterDistance = "大于1000米";
        }
        return characterDistance;
    }

    public static class ViewHolder {
        public TextView nick;
        public ImageView head;
        public ImageView approve_iv;
        public TextView distance;
        public TextView signature;
    }
}
