/*
 * Lists friend users with an optional letter header above each group, and filters them by name or
 * pinyin. setList points both users (the rows actually shown) and oldUsers (the pool the filter
 * searches) at the base class's mList. getCount, getItem and getView read users, while
 * performFiltering always scans oldUsers. publishResults swaps only users, so a later broader
 * query can match the full list again. A header appears whenever a row's first letter differs from
 * the row above. A letter therefore gets a single header only when its rows are adjacent.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.utils.CheckIsApproveUtil;
import com.alreno.HappyFishing.utils.PingYinUtil;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserFriendsAdapter extends ArrayListAdapter<User> implements Filterable {
	private static final String tag = UserFriendsAdapter.class.getSimpleName();
	
	/**
	 * Fixed at construction. When false, the header view is hidden as each row is inflated and
	 * never touched again, so no letter headers appear.
	 */
	private boolean isShow = false;

    /**
     * Starts as an empty list so getCount returns 0 before setList is called. Replaced by each
     * filter result.
     */
    private ArrayList<User> users = new ArrayList<User>();
    /**
     * Holds the unfiltered list the filter searches. Only setList changes it, so filtering never
     * shrinks it.
     */
    private ArrayList<User> oldUsers = new ArrayList<User>();
	
	public UserFriendsAdapter(Context context,boolean isShow){
		super(context);
		this.isShow = isShow;
		this.mContext = context;
	}

    @Override
    public void setList(ArrayList<User> list) {
        super.setList(list);
        // Both fields take the same list object as mList, so before any filtering the rows shown
        // and the filter's pool are identical.
        this.users = mList;
        this.oldUsers = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Kept as a field rather than a local, so it holds the holder of the last row bound. Each call
     * reassigns it before use.
     */
    ViewHolder viewHolder = null;
    @Override
	public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_friends_item, null);
            viewHolder = new ViewHolder();
            viewHolder.user_friends_item_catalog = (TextView) convertView
                    .findViewById(R.id.user_friends_item_catalog);
            // Hiding happens only on inflation. This is enough because isShow cannot change, so
            // recycled views keep the hidden state.
            if (!isShow) {
                viewHolder.user_friends_item_catalog.setVisibility(View.GONE);
            }


            viewHolder.user_friends_item_nick = (TextView) convertView
                    .findViewById(R.id.user_nick);
            viewHolder.user_friends_item_head = (ImageView) convertView
                    .findViewById(R.id.user_head);
            viewHolder.approve_iv = (ImageView) convertView
                    .findViewById(R.id.approve_iv);
            // Starts INVISIBLE so it keeps its layout space. checkoutIsApprove is then given the
            // view for each row.
            viewHolder.approve_iv.setVisibility(View.INVISIBLE);
            viewHolder.distance = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.signature = (TextView) convertView.findViewById(R.id.signature);
            convertView.setTag(viewHolder);
        }else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }

        final User user = users.get(position);
        // 检查是否是认证用户
        CheckIsApproveUtil.checkoutIsApprove(user,viewHolder.approve_iv);

        String catalog = PingYinUtil.converterToFirstSpell(user.getName());

        // Only the first character is kept as the letter, e.g. a result of "abc" becomes "a".
        if (catalog.length() > 1) {
            catalog = catalog.substring(0, 1);
        }

        if (isShow) {

            // The first row has no row above it, so it always shows its letter.
            if (position == 0) {
                viewHolder.user_friends_item_catalog.setVisibility(View.VISIBLE);
                viewHolder.user_friends_item_catalog.setText(catalog);
            } else {
                String lastCatalog = "";
                if ((position - 1) >= 0) {
                    lastCatalog = PingYinUtil.converterToFirstSpell(users.get(position - 1).getName());
                }
                if (lastCatalog.length() > 1) {
                    lastCatalog = lastCatalog.substring(0, 1);
                }
                // For rows whose letters are a, a, b, rows 0 and 2 show a header and row 1 hides
                // it. Both branches set visibility because a recycled view may carry either state.
                if (catalog.equals(lastCatalog)) {
                    viewHolder.user_friends_item_catalog.setVisibility(View.GONE);
                } else {
                    viewHolder.user_friends_item_catalog.setVisibility(View.VISIBLE);
                    viewHolder.user_friends_item_catalog.setText(catalog);
                }

            }
        }




		viewHolder.user_friends_item_nick.setText(user.getName());
		// An empty head path falls back to the placeholder drawable, so a recycled row does not
		// keep another user's avatar.
		if (!TextUtils.isEmpty(user.getHead())) {
			displayImage(user.getHead(),
					viewHolder.user_friends_item_head, AppConfig.IMAGE_ROUND);
		}else{
			viewHolder.user_friends_item_head.setImageResource(R.drawable.empty);
		}
		
		// The raw float is shown with 米 appended, e.g. 350.5 gives "350.5米". A zero or negative
		// distance hides the label.
		if (user.getDistance() > 0.0f) {
			viewHolder.distance.setVisibility(View.VISIBLE);
			viewHolder.distance.setText(user.getDistance()+ "米");
		}else{
			viewHolder.distance.setVisibility(View.GONE);
		}
		
		// The signature is hidden when empty and shown otherwise, so a recycled row never keeps an
		// old signature.
		if (TextUtils.isEmpty(user.getSignature())) {
			viewHolder.signature.setVisibility(View.GONE);
		}else{
			viewHolder.signature.setVisibility(View.VISIBLE);
			viewHolder.signature.setText(user.getSignature());
		}
		return convertView;
	}

    static class ViewHolder {
    	TextView user_friends_item_catalog;
        TextView user_friends_item_nick;
        ImageView user_friends_item_head;
        ImageView approve_iv;
        public TextView distance;
        public TextView signature;
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call, but every instance reads and writes this adapter's
        // users and oldUsers fields.
        Filter filter = new Filter() {
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // Per the Android Filter contract this runs on the UI thread, after
                // performFiltering has run in the background. The filtered list replaces users,
                // leaving oldUsers intact. An empty result invalidates the list instead of
                // refreshing it.
                if (results != null) {
                    // has the filtered values
                    users = (ArrayList<User>) results.values;
                    if (users.size() > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            }

            protected FilterResults performFiltering(CharSequence constraint) {
                Logger.i(tag, "performFiltering:" + constraint);
                FilterResults results = new FilterResults();
                ArrayList<User> result = new ArrayList<User>();
                // A user matches when the constraint is a substring of the raw name or of its
                // pinyin. An empty constraint is contained in every string, so it returns every
                // user.
                for (int i = 0; i < oldUsers.size(); i++) {
                    User user = oldUsers.get(i);
                    if (user.getName().contains(constraint)
                            || PingYinUtil.getPingYin(user.getName())
                            .contains(constraint)) {
                        result.add(user);
                    }
                }

                results.values = result;
                results.count = result.size();

                return results;
            }
        };
        return filter;
    }

}
