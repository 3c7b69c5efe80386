/*
 * Lists the locally stored browsing history and lets the user open, delete or clear its entries.
 * onCreate loads every record through UserHistoryServiceImpl into the adapter. Tapping an entry
 * dispatches on its type to the matching detail screen. A long press asks before deleting that one
 * entry, and the header's right button asks before clearing them all. After each delete or clear,
 * the list is queried again from the store and the adapter is refreshed, so the screen mirrors
 * what is stored rather than being edited in place.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.bulk.BulkDetailsFragmentActivity;
import com.alreno.HappyFishing.activity.finshpoint.FinshPointDetailsActivity;
import com.alreno.HappyFishing.activity.finshpoint.TackleShopDetailsActivity;
import com.alreno.HappyFishing.activity.information.ActivitiesDetailActivity;
import com.alreno.HappyFishing.activity.information.InformationDetailActivity;
import com.alreno.HappyFishing.adapter.userAdapter.UserHistoryAdapter;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.History;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.services.impl.UserHistoryServiceImpl;
import com.alreno.comm.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 浏览历史
 */
public class UserHistoryActivity extends BaseActivity {
	private ListView history_lv;
	private UserHistoryAdapter userhistoryadapter = null;
	/**
	 * These fields hold the payload of the most recently tapped entry; only the click handler uses
	 * them.
	 */
	private Activities activities = null;
	private Information information = null;
	private FishingPoint fishingPoint = null;
	private TackleShop tackleShop = null;
	private Bulk bulk = null;

	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, UserHistoryActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_history_activity);
		headerView.initHeaderView();
		setHeadTitle("浏览历史");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The right header button asks for confirmation before wiping all history.
		setDefaultRightImageButton(R.drawable.clear_btn, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog();

			}
		});

		history_lv = (ListView) findViewById(R.id.user_history_lv);
		userhistoryadapter = new UserHistoryAdapter(UserHistoryActivity.this);
		// Loaded synchronously from the store on the UI thread before the adapter is attached to
		// the list.
		userhistoryadapter.setList(getDate());
		history_lv.setAdapter(userhistoryadapter);

		history_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				History history = new History();
				history = (History) ((Adapter) parent.getAdapter())
						.getItem(position);
				// Only the five listed types launch a screen. Any other type, or a null payload
				// for the matched type, makes the tap do nothing.
				if (history != null) {
					switch (history.getType()) {
					case ACTIVITIES:
						activities = history.getActivities();
						if (activities != null) {
							ActivitiesDetailActivity.launch(
									UserHistoryActivity.this, activities);
						}
						break;
					case INFOMATION:
						information = history.getInformation();
						if (information != null) {
							InformationDetailActivity.lunch(
									UserHistoryActivity.this, information);
						}
						break;
					case FISHINGPOINT:
						fishingPoint = history.getFishingPoint();
						if (fishingPoint != null) {
							// Fishing points and tackle shops pass getPointId as a string, and
							// bulk deals pass getId; activities and information pass the whole
							// object.
							FinshPointDetailsActivity.launch(
									UserHistoryActivity.this,
									"" + fishingPoint.getPointId());
						}
						break;
					case TACKLESHOP:
						tackleShop = history.getTackleShop();
						if (tackleShop != null) {
							TackleShopDetailsActivity.launch(
									UserHistoryActivity.this,
									tackleShop.getPointId() + "");
						}
						break;
					case TUAN:
						bulk = history.getBulk();
						if (bulk != null) {
							BulkDetailsFragmentActivity.launch(
									UserHistoryActivity.this,
									bulk.getId() + "");
						}
						break;
					}
				}

			}
		});
		history_lv
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						History history = (History) ((Adapter) parent
								.getAdapter()).getItem(position);
						if (history != null) {
							Deteledialog(history);
						}
						// Returning true consumes the long press, so it is not also delivered as a
						// normal item click.
						return true;
					}
				});
	}

	/**
	 * 获取历史记录
	 * 
	 * @return
	 */
	private ArrayList<History> getDate() {
		// Reads every stored record on each call; used for the first load and after each change.
		return UserHistoryServiceImpl.getInstance(UserHistoryActivity.this)
				.queryAllHistory();
	}

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserHistoryActivity.this);
		builder.setMessage("你确定要清空历史记录吗？");
		builder.setTitle("温馨提示");
		builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		// Only the positive button touches the store; the negative one just dismisses the dialog.
		builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Cleared here, not on HistoryUtils' thread, so the reload below shows what is
				// actually stored.
				UserHistoryServiceImpl.getInstance(UserHistoryActivity.this).clearHistory();
				userhistoryadapter.setList(getDate());
				userhistoryadapter.notifyDataSetChanged();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * history is captured as final so the positive button deletes exactly the entry that was
	 * long-pressed, even though the dialog outlives the listener call.
	 */
	private void Deteledialog(final History history) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserHistoryActivity.this);
		builder.setMessage("你确定有删除这条记录吗？");
		builder.setTitle("提示");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.setPositiveButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// 删除的是一条历史记录
				UserHistoryServiceImpl.getInstance(UserHistoryActivity.this).deleteHistory(
						history);
				// Same reload-then-notify order as the clear action, so the removed row disappears
				// only once the store no longer returns it.
				userhistoryadapter.setList(getDate());
				userhistoryadapter.notifyDataSetChanged();
			}
		});
		builder.create();
		builder.show();
	}
}
