/*
 * Shows a paged list of Fishingknowledge records in a PullToRefreshListView and loads them through
 * IInformationContentProvide.getDgInfoList. onCreate sets up the list, and getDate(0) then fetches
 * the first page. Each pull from the end calls getDate(1) for the next page. Both calls share the
 * fishingknowledges list: direction 0 results go to the front, direction 1 results go to the back,
 * and the whole list is then handed to the adapter. Tapping a row sends its title, date line and
 * content to DetailsActivtiy.jsonToString.
 */
package com.alreno.HappyFishing.activity.more;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.moreAdapter.FishingknowledgeAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Fishingknowledge;
import com.alreno.HappyFishing.provide.IInformationContentProvide;
import com.alreno.HappyFishing.provide.impl.InformationContentProvideImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;

public class OrderInformationActivity extends BaseActivity {


	private FishingknowledgeAdapter orderinformationAdapter = null;
	private PullToRefreshListView refresh_lv;
    /**
     * Holds the rows loaded so far, in display order; its first and last ids are the paging
     * cursors used by getDate.
     */
    ArrayList<Fishingknowledge> fishingknowledges=new ArrayList<Fishingknowledge>();
	
	public static void launch(Activity activity) {
		Intent intent = new Intent(activity, OrderInformationActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fishingknowledge_activity);
		initHeadView();
		setHeadTitle("订购详情");
		setDefaultLeftImageButton(0, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		orderinformationAdapter = new FishingknowledgeAdapter(this);
		refresh_lv = (PullToRefreshListView) findViewById(R.id.refresh_lv);
		listSetLoadProgressView(refresh_lv.getRefreshableView(), "");
		refresh_lv.setAdapter(orderinformationAdapter);
		// Only pulling from the end is enabled, and a pull loads the next page; onContentSuccess
		// switches the mode to DISABLED once a page comes back empty.
		refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		refresh_lv
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The time of this pull is formatted with date, time and abbreviated
						// names, and it becomes the last-updated label once the request has been
						// issued.
						String label_dowm = DateUtils.formatDateTime(
								OrderInformationActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						getDate(1);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label_dowm);
					}
				});
		refresh_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Fishingknowledge fishingknowledge = (Fishingknowledge) parent.getAdapter().getItem(position);
				if (fishingknowledge==null) {
					return;
				}
				if (fishingknowledge!=null) {
					String title = fishingknowledge.getTitle();
					String date = "";
					// A date that is empty or the literal text "null" counts as missing, which
					// leaves only the label prefix.
					if (!TextUtils.isEmpty(fishingknowledge.getDate())
							&& !fishingknowledge.getDate().equals("null")) {
						date = "时间：" + fishingknowledge.getDate();
					} else {
						date = "时间：";
					}
					String content = "";
					if (!TextUtils.isEmpty(fishingknowledge.getContent())) {
						content = fishingknowledge.getContent();
					} else {
						// Empty content is replaced by a fixed placeholder, so the details screen
						// gets text instead of an empty body.
						content = "没有内容";
					}
					DetailsActivtiy.jsonToString(
							OrderInformationActivity.this, title, date, content);
				}
			}
		});
		getDate(0);
		refresh_lv.onRefreshComplete();
		listSetEmptyView(refresh_lv.getRefreshableView(), -1, "");
	}

	/**
	 * upOrDown 0 uses the first row's id as the cursor and prepends the result; 1 uses the last
	 * row's id and appends it. For rows with ids 30, 29, 28, direction 1 sends 28 and direction 0
	 * sends 30; with no rows, both send 0.
	 */
	private void getDate(final int upOrDown) {
		long lastId = 0;
		if (fishingknowledges != null && fishingknowledges.size() > 0) {
			if (upOrDown == 0) {
				lastId = fishingknowledges.get(0).getId();
			} else if (upOrDown == 1) {
				lastId = fishingknowledges.get(fishingknowledges.size() - 1).getId();
			}
		}

		IInformationContentProvide infoContentProvide = new InformationContentProvideImpl(
				OrderInformationActivity.this);
		// Passes an empty string and -1, then the direction, the cursor narrowed to int and
		// AppConfig.PAGESIZE; the result arrives through the callback below.
		infoContentProvide.getDgInfoList("", -1, upOrDown,
				(int) lastId, AppConfig.PAGESIZE,
				new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object data) {
					    if (data != null) {
						if (fishingknowledges == null) {
							fishingknowledges = new ArrayList<Fishingknowledge>();
						}
						ArrayList<Fishingknowledge> fk = (ArrayList<Fishingknowledge>) data;
						if (upOrDown == 0) {
							fishingknowledges.addAll(0, fk);
						} else if (upOrDown == 1) {
							// A non-empty page keeps pulling from the end enabled. An empty page
							// ends the refresh and disables pulling, so no further pages are
							// requested.
							if (fk.size() > 0) {
								refresh_lv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
							} else {
								// No more pages: stop pulling for more
								this.onContentFinish();
								refresh_lv.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							fishingknowledges.addAll(fk);
						}
						orderinformationAdapter.setList(fishingknowledges);
						orderinformationAdapter.notifyDataSetChanged();
					}
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
						// Stops the refresh animation and sets the empty view; the failure path
						// reuses this method.
						refresh_lv.onRefreshComplete();
						listSetEmptyView(refresh_lv.getRefreshableView(), -1, "");
					}

					@Override
					public void onContentFailre(String reason) {
						this.onContentFinish();
					}
				});
	}

}
