/*
 * Shows a full-screen popup holding a list of strings, placed below an anchor view. Callers fill
 * the list with setItems, which also stores the row to highlight, attach item-click and dismiss
 * listeners, and then call showAsDropDown. The inner adapter reads the shared selectedPoint field
 * when it draws each row, so the highlight follows the latest setItems call. Tapping the container
 * around the list closes the popup.
 */
package com.alreno.HappyFishing.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alreno.HappyFishing.R;
import com.alreno.comm.adapter.ArrayListAdapter;

import java.util.ArrayList;

public class PopMenu {
	private PopupWindow popupWindow;
	private ListView listView;
	private PopAdapter mAdapter;
	private Context context;
	/**
	 * Row index drawn in red. A value past the end of the list highlights nothing.
	 */
	private int selectedPoint;


	public static PopMenu getInstance(Context context) {
		return new PopMenu(context);
	}

	public PopMenu(final Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
		listView = (ListView) view.findViewById(R.id.listView);
		LinearLayout popupViewCont= (LinearLayout) view.findViewById(R.id.popup_view_cont);
		// Dismisses the popup when the surrounding container is tapped.
		popupViewCont.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				
			}
		});
		mAdapter = new PopAdapter(context);
		listView.setAdapter(mAdapter);
		// The popup fills the parent in both directions, with the black_overlay color as its
		// backdrop behind the list.
		popupWindow = new PopupWindow(view,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.black_overlay));
		popupWindow.setAnimationStyle(R.style.PopupAnimation1);
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		popupWindow.setOnDismissListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(listener);
	}

	public void setItems(String[] strItems,int selectedPoint) {
		// A negative index is clamped to 0, so passing -1 highlights the first item.
		this.selectedPoint = selectedPoint<0?0:selectedPoint;
		mAdapter.setList(strItems);
	}

	public void setItems(ArrayList<String> items,int selectedPoint) {
		this.selectedPoint = selectedPoint<0?0:selectedPoint;
		mAdapter.setList(items);
	}

	public void addItems(String[] items) {
	}

	public void addItem(String item) {
	}

	public void showAsDropDown(View parent) {		
		// Focus and outside touch are set after the popup is shown, so update() is needed to apply
		// them to the window that is already showing.
		popupWindow.showAsDropDown(parent, 0, 0);
		// 使其聚集
		popupWindow.setFocusable(true);
		// 设置允许在外点击消失
		popupWindow.setOutsideTouchable(true);
		//刷新状态
		popupWindow.update();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}


	private final class PopAdapter extends ArrayListAdapter<String> {

		public PopAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh simple_list_item_1 row, so a row never keeps red text
			// from an earlier position.
			View View = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, null);
			TextView groupItem = (TextView) View.findViewById(android.R.id.text1);
			// highlight the selected entry
			if(selectedPoint==position){
				groupItem.setTextColor(Color.RED);
			}
			groupItem.setText(mList.get(position));
			return View;
		}

	}
}
