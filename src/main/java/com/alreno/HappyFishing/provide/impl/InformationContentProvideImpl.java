/*
 * Sends news, knowledge and feedback requests to the remote service and turns each JSON reply into
 * a Message for the inherited handler. Each public method first points that shared handler at the
 * caller's response callback. It then builds a parameter map of string values and passes it to
 * postData with an action name and an anonymous callback. The callback checks the base result code
 * with parserBaseData. On code 1 it builds model objects and sends LOADING_SUCCESS, on code 0 it
 * sends LOADING_FAILURE, and JSON errors go to onFailure.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Fishingknowledge;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IInformationContentProvide;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯业务实现类
 */
public class InformationContentProvideImpl extends HLBaseContentProvide implements IInformationContentProvide {

	/**
	 * Log tag holding the simple class name, used for every raw reply and parse error logged here.
	 */
	public static final String tag = InformationContentProvideImpl.class.getSimpleName();

	public InformationContentProvideImpl(Context context) {
		super(context);
	}

	/**
	 * Passes the progress dialog choice to the base class, while the one-argument form leaves it
	 * to the base default.
	 */
	public InformationContentProvideImpl(Context context, boolean showProgressDialog) {
		super(context, showProgressDialog);
	}

	@Override
	public void getDynList(final String userid, final String title, final String newsType, int upOrDown, long beginId,
			int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide leheContentResponseProvide) {
		// Must run before postData so the handler forwards this request's outcome to this caller.
		// The handler is shared, so a later call on the same instance replaces the target.
		handler.setContentResponseProvide(leheContentResponseProvide);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userid);
		params.put("title", title);
		params.put("newsType", newsType);
		// Numbers go out as decimal strings, e.g. upOrDown 1, beginId 250 and pageSize 20 become
		// "1", "250" and "20".
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params, "getNewsList", leheContentResponseProvide, new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:" + result);
				try {
					// A new Message starts with what 0 and obj null. If resultCode is neither 1
					// nor 0, or the News key is missing or null, the message is still sent in that
					// state.
					Message msg = new Message();
					int resultCode = parserBaseData(result);
					if (resultCode == 1) {
						// 解析数据到model中
						JSONObject jsonObject = new JSONObject(result);
						// isNull is true for both a missing key and a JSON null, so either case
						// skips building the list.
						if (!jsonObject.isNull("News")) {
							JSONArray jsonArray = jsonObject.getJSONArray("News");
							ArrayList<Information> models = new ArrayList<Information>();
							// Each array element becomes one Information in reply order. An empty
							// array still yields LOADING_SUCCESS with an empty list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								Information model = new Information(json);
								models.add(model);
							}
							msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
							msg.obj = models;
						}
					} else if (resultCode == 0) {
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					// Sending through the handler delivers the result to the response callback set
					// at the top of the method.
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! Json数据:" + result, e);
					// Reports the parse error through onFailure with a fixed message, in place of
					// a handler result.
					onFailure(e, "操作失败!");
				}
			}
		});
	}

	@Override
	public void getNewsInfo(String newsId, String userId,
			LeheContentProvideHandler.ILeheContentResponseProvide leheContentResponseProvide) {
		handler.setContentResponseProvide(leheContentResponseProvide);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("newsId", newsId);
		postData(params, "getNewsInfo", leheContentResponseProvide, new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:" + result);
				try {
					Message msg = new Message();
					// A JSONException from parserBaseData or from building the models skips the
					// send and lands in the catch below.
					int resultCode = parserBaseData(result);
					if (resultCode == 1) {
						// 解析数据到model中
						JSONObject jsonObject = new JSONObject(result);
						// The whole reply object, not a nested key, goes to Information, so the
						// detail is read from the top level of the reply.
						Information model = new Information(jsonObject);
						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj = model;
					} else if (resultCode == 0) {
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! Json数据:" + result, e);
					onFailure(e, "操作失败!");
				}
			}
		});
	}

	/**
	 * Same flow as getDynList but for the Lore array, with no user id and an int beginId.
	 */
	@Override
	public void getLoreList(String title, int loreType, int upOrDown, int beginId, int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		handler.setContentResponseProvide(responseProvide);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("loreType", String.valueOf(loreType));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params, "getLoreList", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:" + result);
				try {
					Message msg = new Message();
					int resultCode = parserBaseData(result);
					if (resultCode == 1) {
						// 解析数据到model中
						JSONObject jsonObject = new JSONObject(result);
						// A missing or null Lore key leaves the message at what 0 with no payload.
						if (!jsonObject.isNull("Lore")) {
							JSONArray jsonArray = jsonObject.getJSONArray("Lore");
							ArrayList<Fishingknowledge> models = new ArrayList<Fishingknowledge>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								Fishingknowledge model = new Fishingknowledge(json);
								models.add(model);
							}
							msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
							msg.obj = models;
						}
					} else if (resultCode == 0) {
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! Json数据:" + result, e);
					onFailure(e, "操作失败!");
				}
			}
		});
	}

	/**
	 * Differs from getLoreList only in the action name and the DgInfo array key. It still sends
	 * loreType and builds Fishingknowledge models.
	 */
	@Override
	public void getDgInfoList(String title, int loreType, int upOrDown, int beginId, int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		handler.setContentResponseProvide(responseProvide);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("title", title);
		params.put("loreType", String.valueOf(loreType));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params, "getDgInfoList", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:" + result);
				try {
					Message msg = new Message();
					int resultCode = parserBaseData(result);
					if (resultCode == 1) {
						// 解析数据到model中
						JSONObject jsonObject = new JSONObject(result);
						if (!jsonObject.isNull("DgInfo")) {
							JSONArray jsonArray = jsonObject.getJSONArray("DgInfo");
							ArrayList<Fishingknowledge> models = new ArrayList<Fishingknowledge>();
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject json = jsonArray.getJSONObject(i);
								Fishingknowledge model = new Fishingknowledge(json);
								models.add(model);
							}
							msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
							msg.obj = models;
						}
					} else if (resultCode == 0) {
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					// Sent on every path that reaches this line, including a result code other
					// than 0 or 1.
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! Json数据:" + result, e);
					onFailure(e, "操作失败!");
				}
			}
		});
	}

	@Override
	public void doFeedback(String content, int userId, String mobile, String email, String qqNo,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		handler.setContentResponseProvide(responseProvide);
		// This is the only method here that turns on the progress dialog and its message. They are
		// set on the shared handler, and nothing here turns them off again.
		handler.setShowProgressDialog(true);
		handler.setProgressMessage("正在提交信息");
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("content", content);
		// userId is an int here and is sent as its decimal string, while the contact fields pass
		// through as given, null included.
		params.put("userId", String.valueOf(userId));
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("qqNo", qqNo);
		postData(params, "doFeedback", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:" + result);
				try {
					Message msg = new Message();
					int resultCode = parserBaseData(result);
					// A feedback reply carries no data to parse, so success sends only the
					// localized success string.
					if (resultCode == 1) {
						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj = getString(R.string.result_code_success_mgs);
					} else if (resultCode == 0) {
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! Json数据:" + result, e);
					// Same fallback as the other methods. The message sent for a bad reply is
					// fixed and does not depend on the JSON content.
					onFailure(e, "操作失败!");
				}
			}
		});
	}
}
