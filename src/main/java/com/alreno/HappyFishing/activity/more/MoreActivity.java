/*
 * Builds the More screen: a grid of icons, each of which opens one feature screen. getData makes
 * one map per icon holding its drawable id under the key "image", and SimpleAdapter shows those
 * drawables in more_grid_item. The click listener reads the clicked map's drawable id back and
 * switches on it to launch the matching activity. Because dispatch keys on the drawable id rather
 * than the position, the order set in getData can change without touching the switch.
 */
package com.alreno.HappyFishing.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.activity.user.LoginActivity;
import com.alreno.comm.activity.BaseActivity;
import com.alreno.comm.activity.SettingLayoutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 更多界面,以Gridview 图标展示各功能入口
 * 
 */
public class MoreActivity extends BaseActivity {
	/*** 图标 */
	private GridView gridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		initHeadView();
		setHeadTitle("更多");

		gridView = (GridView) findViewById(R.id.gridView);
		final List<Map<String, Integer>> dataList = getData();// 填充数据
		// Binds the "image" key of each map to imageView1, so each cell shows only its icon.
		gridView.setAdapter(new SimpleAdapter(this, dataList,
				R.layout.more_grid_item, new String[] { "image" },
				new int[] { R.id.imageView1 }));// 适配器SimpleAdapter

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			/***
			 * 0钓鱼知识, 1作业展,2频道公告， 3订单&信息, 4节目单,5 反馈频道, 6回忆视频,
			 * 7积分排行榜，8设置
			 */
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked cell's drawable id picks the screen; for example the first cell
				// holds more_item_lore and opens FishingknowledgeActivity.
				int classid = (Integer) dataList.get(position).get("image");
				switch (classid) {
				case R.drawable.more_item_channel:
					ChannelActivity.launch(MoreActivity.this);
					break;
				case R.drawable.more_item_feedback:
					/* 需要判断是否登录，没有登录只能是游客 */
					if (HappyFishingApplication.getInstance().isLogin()) {
						ChannelFeedbackAcitivty.launch(MoreActivity.this);
					} else {
						LoginActivity.launch(MoreActivity.this);
					}
					break;
				case R.drawable.more_item_lore:
					FishingknowledgeActivity.launch(MoreActivity.this);
					break;
					
				case R.drawable.more_item_setting:
					// Settings is launched with null as its second argument.
					SettingLayoutActivity.launch(MoreActivity.this, null);
					break;

				case R.drawable.more_item_order:
					OrderInformationActivity.launch(MoreActivity.this);
					break;

				case R.drawable.more_item_playbill:
					ProgramActivity.launch(MoreActivity.this);
					break;

				case R.drawable.more_item_workstation:
					WorkstationActivity.launch(MoreActivity.this);
					break;

				case R.drawable.more_item_video:
					MoreVideoActivity.launch(MoreActivity.this);
					break;
					
				case R.drawable.more_item_scoreboard:
					LeaderboardActivity.launch(MoreActivity.this);
					break;
				
				// An id with no case here, such as one added to getData alone, opens nothing.
				default:
					break;
				}
			}
		});
	}

	/*** 添加数据 */
	private List<Map<String, Integer>> getData() {

		// Nine maps in this order: lore, workstation, channel, order, playbill, feedback, video,
		// scoreboard, setting; list order is grid order.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();

		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("image", R.drawable.more_item_lore);
		list.add(map);

		Map<String, Integer> map2 = new HashMap<String, Integer>();
		map2.put("image", R.drawable.more_item_workstation);
		list.add(map2);

		Map<String, Integer> map3 = new HashMap<String, Integer>();
		map3.put("image", R.drawable.more_item_channel);
		list.add(map3);

		Map<String, Integer> map4 = new HashMap<String, Integer>();
		map4.put("image", R.drawable.more_item_order);
		list.add(map4);

		Map<String, Integer> map5 = new HashMap<String, Integer>();
		map5.put("image", R.drawable.more_item_playbill);
		list.add(map5);

		Map<String, Integer> map7 = new HashMap<String, Integer>();
		map7.put("image", R.drawable.more_item_feedback);
		list.add(map7);

		Map<String, Integer> map6 = new HashMap<String, Integer>();
		map6.put("image", R.drawable.more_item_video);// 回忆视频
		list.add(map6);

		Map<String, Integer> map8 = new HashMap<String, Integer>();
		map8.put("image", R.drawable.more_item_scoreboard);
		list.add(map8);

		Map<String, Integer> map9 = new HashMap<String, Integer>();
		map9.put("image", R.drawable.more_item_setting);
		list.add(map9);

		return list;
	}

}
