/*
 * Shows the user's group-buy delivery addresses in a list and switches between a pick mode and an
 * edit mode from a header button. In pick mode, tapping a row saves that address to preferences
 * and, unless opened with isClick true, returns it to the caller and closes. In edit mode the list
 * uses a delete adapter, the bottom button deletes ticked rows, and tapping a row opens the update
 * screen. The field userlist feeds both adapters and is replaced whenever a fetch succeeds; isFrom
 * holds the mode, and the header button's tag (0 or 1) mirrors it.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.adapter.bulkAdapter.BulkDeleteAddressAdapter;
import com.alreno.HappyFishing.adapter.userAdapter.UserInfoBulkAdapter;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.HappyFishing.services.impl.UserBulkInfoServiceImpl;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**团购收货地址管理
 * 
 *
 */
public class BulkAddressActivity extends BaseActivity {
	/**
	 * Its pull modes are disabled in onCreate, so the refresh listeners only matter if a mode is
	 * switched on.
	 */
	private PullToRefreshListView UserInfoBulk_lv;
	/**
	 * Per instance, so each new or recreated screen starts in normal mode; each exit path
	 * (header back button and back key) also resets it to false.
	 */
	private boolean isFrom = false;// 是否是从编辑按钮进入
	private UserInfoBulkAdapter userinfobulkAdapter = null;
	private BulkDeleteAddressAdapter deleteAddressAdapter = null;
	private Button add_address_btn;
	private ImageButton imagebtn;
	/**
	 * Both codes are 1: the request code goes with every launch, and the result code is set when a
	 * picked address is returned.
	 */
	public final static int bulkAddress_requestcode = 1;
	public final static int bulkAddress_resultcode = 1;
	/**
	 * Replaced by the list that onContentSuccess delivers, so an adapter keeps the old list until
	 * setList is called with the new one.
	 */
	ArrayList<UserBulkAddress> userlist = new ArrayList<UserBulkAddress>();

	/**
	 * 启动该Activity
	 * 
	 */
	public static void launch(Activity activity) {
		// No isClick extra is added, so isClick reads false and picking an address returns it as
		// the result.
		Intent intent = new Intent(activity, BulkAddressActivity.class);
		activity.startActivityForResult(intent, bulkAddress_requestcode);
	}
	
	/**
	 * Read from the launch intent; when true, picking an address only saves it to preferences and
	 * the screen stays open.
	 */
	boolean isClick= false;

	/**
	 * 启动该Activity
	 * 
	 */
	public static void launch(Activity activity, boolean isClick) {
		Intent intent = new Intent(activity, BulkAddressActivity.class);
		intent.putExtra("isClick", isClick);
		activity.startActivityForResult(intent, bulkAddress_requestcode);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userinfo_bulk_activity);
		headerView.initHeaderView();
		setHeadTitle("收货地址");

