/*
 * Flattens sections into one list in which each section takes a header row followed by its items.
 * Every flat position is mapped back to a section and an in-section index by walking the sections
 * from the start. The BaseAdapter methods are final and route to the section-based methods that
 * subclasses implement; header rows have view type 1 and item rows type 0.
 */
package com.alreno.comm.widget.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 分组列表的适配器。列表中每组先是一行组头，后面是该组的各行；
 * 子类按(组, 组内位置)提供数据和view。
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract View getItemView(int section, int position,
			View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView,
			ViewGroup parent);

	@Override
	public final int getCount() {
		int count = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Each section adds one row for its header, so sections of sizes 2 and 0 give a count
			// of 4.
			count += getCountForSection(i) + 1;
		}
		return count;
	}

	@Override
	public final Object getItem(int position) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		return positionInSection == -1 ? null : getItem(section,
				positionInSection);
	}

	@Override
	public final long getItemId(int position) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		return positionInSection == -1 ? -1 : getItemId(section,
				positionInSection);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int positionInSection = getPositionInSectionForPosition(position);
		if (positionInSection == -1) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, positionInSection, convertView, parent);
	}

	@Override
	public final int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * @return 列表位置所在的组
	 */
	public final int getSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			// Example with sections of sizes 2 and 3: positions 0-2 belong to section 0, with 0 as
			// its header, and positions 3-6 belong to section 1, with 3 as its header. Position 5
			// maps to section 1, index 1.
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				return i;
			}
			sectionStart = sectionEnd;
		}
		// A position outside every section falls back to section 0.
		return 0;
	}

	/**
	 * @return 列表位置在组内的位置，组头为-1
	 */
	public final int getPositionInSectionForPosition(int position) {
		int sectionStart = 0;
		for (int i = 0; i < getSectionCount(); i++) {
			int sectionEnd = sectionStart + getCountForSection(i) + 1;
			if (position >= sectionStart && position < sectionEnd) {
				return position - sectionStart - 1;
			}
			sectionStart = sectionEnd;
		}
		// Out of range gives 0, which reads as an item rather than a header.
		return 0;
	}

	public final boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) == -1;
	}
}
