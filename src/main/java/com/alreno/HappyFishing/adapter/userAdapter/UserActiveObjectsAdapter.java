/*
 * A filterable, checkable list of users with optional section headers built from the first letter
 * of each name's spelling. setList points both the shown list and the filter source at the base
 * class's list; a filter pass builds a new shown list from the source by name or pinyin match, and
 * getCount, getItem and getView all read the shown list. Ticks live in the public state map by
 * position, and publishResults carries them across a filter change through userState, keyed by
 * User, so they follow the users rather than the rows. This class never adds a tick itself; it
 * only reads and remaps state.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.utils.PingYinUtil;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 好友列表适配器
 */
public class UserActiveObjectsAdapter extends ArrayListAdapter<User>implements Filterable{
	
	private static final String tag = UserActiveObjectsAdapter.class.getSimpleName();

	/**
	 * When false the header view is set GONE at inflation and getView never touches it again.
	 */
	private boolean isShow = false;
	/**
	 * activeObjects is the list currently shown and oldActiveObjects the full list every filter
	 * pass searches; both start empty, so getCount is 0 until setList is called.
	 */
	private ArrayList<User> activeObjects= new ArrayList<User>();
	private ArrayList<User> oldActiveObjects = new ArrayList<User>();
	/**
	 * Keyed by position in the list currently shown; the keys are moved to the users' new
	 * positions when a filter result is published. Any stored value, even false, shows the row as checked.
	 */
	public HashMap<Integer, Boolean> state = new HashMap<Integer, Boolean>();// 记录每一项的勾选状态
	/**
	 * Check state by user, so that positions in state can be moved to the rows' new positions
	 * when the filtered list changes.
	 */
	private HashMap<User, Boolean> userState = new HashMap<User, Boolean>();
	/**
	 * Held as a field but only meaningful inside getView, where it is reassigned on every call.
	 */
	ViewHolder viewHolder = null;



	public UserActiveObjectsAdapter(Context context, boolean isShow) {
		super(context);
		this.isShow = isShow;
		this.mContext = context;
	}

	@Override
	public void setList(ArrayList<User> list) {
		// After this both fields refer to mList itself, not a copy. state is not cleared, so
		// existing ticks stay on the same positions of the new list.
		super.setList(list);
		activeObjects = mList;
		oldActiveObjects = activeObjects;
	}
	 
	@Override
	public int getCount() {
		return activeObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return activeObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_activeobjects_item, null);
			viewHolder = new ViewHolder();
			viewHolder.user_friends_item_catalog = (TextView) convertView.findViewById(R.id.user_friends_item_catalog);

			// A row inflated with isShow false keeps a hidden header for its whole life, because
			// the isShow block below is skipped on every bind.
			if(!isShow)
				viewHolder.user_friends_item_catalog.setVisibility(View.GONE);
			viewHolder.user_friends_item_nick = (TextView) convertView.findViewById(R.id.user_nick);
			viewHolder.user_friends_item_head = (ImageView) convertView.findViewById(R.id.user_head);	

			viewHolder.user_activeobjects = (CheckBox) convertView.findViewById(R.id.user_activeobjects);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final User user = (User) activeObjects.get(position); 
		String catalog = PingYinUtil.converterToFirstSpell(user.getName());
		// Cut to one character so it compares as a single letter against the previous row's.
		if(catalog.length()>1) catalog = catalog.substring(0, 1);
		
		if (isShow) {
			// A header shows on row 0 and on any row whose letter differs from the row above, so
			// only adjacent rows group: letters A, B, A give three headers, while A, A, B give
			// headers on rows 0 and 2.
			if (position == 0) {
				viewHolder.user_friends_item_catalog.setVisibility(View.VISIBLE);
				viewHolder.user_friends_item_catalog.setText(catalog);
			} else {
				String lastCatalog;
				if (position - 1 >= 0) {
					lastCatalog = PingYinUtil.converterToFirstSpell(activeObjects.get(position - 1).getName());
				} else {
					lastCatalog = "";
				}
				if(lastCatalog.length()>1) lastCatalog = lastCatalog.substring(0, 1);
				
				if (catalog.equals(lastCatalog)) {
					viewHolder.user_friends_item_catalog.setVisibility(View.GONE);
				} else {
					viewHolder.user_friends_item_catalog.setVisibility(View.VISIBLE);
					viewHolder.user_friends_item_catalog.setText(catalog);
				}
			}
		}


		viewHolder.user_friends_item_nick.setText(user.getName());
		// An empty head URL sets the placeholder, so a recycled row does not show the previous
		// user's avatar.
		if (!TextUtils.isEmpty(user.getHead())) {
			displayImage(user.getHead(), viewHolder.user_friends_item_head,AppConfig.IMAGE_ROUND);
		} else {
			viewHolder.user_friends_item_head.setImageResource(R.drawable.empty);
		}


		// This is set on every bind because a recycled checkbox keeps its last state. An absent
		// key or an unticked row leaves it unchecked.
		viewHolder.user_activeobjects.setChecked(state.get(position) == null ? false : state.get(position));


		return convertView;
	}
	 


	public static class ViewHolder {
		public TextView user_friends_item_catalog;
		public TextView user_friends_item_nick;
		public ImageView user_friends_item_head;
		public CheckBox user_activeobjects;

	}
	
	
	
	
	@Override
	public Filter getFilter() {
		Filter filter = new Filter() {

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,FilterResults results) {
				if(results!=null){
					ArrayList<User> newObjects = (ArrayList<User>) results.values;
					// Old per-user entries for the rows now shown are dropped first, so a tick
					// removed while this list was shown is not restored from a stale entry.
					for (User shown : activeObjects) {
						userState.remove(shown);
					}
					// Each valid position in state is saved under the User at that position; keys
					// outside the shown list are ignored and so are lost.
					for (Integer key : state.keySet()) {
						if (key != null && key >= 0 && key < activeObjects.size()) {
							userState.put(activeObjects.get(key), state.get(key));
						}
					}
					// Positions are rebuilt for the new list: a user ticked at row 2 who lands at
					// row 0 gives state {0=true}. Users filtered out keep their entry in
					// userState, so they come back ticked when a later filter shows them.
					state.clear();
					for (int i = 0; i < newObjects.size(); i++) {
						Boolean checked = userState.get(newObjects.get(i));
						if (checked != null) {
							state.put(i, checked);
						}
					}
					activeObjects = newObjects;
					// An empty result invalidates the list instead of just refreshing it.
					if (activeObjects.size() > 0) {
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
				// Runs off the UI thread as Filter requires, and always searches the full list
				// from setList rather than the last result, so widening a query brings rows back.
				// Matching is a case-sensitive substring test on the name, then on its pinyin; an
				// empty query matches every user.
				for (int i = 0; i < oldActiveObjects.size(); i++) {
					User user = (User) oldActiveObjects.get(i);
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
