/*
 * A filterable list of followed users with section headers from the first letter of each name's
 * spelling. setList points the shown list and the filter source at the base class's list;
 * performFiltering picks users from the source whose name or pinyin contains the query, and
 * publishResults swaps that result in as the shown list that getCount, getItem and getView read.
 * getView puts a header letter above the first row of each run of equal letters.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.utils.PingYinUtil;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;

public class UserAttentionAdapter extends ArrayListAdapter<User> implements Filterable{
	
	private static final String tag = UserAttentionAdapter.class.getSimpleName();

	/**
	 * usersattention is the list on screen and oldUsersattention the full list each filter
	 * searches; both start empty, so nothing shows before setList.
	 */
	private ArrayList<User> usersattention=new ArrayList<User>();
	private ArrayList<User> oldUsersattention= new ArrayList<User>();
	ViewHolder viewHolder = null;

	public UserAttentionAdapter(Context context) {
		super(context);
		this.mContext=context;

	}

	@Override
	public void setList(ArrayList<User> list) {
		super.setList(list);
		// Both fields now refer to mList; a filter later replaces only usersattention, so the
		// source stays the full list.
		usersattention = mList;
		oldUsersattention = usersattention;
	}

	@Override
	public int getCount() {
		return usersattention.size();
	}

	 
	@Override
	public Object getItem(int position) {
		return usersattention.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the filtered list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_attention_item, null);
			viewHolder = new ViewHolder();
			viewHolder.user_attention_item_catalog = (TextView) convertView.findViewById(R.id.user_attention_item_catalog);
			viewHolder.user_attention_item_nick = (TextView) convertView.findViewById(R.id.user_attention_item_nick);
			viewHolder.user_attention_item_head =(ImageView) convertView.findViewById(R.id.user_attention_item_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final User user = (User) usersattention.get(position);
		// Needs a non-empty spelling, since substring(0, 1) throws on an empty string; the same
		// holds for the previous row's name below.
		String catalog = PingYinUtil.converterToFirstSpell(user.getName()).substring(0, 1);
		// Row 0 always gets a header; later rows get one only when their letter differs from the
		// row above, e.g. A, A, B show headers on rows 0 and 2.
		if (position == 0) {
			viewHolder.user_attention_item_catalog.setVisibility(View.VISIBLE);
			viewHolder.user_attention_item_catalog.setText(catalog);
		} else {
			String lastCatalog;
			if (position - 1 >= 0) {
				lastCatalog = PingYinUtil.converterToFirstSpell(usersattention.get(position - 1).getName()).substring(0, 1);
			} else {
				lastCatalog = " ";
			}
			if (catalog.equals(lastCatalog)) {
				viewHolder.user_attention_item_catalog.setVisibility(View.GONE);
			} else {
				viewHolder.user_attention_item_catalog.setVisibility(View.VISIBLE);
				viewHolder.user_attention_item_catalog.setText(catalog);
			}
		}
				
		viewHolder.user_attention_item_nick.setText(user.getName());
		return convertView;
	}
	
	static class ViewHolder {
		TextView user_attention_item_catalog;
		TextView user_attention_item_nick;
		ImageView user_attention_item_head;
	}

	
	
	
	@Override
	public Filter getFilter() {
		
		Filter filter = new Filter() {
			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {
				if(results!=null){
					// Only the shown list is replaced; the source from setList is left alone, so
					// the next search starts from every user again.
					usersattention=(ArrayList<User>) results.values;
					// An empty result invalidates the list rather than refreshing it.
					if(usersattention.size()>0){
						notifyDataSetChanged();
					} else {
						notifyDataSetInvalidated();
					}
				}
			}

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				Logger.i(tag, "performFiltering:" + constraint);
				FilterResults results = new FilterResults();
				ArrayList<User> result = new ArrayList<User>();
				// Runs off the UI thread; a user matches when the query is a case-sensitive
				// substring of the name or of its pinyin, and an empty query matches everyone.
				for (int i=0; i<oldUsersattention.size(); i++) {
					User user = (User) oldUsersattention.get(i);
					if (user.getName().contains(constraint)) {
						result.add(user);
					}else if(PingYinUtil.getPingYin(user.getName()).contains(constraint)){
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
