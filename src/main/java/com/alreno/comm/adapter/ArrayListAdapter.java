/*
 * Backs a list view with an ArrayList held by reference. setList stores the list and refreshes the
 * view. getCount and getItem read it, and a null list counts as empty. Item ids are simply
 * positions.
 */
package com.alreno.comm.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alreno.comm.LeheApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;

/**
 * 列表适配器基类，子类只需实现getView。
 * setList保存传入的列表本身(不复制)，并刷新界面。
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected ArrayList<T> mList;

	public ArrayListAdapter(Context context) {
		this.mContext = context;
	}

	public void setList(ArrayList<T> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public void setList(T[] list) {
		// The array is copied into a new list, so later changes to the array do not reach the
		// adapter.
		ArrayList<T> arrayList = new ArrayList<T>(list.length);
		for (T t : list) {
			arrayList.add(t);
		}
		setList(arrayList);
	}

	public ArrayList<T> getList() {
		return mList;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 显示圆角图片
	 * 
	 * @param roundPx
	 *            圆角半径(像素)
	 */
	protected void displayImage(String url, ImageView imageView, int roundPx) {
		// Starts from a copy of the application's default display options and only swaps in a
		// rounded-corner displayer with radius roundPx.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cloneFrom(LeheApplication.getInstance()
						.getDisplayImageOptionsBuilder().build())
				.displayer(new RoundedBitmapDisplayer(roundPx)).build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 按默认配置显示图片
	 */
	protected void displayImage(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
