/*
 * Shows a pull-to-refresh message list under a header whose left button closes the screen. Pulling
 * in either direction only stamps the current date and time on the loading header and then ends
 * the refresh.
 */
package com.alreno.HappyFishing.activity.user;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.userAdapter.UserMsgAdapter;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.utils.Logger;

public class UserMsgAcitvity extends BaseActivity {

	private static final String tag = UserMsgAcitvity.class.getSimpleName();

	private PullToRefreshListView userMsg_lv;

	private UserMsgAdapter usermsgAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the header and the list view are looked up.
		setContentView(R.layout.user_msg_activity);
		// 静态顶部Header
		headerView.initHeaderView();
		setHeadTitle("消息列表");
		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		usermsgAdapter = new UserMsgAdapter(UserMsgAcitvity.this);
		userMsg_lv = (PullToRefreshListView) findViewById(R.id.userMsg_lv) ;
		// Mode.BOTH allows pulling down from the top and up from the bottom, which
		// OnRefreshListener2 reports to two separate methods.
		userMsg_lv.setMode(PullToRefreshBase.Mode.BOTH);
		userMsg_lv
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh",
						"onPullDownToRefresh");
				// Both handlers stamp the loading header with the current abbreviated date and
				// time, then end the refresh. Neither handler loads any messages.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Nothing is loaded, so the refresh ends once the pull has been shown.
				refreshView.post(new Runnable() {
					// Posted to the list view's queue so the refresh completes after this listener
					// has returned.
					public void run() {
						userMsg_lv.onRefreshComplete();
					}
				});
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				// Same label as the pull-down handler: the current moment as abbreviated date plus
				// time.
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Nothing is loaded, so the refresh ends once the pull has been shown.
				refreshView.post(new Runnable() {
					public void run() {
						userMsg_lv.onRefreshComplete();
					}
				});
			}

		});
		userMsg_lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
			
		});
	}
}
