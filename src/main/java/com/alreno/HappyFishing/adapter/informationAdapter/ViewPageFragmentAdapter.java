/*
 * Supplies a ViewPager with one page for each fragment in a list, in list order, and gives no page
 * titles.
 */
package com.alreno.HappyFishing.adapter.informationAdapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class ViewPageFragmentAdapter extends FragmentPagerAdapter {
	private int mCount = 0;
	private ArrayList<Fragment> alllist = new ArrayList<Fragment>();

	/**
	 * With this constructor the fragment list starts empty, so the pager has zero pages.
	 */
	public ViewPageFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	public ViewPageFragmentAdapter(FragmentManager fm,
			ArrayList<Fragment> alllist) {
		super(fm);
		this.alllist = alllist;
		mCount = alllist.size();
	}

	@Override
	public Fragment getItem(int position) {
		return alllist.get(position);
	}

	@Override
	public int getCount() {
		// The page count is the current size of the fragment list.
		return alllist.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

	/**
	 * Only counts from 1 to 10 are accepted, and each accepted count triggers a refresh. Any other
	 * value is ignored.
	 */
	public void setCount(int count) {
		if (count > 0 && count <= 10) {
			mCount = count;
			notifyDataSetChanged();
		}
	}
}
