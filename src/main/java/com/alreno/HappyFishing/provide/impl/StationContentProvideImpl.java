/*
 * Requests station lists and single-station details from the server. Each method builds a
 * parameter map and hands it, with an action name, to the inherited postData, then parses the
 * reply in an onSuccess callback. There, parserBaseData code 1 becomes a LOADING_SUCCESS Message
 * carrying Workstation data, and code 0 becomes a LOADING_FAILURE Message with the fail text. A
 * JSON error becomes a LOADING_FAILURE with the exception text, and each path sends one Message to
 * the inherited handler.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Workstation;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IStationContentProvide;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StationContentProvideImpl extends HLBaseContentProvide implements
		IStationContentProvide {

	public StationContentProvideImpl(Context context) {
		super(context);
	}

	@Override
	public void getStationList(String keywords, String city, double lat,
			double lng, int upOrDown, int beginId, int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("city",
				UsualStringTools.replaceIgnoreCase(city, "\u5e02", ""));
		// Only status 1 is requested; the value is fixed.
		params.put("status", "1");
		// location is always sent, but stays empty unless both coordinates are non-zero. A point
		// lying exactly on the equator or the prime meridian is therefore sent without a location.
		params.put("location", "");
		if ((lat != 0.0) && (lng != 0.0)) {
			// Longitude comes first: lng 114.3 and lat 30.5 give 114.3#30.5.
			params.put("location", new StringBuilder(String.valueOf(lng))
					.append("#").append(lat).toString());
		}
		params.put("keywords", keywords);
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params, "getStationList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = StationContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject object = new JSONObject(content);
								ArrayList<Workstation> workstations = new ArrayList<Workstation>();
								// A code-1 response without a Station array still reports success,
								// with an empty list.
								if (!object.isNull("Station")) {
									JSONArray stations = object
											.getJSONArray("Station");
									for (int i = 0; i < stations.length(); i++) {
										Workstation workstation = new Workstation(
												stations.getJSONObject(i));
										workstations.add(workstation);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = workstations;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = StationContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							StationContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							// Parse errors carry the exception text, unlike code 0, which carries
							// the fail text.
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = StationContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							StationContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});

	}

	@Override
	public void getStationInfo(String stationId,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("stationId", stationId);
		postData(params, "getStationInfo", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = StationContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject object = new JSONObject(content);
								// The whole response object, not a nested field, is parsed into
								// the Workstation.
								Workstation workstation = new Workstation(object);
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = workstation;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = StationContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							StationContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = StationContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							StationContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}
}
