/*
 * Publishes, searches and loads fishing points. addFishingPoint first uploads any images with
 * uploadFile, and only after the upload returns a non-empty string does it post the point with
 * that string as "images"; with no images it posts at once. The list and detail calls parse
 * "FishingPoint" replies into FishingPoint objects. Each point gets a straight-line distance in
 * metres when both it and the reference position are non-zero, and its type is replaced by a label
 * from the fishingPointType string array. getPointList measures from the caller's coordinates,
 * while getMyPointList and getPointInfo read the position stored in the application preferences.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IFishingPointContentProvide;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.LBSUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fishing-point provider; every result is delivered as a Message to the inherited handler or, for
 * the upload step, straight to the response listener.
 */
public class FishingPointContentProvideImpl extends HLBaseContentProvide
		implements IFishingPointContentProvide {

	public FishingPointContentProvideImpl(Context context) {
		super(context);
	}

	/**
	 * Posts a fully built map; both paths of the public addFishingPoint end here, so any image
	 * string must already be in params.
	 */
	private void addFishingPoint(final HashMap<String, Object> params,
			final LeheContentProvideHandler.ILeheContentResponseProvide response) {
		postData(params, "addFishingPoint", response, new LeheBaseContentProvide.LeheContnetHandler() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				Message msg;
				try {
					msg = new Message();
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
	public void addFishingPoint(String userId,int userType, FishingPoint point,
			final LeheContentProvideHandler.ILeheContentResponseProvide response) {

		// Final because the upload callback adds "images" to this same map before posting it.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("ownerId", userId);
		// userType is sent as text, e.g. 1 becomes "1".
		params.put("ownerType", String.valueOf(userType));
		params.put("pointName", point.getName());
		params.put("fishTypes", point.getFishSituation());
		params.put("pointType", point.getType());
		params.put("phone", point.getTel());
		params.put("contact", point.getContact());
		params.put("remark", point.getDescribe());
		params.put("charges", point.getCost());
		// Every new point is sent with status 2, whatever the caller's FishingPoint holds.
		params.put("pointStatus", String.valueOf(2));

		// 默认值
		params.put("images", "");
		// Empty defaults ensure every key is present even when the point has no Geo or no usable
		// coordinates.
		params.put("city", "");
		params.put("province", "");
		params.put("address", "");
		params.put("longitude", "");
		params.put("latitude", "");

		Geo geo = point.getGeo();
		if (geo != null) {
			params.put("province", geo.getProvince());
			params.put("city",
					UsualStringTools.replaceIgnoreCase(geo.getCity(), "市", ""));
			params.put("address", geo.getAddress());
			// Coordinates are sent only when both are positive; zero or negative values keep the
			// empty defaults.
			if (geo.getLatitude() > 0 && geo.getLongitude() > 0) {
				params.put("longitude", String.valueOf(geo.getLongitude()));
				params.put("latitude", String.valueOf(geo.getLatitude()));
			}
		}

		ArrayList<String> images = point.getImages();
		if (images != null && images.size() > 0) {
			// The upload's reply body becomes the "images" value, so the point is posted only
			// after the upload finishes.
			uploadFile(images, "1", new LeheBaseContentProvide.LeheContnetHandler() {

				@Override
				public void onSuccess(int statusCode, String content) {
					if (!TextUtils.isEmpty(content)) {
						params.put("images", content);

						addFishingPoint(params, response);
					} else {
						// An empty upload reply fails the whole publish through the listener; the
						// point itself is never posted.
						response.onContentFailre("钓点发布失败了");
					}
				}
				
				@Override
				public void onFailure(Throwable error, String content) {
					// The base failure handling runs first, then the listener is told the publish
					// failed.
					super.onFailure(error, content);
					response.onContentFailre("钓点发布失败!");
				}
			});
		} else {
			// Without images the point is posted immediately with "images" left as the empty
			// default.
			addFishingPoint(params, response);
		}
	}

	@Override
	public void getPointList(String userId,String ownerType, String city,
			final double latitude, final double longitude, int searchRadius, String keyword,
			int type, int orderType, int upOrDown, String beginId,
			int pageSize, final LeheContentProvideHandler.ILeheContentResponseProvide response) {
		HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("city",
				UsualStringTools.replaceIgnoreCase(city, "市", ""));
		// 默认值
		params.put("myLocation", "");
		// Both location keys default to empty so the server always receives them.
		params.put("location", "");
		
		// Position filters apply only when both coordinates are non-zero; a 0 on either axis
		// disables distance ordering and the radius search.
		if(latitude!=0 && longitude!=0){
			if (orderType == 1) { // 1:按距离排序
				// Ordered as longitude first, e.g. lat 30.2 and lng 120.1 give "120.1#30.2".
				params.put("myLocation", longitude + "#" + latitude);
			}
			
			if(searchRadius > 0){
				// The radius limit is sent as a value computed by LBSUtils from the position and
				// searchRadius, only when the radius is positive.
				params.put("location",LBSUtils.lbs_haversine_diff_area(latitude, longitude, searchRadius));
			}
		}

		// A null keyword is sent as the text "null".
		params.put("pointName", String.valueOf(keyword));
		params.put("pointType", String.valueOf(type));
		params.put("orderType", String.valueOf(orderType));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("ownerId", userId);
		params.put("ownerType", ownerType);

		postData(params, "getPointList", response, new LeheBaseContentProvide.LeheContnetHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Message msg;
				try {
					msg = new Message();
					int resultCode = parserBaseData(content);
					
					if (resultCode == 1) {
						JSONObject object = new JSONObject(content);
						ArrayList<FishingPoint> fPoints = new ArrayList<FishingPoint>();
						if (!object.isNull("FishingPoint")) {
							JSONArray points = object
									.getJSONArray("FishingPoint");
							// The type labels are loaded once per reply and indexed for every
							// point below.
							String[] type = context.getResources()
									.getStringArray(R.array.fishingPointType);
							for (int i = 0, len = points.length(); i < len; i++) {
								FishingPoint point = new FishingPoint(
										points.getJSONObject(i));
								Geo geo = point.getGeo();
								
								// Distance is set only when the point and the caller's position
								// both have non-zero coordinates; otherwise it keeps the
								// FishingPoint default.
								if(geo!=null && geo.getLatitude()!=0 && geo.getLongitude()!=0 && latitude!=0 && longitude!=0){
									// calculateLineDistance returns metres as a float; the cast
									// truncates, so 1234.9 becomes 1234.
									int distance = (int)AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),new LatLng(geo.getLatitude(), geo.getLongitude()));
									point.setDistance(distance);
								}
								
								// The label index is pointType plus one: pointType 0 takes array
								// element 1 and pointType -1 takes element 0.
								point.setType(type[point.getPointType()+1]);
								fPoints.add(point);
							}
						}

						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj = fPoints;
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
	public void getMyPointList(String ownerId, String ownerType, int upOrDown,
			int beginId, int pageSize, final LeheContentProvideHandler.ILeheContentResponseProvide response) {
		final HashMap<String, Object> params = new HashMap<String, Object>();

		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);

		postData(params, "getMyPointList", response, new LeheBaseContentProvide.LeheContnetHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Message msg;
				try {
					msg = new Message();
					int resultCode = parserBaseData(content);
					
					if (resultCode == 1) {
						JSONObject object = new JSONObject(content);
						ArrayList<FishingPoint> fPoints = new ArrayList<FishingPoint>();
						if (!object.isNull("FishingPoint")) {
							JSONArray points = object
									.getJSONArray("FishingPoint");
							String[] type = context.getResources()
									.getStringArray(R.array.fishingPointType);
							for (int i = 0, len = points.length(); i < len; i++) {
								FishingPoint point = new FishingPoint(
										points.getJSONObject(i));
								
								Geo geo = point.getGeo();
								// Preferences store the last position as floats, widened to double
								// here; an unset key gives 0, which skips the distance.
								double latitude = HappyFishingApplication.getInstance().getPreferences().getFloat("key_current_lat",
										0.0F);
								double longitude = HappyFishingApplication.getInstance().getPreferences().getFloat("key_current_lng",
										0.0F);
								
								if(geo!=null && geo.getLatitude()!=0 && geo.getLongitude()!=0 && latitude!=0 && longitude!=0){
									int distance = (int)AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),new LatLng(geo.getLatitude(), geo.getLongitude()));
									point.setDistance(distance);
								}
								
								// Same label rule as getPointList: array index is pointType plus
								// one.
								point.setType(type[point.getPointType()+1]);
								
								
								fPoints.add(point);
							}
						}

						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj = fPoints;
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
	public void getPointInfo(String pointId,String token,
			final LeheContentProvideHandler.ILeheContentResponseProvide response) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("pointId", pointId);
		// A null or empty token is sent as "-1" in the userId field.
		params.put("userId", TextUtils.isEmpty(token)?"-1":token);

		postData(params, "getPointInfo", response, new LeheBaseContentProvide.LeheContnetHandler() {

			@Override
			public void onSuccess(int statusCode, String content) {
				Message msg;
				try {
					msg = new Message();
					int resultCode = parserBaseData(content);
					
					if (resultCode == 1) {
						JSONObject object = new JSONObject(content);
						// Here the whole reply object is one point, not an array under
						// "FishingPoint".
						FishingPoint fPoint = new FishingPoint(object);
						
						String[] type = context.getResources()
								.getStringArray(R.array.fishingPointType);
						Geo geo = fPoint.getGeo();
						double latitude = HappyFishingApplication.getInstance().getPreferences().getFloat("key_current_lat",
								0.0F);
						double longitude = HappyFishingApplication.getInstance().getPreferences().getFloat("key_current_lng",
								0.0F);
						
						// Same rule as the lists: distance is skipped when either position is zero
						// on either axis.
						if(geo!=null && geo.getLatitude()!=0 && geo.getLongitude()!=0 && latitude!=0 && longitude!=0){
							int distance = (int)AMapUtils.calculateLineDistance(new LatLng(latitude, longitude),new LatLng(geo.getLatitude(), geo.getLongitude()));
							fPoint.setDistance(distance);
						}
						// Label lookup uses the same offset of one as the list calls.
						fPoint.setType(type[fPoint.getPointType()+1]);

						msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
						// On success the handler receives a single FishingPoint rather than a
						// list.
						msg.obj = fPoint;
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
