/*
 * Client for activity features: listing activities (all, joined or the user's own), listing an
 * activity's participants, fetching one activity, joining one, and publishing one with an optional
 * uploaded image. Each method packs its arguments as strings into a HashMap and calls postData
 * with an action name. The LeheContnetHandler callback reads the reply's result code via
 * parserBaseData and builds model objects from the JSON. It then posts a Message marked
 * LOADING_SUCCESS or LOADING_FAILURE to the inherited handler. Publishing has two stages: when
 * file paths are given, uploadFile runs first, and its reply becomes the thumbnail URL sent with
 * addAct.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IActivitiesContentProvide;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivitiesContentProvideImpl extends HLBaseContentProvide implements IActivitiesContentProvide{

	
	public ActivitiesContentProvideImpl(Context context) {
		super(context);
	}

	@Override
	public void getActList(String userid, String city, String title,String myLocation, int upOrDown,
			long beginId, int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Registers the caller's callback on the inherited handler before posting; getActInfo does
		// the same, while the other requests only pass it to postData.
		handler.setContentResponseProvide(responseProvide);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userid);
		params.put("city", city);
		params.put("actName", title);
		params.put("myLocation", myLocation);
		// Numbers go out as decimal strings: for example, upOrDown 1 becomes "1" and a beginId of
		// 120L becomes "120".
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params,"getActList",responseProvide,new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:"+result);
				try {
					Message message = new Message();
					// parserBaseData reads the result code from the reply and can throw
					// JSONException, which lands in the catch below along with errors from parsing
					// the Act array.
					int resultCode = parserBaseData(result);
					if(resultCode == 1){
						
						JSONObject jobj = new JSONObject(result);
						// When Act is absent or JSON null, no status is set, and the message goes
						// out with what and obj at their defaults.
						if(!jobj.isNull("Act")){
							JSONArray JArray = jobj.getJSONArray("Act");					
							ArrayList<Activities> actList = new ArrayList<Activities>();
							for(int i = 0 ; i< JArray.length() ; i++){
								// Each array element is handed whole to the Activities
								// constructor; a JSONException from any one element aborts the
								// whole page and reports failure.
								Activities act = new Activities(JArray.getJSONObject(i));
								actList.add(act);
							}
							message.what = LeheContentProvideHandler.LOADING_SUCCESS;
							message.obj = actList;
						}
					}else if(resultCode == 0){
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					}else if(resultCode == 0){
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					}
					// Sent for every reply that parsed, including codes other than 0 and 1, for
					// which what and obj stay at their defaults.
					handler.sendMessage(message);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! " + "Json数据:"+ result, e);
					Message message = new Message();
					message.what = LeheContentProvideHandler.LOADING_FAILURE;
					message.obj = getString(R.string.result_code_fail_msg);
					handler.sendMessage(message);
				}
			}

		});
		
	}


	/**
	 * Builds and sends the addAct request; it is reached only from the public overload, either
	 * directly or after the image upload succeeds.
	 */
	private void addActivities(Activities activities,String type, String userId, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("userType", type);
		params.put("actTitle", activities.getTitle());
		params.put("actContent", activities.getContent());
		params.put("actObject", activities.getActiveObjects());
		// The contact key is filled from getUserId, and the phone key from getContact.
		params.put("contact", activities.getUserId());
		params.put("phone", activities.getContact());
		// Location keys are first set to empty strings and "0" coordinates, so the request always
		// carries them; they are overwritten when a Geo is attached.
		params.put("address", "");
		params.put("city", "");
		params.put("province", "");
		params.put("latitude", "0");
		params.put("longitude", "0");
		Geo geo = activities.getGeo();
		if(geo != null){
			params.put("address", geo.getAddress());
			// The city goes through replaceIgnoreCase, with 市 as the text to replace and an empty
			// string as the replacement, before it is sent.
			params.put("city", UsualStringTools.replaceIgnoreCase(geo.getCity(), "市", ""));
			params.put("province", geo.getProvince());
			// Coordinates are sent as String.valueOf of the Geo's values; for example, a latitude
			// of 30.25 becomes "30.25".
			params.put("latitude", String.valueOf(geo.getLatitude()));
			params.put("longitude", String.valueOf(geo.getLongitude()));
		}
		
		params.put("limitNum", String.valueOf(activities.getLimitNum()));
		params.put("actMsg", activities.getActMsg());
		params.put("displayStatus", String.valueOf(activities.getDisplayStatus()));
		params.put("isRecvReport", String.valueOf(activities.getIsRecvReport()));
		// 活动开始时间
		params.put("beginTime", activities.getStartTime());
		// 活动结束时间
		params.put("endTime", activities.getEndTime());
		params.put("image", activities.getThumbUrl());
		postData(params,"addAct",responseProvide,new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				// Reports success only when the reply carries a result code of 1.
				Message message = new Message();
				try {
					if(parserBaseData(result) == 1){
						message.what = LeheContentProvideHandler.LOADING_SUCCESS;
					}else {
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					}
				} catch (JSONException e) {
					message.what = LeheContentProvideHandler.LOADING_FAILURE;
					message.obj = getString(R.string.result_code_fail_msg);
				}
				// Sent after the try/catch, so each reply produces exactly one message.
				handler.sendMessage(message);
			}

		});
		
	}



	@Override
	public void addActivities(final Activities activities,ArrayList<String> filePathList,final String type, final String userId,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		
		
		// A null or empty list skips the upload and posts the activity straight away, with
		// whatever thumb URL it already holds.
		if (filePathList != null && filePathList.size() > 0) {
			// The addAct request is issued only from inside the upload's success callback, so the
			// upload always finishes before the activity is posted.
			uploadFile(filePathList,type, new LeheBaseContentProvide.LeheContnetHandler() {
				@Override
				public void onSuccess(int statusCode, String result) {
					// validFilePath only decides whether to continue; the raw upload reply, not
					// the value validFilePath returns, is stored as the thumb URL.
					if (!TextUtils.isEmpty(validFilePath(result))) {
						activities.setThumbUrl(result);
						
						addActivities(activities, type, userId, responseProvide);
					} else {
						// Upload problems go straight to the caller's onContentFailre instead of
						// through the handler's Message path.
						responseProvide.onContentFailre("活动发布失败了");
					}
				}

				@Override
				public void onFailure(Throwable error, String content) {
					// Runs the base handler's onFailure first, then hands a failure text to the
					// caller.
					super.onFailure(error, content);
					responseProvide.onContentFailre("心情发布失败!");
				}
			});
		} else {

			addActivities(activities, type, userId, responseProvide);
		}

		
	}

	/**
	 * A join reply carries no payload: code 1 sends LOADING_SUCCESS with obj left empty, and any
	 * other code sends the failure string.
	 */
	@Override
	public void joinActivities(String userId, String actId, String contact,String userName,final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("actId", actId);
		params.put("userName", userName);
		params.put("contact", contact);
		postData(params,"joinAct",responseProvide,new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				try {
					Message message = new Message();
					int resultCode = parserBaseData(result);
					if(resultCode == 1){
						message.what = LeheContentProvideHandler.LOADING_SUCCESS;
					}else {
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					} 
					handler.sendMessage(message);
				} catch (JSONException e) {
					// As with the list queries, a parse error here is reported to the caller as a
					// failure.
					Message message = new Message();
					message.what = LeheContentProvideHandler.LOADING_FAILURE;
					message.obj = getString(R.string.result_code_fail_msg);
					handler.sendMessage(message);
				}
			}

		});
		
	}

	@Override
	public void getJoinedActList(String userId,
			int upOrDown, String beginId, int pageSize,LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("upOrDown", String.valueOf(upOrDown));
		// beginId is already a String here; String.valueOf turns a null into the text "null"
		// instead of throwing.
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params,"getJoinedActList",responseProvide,new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:"+result);
				try {
					Message message = new Message();
					int resultCode = parserBaseData(result);
					if(resultCode == 1){
						
						JSONObject jobj = new JSONObject(result);
						// Same parsing as getActList: an absent or null Act leaves the message
						// without a status.
						if(!jobj.isNull("Act")){
							JSONArray JArray = jobj.getJSONArray("Act");					
							ArrayList<Activities> actList = new ArrayList<Activities>();
							for(int i = 0 ; i< JArray.length() ; i++){
								Activities act = new Activities(JArray.getJSONObject(i));
								actList.add(act);
							}
							message.what = LeheContentProvideHandler.LOADING_SUCCESS;
							message.obj = actList;
						}
					}else if(resultCode == 0){
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! " + "Json数据:"+ result, e);
					Message message = new Message();
					message.what = LeheContentProvideHandler.LOADING_FAILURE;
					message.obj = getString(R.string.result_code_fail_msg);
					handler.sendMessage(message);
				}
			}

		});
	}

	/**
	 * Always returns null, because the list arrives only through the callback; userType is sent as
	 * a decimal string, so 2 becomes "2".
	 */
	@Override
	public String getMyActList(String userId,int userType, int upOrDown, String beginId,
			int pageSize,LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("userType", String.valueOf(userType));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params,"getMyActList",responseProvide,new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:"+result);
				try {
					Message message = new Message();
					int resultCode = parserBaseData(result);
					if(resultCode == 1){
						
						JSONObject jobj = new JSONObject(result);
						if(!jobj.isNull("Act")){
							JSONArray JArray = jobj.getJSONArray("Act");					
							ArrayList<Activities> actList = new ArrayList<Activities>();
							for(int i = 0 ; i< JArray.length() ; i++){
								Activities act = new Activities(JArray.getJSONObject(i));
								actList.add(act);
							}
							message.what = LeheContentProvideHandler.LOADING_SUCCESS;
							message.obj = actList;
						}
					}else if(resultCode == 0){
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! " + "Json数据:"+ result, e);
					Message message = new Message();
					message.what = LeheContentProvideHandler.LOADING_FAILURE;
					message.obj = getString(R.string.result_code_fail_msg);
					handler.sendMessage(message);
				}
			}

		});
		return null;
	}

	@Override
	public void getActUserList(String actId, int upOrDown, int beginId,int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("actId", actId);
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params,"getActUserList",responseProvide,new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:"+result);
				try {
					Message message = new Message();
					int resultCode = parserBaseData(result);
					if(resultCode == 1){
						
						JSONObject jobj = new JSONObject(result);
						// Participants are read from the ActUser key and built as User objects,
						// not Activities.
						if(!jobj.isNull("ActUser")){
							JSONArray JArray = jobj.getJSONArray("ActUser");					
							ArrayList<User> arrayList = new ArrayList<User>();
							for(int i = 0 ; i< JArray.length() ; i++){
								User act = new User(JArray.getJSONObject(i));
								arrayList.add(act);
							}
							message.what = LeheContentProvideHandler.LOADING_SUCCESS;
							message.obj = arrayList;
						}
					}else if(resultCode == 0){
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! " + "Json数据:"+ result, e);
					Message message = new Message();
					message.what = LeheContentProvideHandler.LOADING_FAILURE;
					message.obj = getString(R.string.result_code_fail_msg);
					handler.sendMessage(message);
				}
			}

		});
		
	}

	@Override
	public void getActInfo(String actId, String userId,LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		handler.setContentResponseProvide(responseProvide);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("actId", actId);
		postData(params,"getActInfo",responseProvide,new LeheBaseContentProvide.LeheContnetHandler() {
			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "result:"+result);
				try {
					Message message = new Message();
					int resultCode = parserBaseData(result);
					if(resultCode == 1){
						// On code 1, the whole reply object, rather than a nested array, is handed
						// to the Activities constructor.
						JSONObject jobj = new JSONObject(result);
						Activities act = new Activities(jobj);
						message.what = LeheContentProvideHandler.LOADING_SUCCESS;
						message.obj = act;
					}else if(resultCode == 0){
						message.what = LeheContentProvideHandler.LOADING_FAILURE;
						message.obj = getString(R.string.result_code_fail_msg);
					}
					handler.sendMessage(message);
				} catch (JSONException e) {
					Logger.e(tag, "解析基本数据出错了 %>_<%! " + "Json数据:"+ result, e);
					Message message = new Message();
					message.what = LeheContentProvideHandler.LOADING_FAILURE;
					message.obj = getString(R.string.result_code_fail_msg);
					handler.sendMessage(message);
				}
			}

		});
		
	}



	

}
