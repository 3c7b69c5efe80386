/*
 * Each image cell is a bare CENTER_CROP ImageView filled through displayImage, and one extra cell
 * after them shows the add icon. All cells share one GridView.LayoutParams object, which
 * setItemHeight replaces before asking the grid to redraw.
 */
package com.alreno.HappyFishing.adapter.userAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.alreno.HappyFishing.R;
import com.alreno.comm.adapter.ArrayListAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 发布界面选中图片的九宫格：每张图片一格(图片uri，如file://...)，最后一格为添加图片。
 * 格子宽度由GridView决定，高度由setItemHeight设置。
 */
public class MoodImagesGrideViewAdapter extends ArrayListAdapter<String> {

	/**
	 * Stays 0 until setItemHeight gets another height; until then the params fill the cell in both
	 * directions.
	 */
	private int mItemHeight = 0;
	private int mNumColumns = 0;
	private GridView.LayoutParams mImageViewLayoutParams;

	public MoodImagesGrideViewAdapter(Context context) {
		super(context);
		mImageViewLayoutParams = new GridView.LayoutParams(
				GridView.LayoutParams.MATCH_PARENT,
				GridView.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 图片数 + 1(添加图片)
	 */
	@Override
	public int getCount() {
		// For example three images give 4 cells, positions 0 to 2 being images and 3 the add cell;
		// an empty list still shows the add cell.
		return super.getCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it returns null.
		return position < super.getCount() ? mList.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		// Set on every call so a recycled view picks up the current height after setItemHeight.
		imageView.setLayoutParams(mImageViewLayoutParams);
		if (position < super.getCount()) {
			displayImage(mList.get(position), imageView);
		} else {
			// 最后一格：添加图片
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.add_image);
		}
		return imageView;
	}

	/**
	 * 设置格子高度(像素)
	 */
	public void setItemHeight(int height) {
		// An unchanged height returns early to skip a needless redraw.
		if (height == mItemHeight) {
			return;
		}
		mItemHeight = height;
		mImageViewLayoutParams = new GridView.LayoutParams(
				GridView.LayoutParams.MATCH_PARENT, mItemHeight);
		notifyDataSetChanged();
	}

	/**
	 * Only stored for getNumColumns; nothing in this adapter reads it.
	 */
	public void setNumColumns(int numColumns) {
		mNumColumns = numColumns;
	}

	public int getNumColumns() {
		return mNumColumns;
	}
}
