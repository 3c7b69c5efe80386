/*
 * Feeds a sectioned list with pinned headers from a list of maps, where each map is one section. A
 * map's optional "group" string fills the section header, and its optional "rows" list of strings
 * supplies the items. setList swaps in new data and calls notifyDataSetChanged. getSectionCount
 * treats a null list as zero sections, while the other methods index the list directly and expect
 * it to be set. Rows in the first two sections show an icon.
 */
package com.alreno.HappyFishing.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.comm.widget.pinnedheaderlistview.SectionedBaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class CityListAdapter extends SectionedBaseAdapter {

	private ArrayList<HashMap<String, Object>> list = null;
	private Context context;

	public CityListAdapter(Context context) {
		this.context = context;
	}

	public void setList(ArrayList<HashMap<String, Object>> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ArrayList<HashMap<String, Object>> getList() {
		return list;
	}

	@Override
	public int getCountForSection(int section) {
		// A section with no "rows" key counts zero items, so only its header is shown. The
		// unchecked cast throws ClassCastException if "rows" holds something other than an
		// ArrayList.
		HashMap<String, Object> map = list.get(section);
		int count = 0;
		if (map.containsKey("rows")) {
			ArrayList<String> lists = (ArrayList<String>) map.get("rows");
			count = lists.size();
		}
		return count;
	}

	@Override
	public Object getItem(int section, int position) {
		HashMap<String, Object> map = list.get(section);
		if (map.containsKey("rows")) {
			ArrayList<String> lists = (ArrayList<String>) map.get("rows");
			// A negative position returns null instead of reaching ArrayList.get. A position past
			// the end still throws IndexOutOfBoundsException.
			if (position >= 0) {
				return lists.get(position);
			}
		}
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		// The id is only the position inside its section, so sections share ids 0, 1, 2 and so on.
		return position;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			// The stored context is cast to Activity, so the constructor must receive an Activity.
			// The header method below takes its inflater from the parent's context instead.
			LayoutInflater vi = (LayoutInflater) ((Activity) context)
					.getLayoutInflater();
			convertView = vi.inflate(R.layout.city_list_item, null);
		}

		HashMap<String, Object> map = list.get(section);
		if (map.containsKey("rows")) {
			ImageView imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			// The icon is hidden first so that a recycled row never keeps another section's icon.
			// Section 0 then gets the gps drawable, section 1 gets top, and every later section
			// stays hidden.
			imageView1.setVisibility(View.INVISIBLE);
			if (section == 0) {
				imageView1.setVisibility(View.VISIBLE);
				imageView1.setImageResource(R.drawable.gps);
			} else if (section == 1) {
				imageView1.setVisibility(View.VISIBLE);
				imageView1.setImageResource(R.drawable.top);
			} else {
				imageView1.setVisibility(View.INVISIBLE);
			}

			ArrayList<String> lists = (ArrayList<String>) map.get("rows");

			TextView text1 = (TextView) convertView.findViewById(R.id.text1);
			// If a map has no "rows", this is skipped and a recycled row keeps its previous text.
			text1.setText(lists.get(position));
		}
		return convertView;
	}

	@Override
	public int getSectionCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) parent.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.city_list_item_header, null);
		}
		HashMap<String, Object> map = list.get(section);
		// A header whose map has no "group" keeps whatever text its recycled view last showed.
		if (map.containsKey("group")) {
			String group = (String) map.get("group");
			TextView textView = (TextView) convertView
					.findViewById(R.id.item_catalog);
			textView.setText(group);
		}
		return convertView;
	}

}
