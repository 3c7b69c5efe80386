/*
 * Shows the group-buying list for the selected city with three filters (area, type and sort
 * order), each opened as a drop-down PopMenu from a radio button. Picking an item stores its
 * index, relabels the button and asks BulkListFragment to reload with the city, area, type and
 * order. The city comes from SystemPreferences; a broadcast marks a city change, and the next
 * onResume resets the area filter, reloads the list and requeries area names from a content
 * provider. The header holds a search bar that opens SearchListActivity and a button that opens
 * the user's group buys or the login screen.
 */
package com.alreno.HappyFishing.activity.bulk;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.comm.SearchListActivity;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.HappyFishing.activity.user.UserBulkActivity;
import com.alreno.HappyFishing.fragment.bulk.BulkListFragment;
import com.alreno.HappyFishing.widget.ButtonSearchBar;
import com.alreno.HappyFishing.widget.PopMenu;
import com.alreno.comm.activity.BaseFragmentActivity;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class BulkActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener {
    /**日志 */
    private static final String tag = BulkActivity.class.getSimpleName();

    private PopMenu popMenu;
    private RadioGroup filter_group;
    private RadioButton bulk_distance;
    private RadioButton bulk_type;
    private RadioButton bulk_sort;

    // 当前弹出窗口显示的集合数组
    private String[] areaArray = {"全部区域"};
    /**
     * Filled from string resources in initFilter; initView reads typeArray[0] and
     * sortArray[selectOrder], so initFilter must run first.
     */
    private String[] typeArray;
    private String[] sortArray;
    // 筛选条件参数
    private int selectDistances = -1;
    /**
     * Indexes into typeArray and sortArray that are sent to the list; order starts at 1, so the
     * second sort entry is the default label and query.
     */
    private int selectType = 0;
    private int selectOrder = 1;

    // 选中的城市,先从数据库读取
    private String selectCity = "";
    /**
     * Empty means no area filter; otherwise it holds the area name exactly as shown in the popup.
     */
    private String selectArea = "";

    private BulkListFragment bulkListFragment;
    private ButtonSearchBar searchBar;
    
    /**
     * Set by the city-change broadcast and cleared in onResume after the area filter is reset, so
     * the reset waits for the next resume.
     */
    private boolean changeCity = false;
    
    /**
     * The left button opens the user's group buys when the application holds a user, else login;
     * the center is the inflated search bar with a left margin; the right button is hidden.
     */
    private void initHeaderSearch() {
        initHeadView();
        setDefaultLeftImageButton(R.drawable.bulk_btn, new View.OnClickListener() {          
            @Override
            public void onClick(View v) {
                if (HappyFishingApplication.getInstance().getUser_2() != null) {
                    UserBulkActivity.launch(BulkActivity.this);
                } else {
                    LoginActivity.launch(BulkActivity.this);
                }
            }
        });
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.button_search_bar, null);
        LinearLayout.LayoutParams padding = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        padding.setMargins(getResources().getDimensionPixelOffset(R.dimen.padding_medium), 0, 0, 0);
        view.setLayoutParams(padding);
        headerView.setHeadCenterView(view);
        searchBar = (ButtonSearchBar) view.findViewById(R.id.button_search_bar);
        searchBar.setBackgroundResource(R.color.transparent);
        searchBar.setHint("搜索团购");
        searchBar.setButtonSearchBarListener(new ButtonSearchBar.ButtonSearchBarListener() {
            @Override
            public void onSearchRequested(String paramString) {
                // The typed text is only logged; the search screen opens with type 4 and its own
                // hint either way, and the no-argument callback comes through here with null.
                Logger.i(tag, paramString);
                // 4: 团购搜索类型
                SearchListActivity.launch(BulkActivity.this, 4, "请输入团购名称");
            }

            @Override
            public void onSearchRequested() {
                onSearchRequested(null);    
            }
        });
        headerView.setRightImageButtonVisibility(View.GONE);       
        
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_activity);
        
        // initFilter must precede initView, which indexes the type and sort arrays for the button
        // labels; popMenu is created afterwards since its listeners use the buttons.
        initHeaderSearch();
        initFilter();
        initView();

        popMenu = new PopMenu(this);
        popMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the group after the popup closes lets the same button be tapped again,
                // because a RadioGroup reports a change only when the checked button changes.
                filter_group.clearCheck();
            }
        });
        popMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // 弹出窗口队列监听
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The checked button tells which popup the row came from, so it must be read
                // before popMenu.dismiss, whose listener clears the check.
                if (bulk_distance.isChecked()) {
                    selectDistances = position;
                    // Index 0 ("全部区域") sends an empty area, meaning no area filter.
                    if (position == 0) {
                        selectArea = "";
                    } else {
                        selectArea = areaArray[position];
                    }
                    bulk_distance.setText(areaArray[selectDistances]);
                } else if (bulk_type.isChecked()) {
                    selectType = position;
                    bulk_type.setText(typeArray[selectType]);

                } else if (bulk_sort.isChecked()) {
                    selectOrder = position;
                    bulk_sort.setText(sortArray[selectOrder]);
                }
                // Every selection reloads with all three filters, not just the changed one; e.g.
                // choosing type 2 keeps the current area and order.
                bulkListFragment.loadTuanList(true, "", selectCity, selectArea, selectType, selectOrder, 0);
                popMenu.dismiss();
            }
        });

        // 默认获取所有团购数据
        Logger.i(tag, "tuangou 第一次加载数据");

        // The city is read from preferences; the first load runs in onResume.
        selectCity = SystemPreferences.getString("key_selected_city");        
        
        Logger.i(tag, "tuangou end");
        registerChangeCityReceiver();
    }

    private void initFilter() {
        typeArray = getResources().getStringArray(R.array.tuanType);
        sortArray = getResources().getStringArray(R.array.tuanOrder);
    }

    private void initArea() {
        // Falls back to the stored city if none is set yet.
        if (TextUtils.isEmpty(selectCity)) {
            selectCity = SystemPreferences.getString("key_selected_city");
        }
        // Areas come from the alreno.location content provider, with the city as the single
        // selection argument.
        Uri uri = new Uri.Builder().scheme("content").authority("alreno.location").query("").fragment("").build();
        ContentResolver resolver = this.getContentResolver();
        // Index 0 is the all-areas entry, so popup position i matches areaArray[i] and position 0
        // maps to an empty area in the click handler; a null cursor or no rows leaves just that
        // one entry.
        Cursor cursor = resolver.query(uri, null, "?", new String[] { selectCity }, null);
        List<String> list = new ArrayList<String>();
        list.add("全部区域");
        if (cursor != null) {
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                list.add(name);
            }
            cursor.close();
        }
        areaArray = list.toArray(new String[list.size()]);
    }

    private void initView() {
        filter_group = (RadioGroup) findViewById(R.id.filter_group);

        filter_group.setOnCheckedChangeListener(this);
        bulk_distance = (RadioButton) findViewById(R.id.bulk_distance);
        bulk_type = (RadioButton) findViewById(R.id.bulk_type);
        bulk_sort = (RadioButton) findViewById(R.id.bulk_sort);

        // Initial labels: first type, all areas, and the sort entry at selectOrder (index 1).
        bulk_type.setText(typeArray[0]);
        bulk_distance.setText("全部区域");
        bulk_sort.setText(sortArray[selectOrder]);

        // The list fragment is declared in the layout; the click handler and onResume call
        // loadTuanList on it.
        bulkListFragment = (BulkListFragment) getSupportFragmentManager().findFragmentById(R.id.tuanListFragment);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
        case R.id.bulk_distance:
            // The popup opens only for a checked button, with the current index passed as the
            // selection.
            if (bulk_distance.isChecked()) {
                popMenu.setItems(areaArray, selectDistances);
                popMenu.showAsDropDown(bulk_distance);
            }
            break;
        case R.id.bulk_type:
            if (bulk_type.isChecked()) {
                popMenu.setItems(typeArray, selectType);
                popMenu.showAsDropDown(bulk_type);
            }
            break;
        case R.id.bulk_sort:
            if (bulk_sort.isChecked()) {
                popMenu.setItems(sortArray, selectOrder);
                popMenu.showAsDropDown(bulk_sort);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        HappyFishingApplication.getInstance().selectCityEqualsCurrentCity();
        
        // Re-read on each resume so a city changed elsewhere is picked up.
        selectCity = SystemPreferences.getString("key_selected_city");
        // After a city change the area filter is reset before the reload.
        if (changeCity) {
            Logger.i(tag,"tuangou 城市改变");
            selectArea = "";
            areaArray = new String[] {"全部区域"};
            selectDistances = 0;
            bulk_distance.setText(areaArray[0]);
            changeCity = false;
        }
        // The list reloads on every resume, including the first after onCreate, and the area names
        // are then requeried for the current city, replacing the single-entry array set above.
        bulkListFragment.loadTuanList(true, "", selectCity, selectArea, selectType, selectOrder, 0);
        initArea();
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterChangeCityReceiver();
    }
    
    /**
     * Registered in onCreate and unregistered in onDestroy, so it stays active while the activity
     * is paused behind another tab.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.i(tag, "接收修改城市广播");
            changeCity();
        }
    };

    /**
     * Only records the new city and sets the flag; the reset and reload happen in onResume.
     */
    private void changeCity() {
        selectCity = SystemPreferences.getString("key_selected_city");
        changeCity = true;
    }

    public void registerChangeCityReceiver() {
        IntentFilter filter = new IntentFilter("intent_action_change_city");
        registerReceiver(broadcastReceiver, filter);
    }

    public void unregisterChangeCityReceiver() {
        unregisterReceiver(broadcastReceiver);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 100 for request code 1 repeats the left header button's choice between the user's
        // group buys and login.
        if (requestCode == 1) {
            if (resultCode == 100) {
                if (HappyFishingApplication.getInstance().getUser_2() != null) {
                    UserBulkActivity.launch(BulkActivity.this);
                } else {
                    LoginActivity.launch(BulkActivity.this);
                }
            }
        }
    }
}