		setDefaultLeftImageButton(0, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isFrom = false;
				finish();
			}
		});

		add_address_btn = (Button) findViewById(R.id.add_address_btn);
		deleteAddressAdapter = new BulkDeleteAddressAdapter(BulkAddressActivity.this);
		userinfobulkAdapter = new UserInfoBulkAdapter(this);
		isClick= getIntent().getBooleanExtra("isClick", false);
		// getDate's success callback only touches the adapter, so the list view does not need to
		// be found yet.
		getDate();
		UserInfoBulk_lv = (PullToRefreshListView) findViewById(R.id.UserInfoBulk_lv);

		imagebtn = new ImageButton(BulkAddressActivity.this);
		imagebtn.setBackgroundResource(R.drawable.editor_normal);
		// Tag 0 means normal mode and 1 means edit mode; the click listener reads and flips it.
		imagebtn.setTag(0);
		/***
		 * 右上角编辑按钮事件
		 */
		imagebtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if ((Integer) v.getTag() == 0) {
					v.setTag(1);
					isFrom =true;
					// In edit mode the same button deletes the ticked addresses.
					add_address_btn.setText("删除地址");
					imagebtn.setBackgroundResource(R.drawable.cancel_normal);
					// An empty userlist is not handed over, so the adapter keeps whatever list it
					// already had.
					if(userlist.size()>0){
						deleteAddressAdapter.setList(userlist);
					}
					UserInfoBulk_lv.setAdapter(deleteAddressAdapter);
				}else{
					v.setTag(0);
					isFrom =false;
					add_address_btn.setText("新增地址");
					add_address_btn.setVisibility(View.VISIBLE);
					imagebtn.setBackgroundResource(R.drawable.editor_normal);
					if(userlist.size()>0){
					userinfobulkAdapter.setList(userlist);
					}
					UserInfoBulk_lv.setAdapter(userinfobulkAdapter);
				}
			}
		});
		/***
		 *添加按钮事件或删除按钮事件
		 */
		add_address_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isFrom) {
					ArrayList<UserBulkAddress>  deleteAddresslist = new ArrayList<UserBulkAddress>();
					 // Keys are row positions; any row with a non-null entry counts as ticked,
					 // whatever its Boolean value, e.g. {0: true, 2: false} deletes rows 0 and 2.
					 HashMap<Integer,Boolean> state = deleteAddressAdapter.state;
					 for (int i = 0; i < deleteAddressAdapter.getCount(); i++) {
						 if (state.get(i) != null) {
							 UserBulkAddress bulkAddress = (UserBulkAddress) deleteAddressAdapter.getItem(i);
							 deleteAddresslist.add(bulkAddress);  
						 }
					 }
					 if (deleteAddresslist.size() > 0) {
						 UserBulkInfoServiceImpl.getInstance(BulkAddressActivity.this).deleteBulkAddress(deleteAddresslist);
						 // The setList calls below pass whatever userlist holds once getDate
						 // returns; a newer list from the fetch reaches only userinfobulkAdapter
						 // through onContentSuccess.
						 getDate();// 重新读取数据库中的数据
						 deleteAddressAdapter.setList(userlist);
						 deleteAddressAdapter.notifyDataSetChanged();
						 userinfobulkAdapter.setList(userlist);
						 UserInfoBulk_lv.setAdapter(userinfobulkAdapter);
						 imagebtn.setBackgroundResource(R.drawable.editor_normal);
						 imagebtn.setTag(0);
						 add_address_btn.setText("新增地址");
						 add_address_btn.setVisibility(View.VISIBLE);
						 isFrom = false;
					 } else {
						 ToastUtil.show(BulkAddressActivity.this, "至少选择一个可删除的配送地址");
					 }
				} else {
					BulkAddAddressActivity.launch(BulkAddressActivity.this);
					// A duration of 0 is Toast.LENGTH_SHORT.
					Toast.makeText(BulkAddressActivity.this, "添加", 0).show();
				}
			}
		});

		headerView.setHeadRightView(imagebtn);// 把右上角编辑按钮放入到头文件中

		if (userlist.size() > 0) {
			userinfobulkAdapter.setList(userlist);
		}
		UserInfoBulk_lv.setAdapter(userinfobulkAdapter);

		/**
		 * 下拉刷新
		 */
		UserInfoBulk_lv.setMode(PullToRefreshBase.Mode.DISABLED);
		UserInfoBulk_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullDownToRefresh", "onPullDownToRefresh");
				// The label is the current date and time in abbreviated form, shown as the
				// last-updated text.
				String label = DateUtils.formatDateTime(BulkAddressActivity.this.getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				userinfobulkAdapter.notifyDataSetChanged();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Logger.d("onPullUpToRefresh", "onPullUpToRefresh");
				String label = DateUtils.formatDateTime(BulkAddressActivity.this.getApplicationContext(),
						System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				userinfobulkAdapter.notifyDataSetChanged();
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
			}
		});
		UserInfoBulk_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item comes from whichever adapter is attached, so one handler serves both
				// modes.
				UserBulkAddress userbulkinfo = (UserBulkAddress) ((Adapter) parent.getAdapter()).getItem(position);
				if (isFrom) {// 从编辑按钮进入(修改地址)
					if (userbulkinfo != null) {
						BulkUpdateAddressActivity.launch(BulkAddressActivity.this, userbulkinfo);
					}
				} else {
					if (userbulkinfo != null) {
						
						// In pick mode the rows come from UserInfoBulkAdapter, so the view tag is
						// its ViewHolder; toggling it flips the row's radio button.
						UserInfoBulkAdapter.ViewHolder viewHolder = (UserInfoBulkAdapter.ViewHolder) view.getTag();
						viewHolder.radio_btn_state.toggle();
						viewHolder.radio_btn_state.isChecked();
				        userinfobulkAdapter.notifyDataSetChanged();
			        	
						// These keys persist the chosen address whether or not the screen then
						// closes.
						SystemPreferences.save("bulk_id", userbulkinfo.getAddressId());
						SystemPreferences.save("bulk_name", userbulkinfo.getUsername());
						SystemPreferences.save("bulk_mobile", userbulkinfo.getUsermobile());
						
						Geo geo = userbulkinfo.getGeo();
						// Parts are joined without separators, e.g. province, city, area and
						// street become one string. With no Geo, only the street is saved.
						StringBuffer buffer = new StringBuffer();
						if (geo != null) {		        	
				        	if(!TextUtils.isEmpty(geo.getProvince()))
				        		buffer.append(geo.getProvince());
				        	if(!TextUtils.isEmpty(geo.getCity()))
				        		buffer.append(geo.getCity());
				        	if(!TextUtils.isEmpty(geo.getArea()))
				        		buffer.append(geo.getArea());
						}
						buffer.append(userbulkinfo.getUseraddress());
						SystemPreferences.save("bulk_address", buffer.toString());
						// When isClick is false, the address goes back under "userbulkinfo" with
						// result code 1.
						if(!isClick){
							Intent intent = new Intent();
							intent.putExtra("userbulkinfo", userbulkinfo);
							setResult(BulkAddressActivity.bulkAddress_resultcode, intent);
							finish();
						}
					}
				}
			}
		});
	}

	/**
	 * Requests the current user's address list with arguments 0, 0 and AppConfig.PAGESIZE; the
	 * user id is parsed with Integer.parseInt, which throws NumberFormatException on a non-numeric
	 * id. Only success is handled: a null result leaves userlist unchanged, and the start, finish
	 * and failure callbacks do nothing.
	 */
	private void getDate() {
		ITuanContentProvide provide = new TuanContentProvideImpl(this);
		provide.getRecvAddressList(Integer.parseInt(HappyFishingApplication.getInstance_2().getUserId_2()), 0, 0,
				AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object paramObject) {
						if (paramObject != null) {
							userlist = (ArrayList<UserBulkAddress>) paramObject;
							userinfobulkAdapter.setList(userlist);
							userinfobulkAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onContentStart() {
					}

					@Override
					public void onContentFinish() {
					}

					@Override
					public void onContentFailre(String paramString) {
					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// Only the back key's down event is consumed here; it leaves edit mode and closes, and
		// every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			isFrom = false;
			finish();
			returnValue = true;
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	/**
	 * 
	 * 跳转到添加新地址或编辑地址 回调结果 刷新listView
	 * 
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 8: 添加新地址返回
		if (requestCode == 8 && resultCode == 8) {
			UserBulkAddress userBulkAddress = (UserBulkAddress) data.getSerializableExtra("userbulkinfo");
			getDate();// 重新读取数据库中的数据
			if (userBulkAddress != null) {
				userlist.add(userBulkAddress);
			}
			userinfobulkAdapter.notifyDataSetChanged();
		}
		// 9: 编辑地址返回
		if (requestCode == 9 && resultCode == 9) {
			UserBulkAddress userBulkAddress = (UserBulkAddress) data.getSerializableExtra("address");
			getDate();// 重新读取数据库中的数据
			if (userBulkAddress != null) {
				// indexOf relies on UserBulkAddress.equals: a match is replaced in place,
				// otherwise the edited address is appended.
				int index = userlist.indexOf(userBulkAddress);
				if (index > -1) {
					userlist.set(index, userBulkAddress);
				}else {
					userlist.add(userBulkAddress);
				}
			}
			// Editing starts from edit mode, so the delete adapter is the one refreshed here.
			deleteAddressAdapter.notifyDataSetChanged();
		}
	}
}
