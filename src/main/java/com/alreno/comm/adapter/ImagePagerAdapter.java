/*
 * Feeds a ViewPager with one image fragment per path, passing each fragment the same click
 * listener, flag and optional target size. The host calls setList after changing the list. Every
 * page then reports POSITION_NONE, so the pager rebuilds its fragments from the new list and a
 * removed path no longer shows.
 */
package com.alreno.comm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.alreno.comm.activity.fragment.ImageViewFragment;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private static final String tag = ImagePagerAdapter.class.getSimpleName();
	private ImageSize imageSize;

	private ArrayList<String> images;

	private boolean isAttarcher = true;

	private View.OnClickListener listener;

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public ImagePagerAdapter(FragmentManager fm, ArrayList<String> images, View.OnClickListener listener) {
		super(fm);
		this.images = images;
		this.listener = listener;
	}

	public ImagePagerAdapter(FragmentManager fm, ArrayList<String> images, boolean isAttarcher, ImageSize imageSize, View.OnClickListener listener) {
		super(fm);
		this.imageSize = imageSize;
		this.images = images;
		this.isAttarcher = isAttarcher;
		this.listener = listener;
	}

	/**
	 * The list is stored by reference, so later changes made by the caller are seen on the next
	 * refresh.
	 */
	public void setList(ArrayList<String> list){
		this.images = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public Fragment getItem(int position) {
		ImageViewFragment fragment = ImageViewFragment.newInstance(images.get(position), isAttarcher,imageSize);
		fragment.setOnClickListener(listener);
		return fragment;
	}

	/**
	 * Reporting no fixed position for any fragment makes notifyDataSetChanged recreate every page.
	 * Without it, pages whose index survived a removal would keep their old images.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public int getCount() {
		// A null list counts as zero pages.
		return images == null ? 0 : images.size();
	}
}
