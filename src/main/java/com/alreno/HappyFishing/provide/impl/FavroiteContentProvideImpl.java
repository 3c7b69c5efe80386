/*
 * Manages a user's favourites with three server calls: add, delete, and a paged list. Each call
 * builds a parameter map, hands it to postData with an action name, and in the callback turns the
 * reply into a Message for the inherited handler. That message is LOADING_SUCCESS on result code
 * 1, or LOADING_FAILURE with a string resource on result code 0 or on a JSONException. Only
 * getMyFavList puts data in the success message: an ArrayList of Favroite, one for each element of
 * the reply's "Favorite" array.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Favroite;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IFavroiteContentProvide;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favourite provider on the shared HLBaseContentProvide request plumbing; results arrive through
 * the handler, not as return values.
 */
public class FavroiteContentProvideImpl extends HLBaseContentProvide implements IFavroiteContentProvide {

	public FavroiteContentProvideImpl(Context context) {
		super(context);
	}

	@Override
	public void addFavroite(String userId, String favObjId, String favObjType,
			LeheContentProvideHandler.ILeheContentResponseProvide response) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("favObjId", favObjId);
		// favObjType is passed through as the caller's string, unlike the comment provider which
		// converts an enum ordinal.
		params.put("favObjType", favObjType);
		
		postData(params, "addFavroite", response, new LeheBaseContentProvide.LeheContnetHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Message msg;
				try {
					msg = new Message();
					// Result code 1 means the favourite was stored; 0 is reported with the generic
					// failure text.
					int resultCode = parserBaseData(content);
					if (resultCode == 1) {
						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
					}else if(resultCode == 0){
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					
					// Sent after the branch so that both outcomes reach the handler the same way.
					handler.sendMessage(msg);
				} catch (JSONException e) {
					msg = new Message();
					msg.what = LeheContentProvideHandler.LOADING_FAILURE;
					msg.obj = getString(R.string.result_code_exception_msg);
					handler.sendMessage(msg);
					
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void delFavroite(String userId, String favObjId, String favObjType,
			LeheContentProvideHandler.ILeheContentResponseProvide response) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("favObjId", favObjId);
		params.put("favObjType", favObjType);
		// Same parameters as addFavroite; only the action name differs, so the server tells add
		// from delete by that name alone.
		postData(params, "delFavroite",response, new LeheBaseContentProvide.LeheContnetHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Message msg;
				try {
					msg = new Message();
					// Deletion carries no payload back; success is known only from the result
					// code.
					int resultCode = parserBaseData(content);
					
					if (resultCode == 1) {
						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
					}else if(resultCode == 0){
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					
					handler.sendMessage(msg);
				} catch (JSONException e) {
					msg = new Message();
					msg.what = LeheContentProvideHandler.LOADING_FAILURE;
					msg.obj = getString(R.string.result_code_exception_msg);
					handler.sendMessage(msg);
					
					e.printStackTrace();
				}
				
			}
		});
	}
	
	@Override
	public void getMyFavList(String userId, String favObjType, int upOrDown,
			int beginId, int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide response) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("favObjType", favObjType);
		params.put("upOrDown", String.valueOf(upOrDown));
		// Unlike the comment list, beginId is an int here, so it is always sent as digits.
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		
		postData(params, "getMyFavList", response, new LeheBaseContentProvide.LeheContnetHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Message msg;
				try {
					msg = new Message();
					int resultCode = parserBaseData(content);
					if (resultCode == 1) {
						// 取组装数据
						JSONObject object = new JSONObject(content);
						// Created before the array check so that a reply without favourites still
						// yields a non-null list.
						ArrayList<Favroite> faArrayList = new ArrayList<Favroite>();
						if (!object.isNull("Favorite")) {
							// Each element is handed whole to the Favroite constructor, which
							// reads its own fields.
							JSONArray JArray = object.getJSONArray("Favorite");
							for (int i = 0, len = JArray.length(); i < len; i++) {
								Favroite favroite = new Favroite(
										JArray.getJSONObject(i));
								faArrayList.add(favroite);
							}
						}
						// A missing or null "Favorite" array is an empty list.
						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj = faArrayList;
					}else if(resultCode == 0){
						msg.what = LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
					}
					
					handler.sendMessage(msg);
				} catch (JSONException e) {
					msg = new Message();
					msg.what = LeheContentProvideHandler.LOADING_FAILURE;
					msg.obj = getString(R.string.result_code_exception_msg);
					handler.sendMessage(msg);

					e.printStackTrace();
				}
			
			}
		});
	}

}
