/*
 * Fetches recommended races, recommended activities and top recommendations from the server. The
 * two list methods post through MsgUtil.postData, get the response back as a string and return a
 * parsed list or null. On result code -1 they fetch a new authorization code, sending the device
 * MAC or else the IMEI, and call themselves again; the shared _failedCount limits these retries.
 * getRecommendList merges the first page of each list. getTopRecommend posts through the inherited
 * postData, parses the reply in a callback and reports by sending a Message to the inherited
 * handler.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IRecommendContentProvide;
import com.alreno.HappyFishing.utils.MsgUtil;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.DeviceUtils;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendContentProvideImpl extends HLBaseContentProvide
		implements IRecommendContentProvide {

	public RecommendContentProvideImpl(Context context) {
		super(context);
	}

	/**
	 * 获取服务器的授权码
	 * 
	 * @return 返回授权码信息
	 */
	private String getServetAuthTxt() {
		// Turns off the inherited handler's progress dialog before the request; nothing in this
		// class turns it back on.
		handler.setShowProgressDialog(false);
		HashMap<String, Object> postDataMap = new HashMap<String, Object>();
		// The MAC address identifies the device, and when it is null or empty the IMEI is sent
		// under the same mac key instead.
		String mac = DeviceUtils.getMac();
		if (TextUtils.isEmpty(mac)) {
			mac = DeviceUtils.getDeviceImei();
		}
		postDataMap.put("mac", mac);
		// The raw response is returned unparsed; callers pass it to parserBaseData and retry only
		// when that yields 1.
		String content = MsgUtil
				.postData(createPostJson(postDataMap, "getAuthTxt"));
		return content;
	}

	/**
	 * 获取推荐活动列表
	 * 
	 * @param actName
	 *            活动名称
	 * @param city
	 *            活动所在的城市，要中文
	 * @param userId
	 *            当前登录用户ID，未登录用-1表示
	 */
	@Override
	public ArrayList<Activities> getRecommendActList(String userId,
			String city, String actName, int upOrDown, int beginId, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// Every occurrence of the escaped character is removed from the city name, ignoring case,
		// before it is sent.
		params.put("city",
				UsualStringTools.replaceIgnoreCase(city, "\u5e02", ""));
		params.put("actName", actName);
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		String content = MsgUtil.postData(createPostJson(params,
				"getRecommendActList"));
		// A null or empty response skips parsing and returns null without changing _failedCount.
		if (!TextUtils.isEmpty(content)) {
			Logger.i(tag, "content:" + content);
			try {
				int resultCode = parserBaseData(content);
				// Code 1 resets the shared retry counter; if the Act key is missing or null, the
				// method falls through and returns null rather than an empty list.
				if (resultCode == 1) {
					_failedCount = 0;
					JSONObject object = new JSONObject(content);
					if (!object.isNull("Act")) {
						JSONArray JArray = object.getJSONArray("Act");
						ArrayList<Activities> list = new ArrayList<Activities>();
						for (int i = 0; i < JArray.length(); i++) {
							Activities act = new Activities(JArray
									.getJSONObject(i));
							list.add(act);
						}
						return list;
					}
				} else {
					// The counter is checked before it is incremented, so a run of -1 codes causes
					// four re-authorizations: the counter goes 1, 2, 3, 4, and the fifth failed
					// response finds 4 > 3, resets it to 0 and returns null. Codes other than 1
					// and -1 return null at once.
					if (_failedCount > 3) {
						_failedCount = 0;
						return null;
					}
					// -1: authorization expired, fetch a new one and retry
					if (resultCode == -1) {
						_failedCount += 1;
						String authText = getServetAuthTxt();
						// Only a granted authorization leads to the recursive retry with the same
						// arguments; otherwise the method falls through to return null.
						if (this.parserBaseData(authText) == 1) {
							return getRecommendActList(userId, city, actName,
									upOrDown, beginId, pageSize);
						}
					}
				}
			} catch (JSONException e) {
				// A malformed response is printed and null is returned.
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Counts re-authorization retries for both list methods together. It is reset in
	 * getRecommendList, after a successful response and when the retry limit is reached.
	 */
	private int _failedCount;

	/**
	 * 获取推荐比赛列表
	 */
	@Override
	public ArrayList<Race> getRecommendRaceList(String raceName, String city,
			int upOrDown, int beginId, int pageSize) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Races are always requested as the not-logged-in user -1.
		params.put("userId", "-1");
		params.put("raceName", raceName);
		params.put("city",
				UsualStringTools.replaceIgnoreCase(city, "\u5e02", ""));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		String result = MsgUtil.postData(createPostJson(params,
				"getRecommendRaceList"));
		// Logged before the empty check, so a null result is logged too.
		Logger.i(tag, "content:" + result);
		if (!TextUtils.isEmpty(result)) {
			try {
				int resultCode = parserBaseData(result);
				if (resultCode == 1) {
					_failedCount = 0;
					ArrayList<Race> list = new ArrayList<Race>();
					JSONObject object = new JSONObject(result);
					// Unlike the activities list, a code-1 response with no Race array returns an
					// empty list, not null.
					if (!object.isNull("Race")) {
						JSONArray jsonArray = object.getJSONArray("Race");
						for (int i = 0; i < jsonArray.length(); i++) {
							Race race = new Race(jsonArray.getJSONObject(i));
							list.add(race);
						}
						return list;
					}
					return list;
				} else {
					// Same retry rule as the activities list, sharing the same counter: at most
					// four re-authorizations before null.
					if (_failedCount > 3) {
						_failedCount = 0;
						return null;
					}
					if (resultCode == -1) {
						_failedCount += 1;
						String content = getServetAuthTxt();
						if (this.parserBaseData(content) == 1) {
							return this.getRecommendRaceList(raceName, city,
									upOrDown, beginId, pageSize);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public ArrayList<Object> getRecommendList(String city) {
		ArrayList<Object> lists = new ArrayList<Object>();
		// Resetting the counter before each call gives races and activities each a full retry
		// budget, since both methods change _failedCount.
		_failedCount = 0;
		// Races come first in the merged list, then activities; each is the first page of up to 5
		// items with no name or city filter. A null sub-result is skipped, so the returned list is
		// never null but may be empty.
		ArrayList<Race> races = getRecommendRaceList("", "", 0, 0, 5);
		if (races != null) {
			lists.addAll(races);
		}
		_failedCount = 0;
		ArrayList<Activities> activities = getRecommendActList("-1", "", "", 0,
				0, 5);
		if (activities != null) {
			lists.addAll(activities);
		}
		return lists;
	}

	/* get top recommend */

	@Override
	public void getTopRecommend(
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Posts with no parameters; the reply arrives in onSuccess, which sends one Message to the
		// inherited handler.
		postData(null, "getTopRecommend", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = RecommendContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								ArrayList<Object> arrayList = new ArrayList<Object>();
								JSONObject object = new JSONObject(content);
								if (!object.isNull("TopRecm")) {
									JSONArray jsonArray = object
											.getJSONArray("TopRecm");
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject jsonObject = jsonArray
												.getJSONObject(i);
										// Fields that are missing or null stay as empty strings.
										String
												id = "", title = "",
												image = "";
										if (!jsonObject.isNull("recmId")) {
											id = jsonObject.getString("recmId");
										}
										if (!jsonObject.isNull("title")) {
											title = jsonObject
													.getString("title");
										}
										if (!jsonObject.isNull("image")) {
											String imageUri = jsonObject
													.getString("image");
											if (!TextUtils
													.isEmpty(UsualStringTools
															.clearNull(imageUri))) {
												// The image field may hold several paths joined by
												// #; only the first is used, prefixed with
												// AppConfig.API_HOST. Example: a.jpg#b.jpg gives
												// API_HOST followed by a.jpg.
												String[] imgs = imageUri
														.split("#");
												if (imgs.length > 0) {
													image = AppConfig.API_HOST
															+ imgs[0];
												}
											}
										}
										if (!jsonObject.isNull("isAct")) {
											// 类型 1 活动 0 比赛 2 团购
											int isAct = jsonObject
													.getInt("isAct");
											// isAct picks the model type, and an entry with
											// another value or no isAct is dropped. Activity and
											// group-buy ids are parsed as long, while race ids
											// stay strings.
											if (isAct == 1) {
												Activities activities = new Activities();
												activities.setTitle(title);
												activities.setActivitiesId(Long
														.parseLong(id));
												activities.setThumbUrl(image);
												arrayList.add(activities);
											} else if (isAct == 0) {
												Race race = new Race();
												race.setRaceId(id);
												race.setTitle(title);
												race.setThumbUrl(image);
												arrayList.add(race);
											} else if (isAct == 2) {
												Bulk bulk = new Bulk();
												bulk.setId(Long.parseLong(id));
												bulk.setTuanTitle(title);
												bulk.setTuanImageUri(image);
												arrayList.add(bulk);
											}
										}
									}
								}
								// A code-1 response without TopRecm still reports success, with an
								// empty list.
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = arrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = RecommendContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							RecommendContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							// A JSON parse error sends a failure Message to the handler.
							e.printStackTrace();
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = RecommendContentProvideImpl.this
									.getString(R.string.result_code_fail_msg);
							RecommendContentProvideImpl.this.handler
									.sendMessage(message);
						}
					}
				});
	}

}
