/*
 * Lists the user's own comments with their content, a star rating and the comment time. Rows are
 * reused through a ViewHolder kept in each row's tag, and each field is written only when it has a
 * usable value.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.comm.adapter.ArrayListAdapter;

public class UserMyCommtentsAdapter extends ArrayListAdapter<Comment> {

    public UserMyCommtentsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // The context must be an Activity, since it is cast to reach its layout inflater.
            view = ((Activity) mContext).getLayoutInflater().inflate(R.layout.user_comment_reservoir_item, null);
            holder._name = (TextView) view.findViewById(R.id._name);
            holder._score = (RatingBar) view.findViewById(R.id._score);
            holder._date = (TextView) view.findViewById(R.id._date);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Comment info = mList.get(pos);
        String name = info.getContent();
        String date = info.getCommentTime();
        // The cast to int drops any fractional star value, so half stars never show; e.g. 3.7
        // becomes 3.
        float score = (int) info.getStar();
        // The comment content goes into the _name view. Empty content, a negative score or an
        // empty date leaves a recycled row's earlier value in place.
        if (!TextUtils.isEmpty(name)) {
            holder._name.setText(name);
        }
        if (score >= 0) {
            holder._score.setRating(score);
        }
        if (!TextUtils.isEmpty(date)) {
            holder._date.setText(date);
        }

        return view;
    }

    public static class ViewHolder {
        public TextView _date;
        public TextView _name;
        public RatingBar _score;

    }

}
