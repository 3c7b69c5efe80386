/*
 * Sends tackle-shop requests to the server and turns the replies into handler messages. Each
 * public method fills a parameter map, posts it with an action name through the inherited
 * postData, and parses the reply in an onSuccess callback. Adding a shop first uploads its images,
 * if any, then puts the returned value into the map before the private addTackleShop posts it. The
 * list and detail calls build TackleShop objects from the JSON, map each numeric type to a label,
 * and add a straight-line distance from a reference point when one is known.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.ITackleShopContentProvide;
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
 * 钓具店实现接口
 */
public class TackleShopContentProvideImpl extends HLBaseContentProvide implements ITackleShopContentProvide {

	public TackleShopContentProvideImpl(Context context) {
		super(context);
	}

	/**
	 * Posts an already complete map under the "addTackleShop" action, so both the direct path and
	 * the after-upload path must fill every field, including "image", before calling it.
	 */
	private void addTackleShop(final HashMap<String, Object> params,LeheContentProvideHandler.ILeheContentResponseProvide responseProvide){
		postData(params, "addTackleShop", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    Message msg = new Message();
                    // parserBaseData reads the result code from the raw reply; a malformed reply
                    // throws JSONException and ends up in the catch below as the exception
                    // message.
                    int result = parserBaseData(content);
                    // result 1: success, 0: failure; message 2: data succeeded, 3: data failed
                    if (result == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;

                    } else if (result == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    // The result goes back through the inherited handler instead of calling
                    // responseProvide here; only the upload failures in the public addTackleShop
                    // call responseProvide directly.
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
	}
	
   /*添加钓具店*/
	@Override
	public void addTackleShop(String ownerId,int ownerType,TackleShop tackleShop, 
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		
		// Every key is first set to a value or to an empty string, so the request always carries
		// the same fields; the geo and image steps below only overwrite these defaults.
		final HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("ownerId", ownerId);
        params.put("ownerType", String.valueOf(ownerType));
        params.put("shopName", tackleShop.getName());
        params.put("shopType", tackleShop.getType());
        params.put("phone", tackleShop.getTel());
        // Contact is the contact name and the phone joined by a comma, for example "name,tel", so
        // the phone is sent twice: here and under "phone".
        params.put("contact", tackleShop.getContact() + ","+tackleShop.getTel());
        params.put("remark", tackleShop.getDescribe());
        params.put("shopStatus", String.valueOf(2));
        params.put("shopSize", tackleShop.getShopSize());
        params.put("image",  "");
        params.put("city", "");
        params.put("province", "");
        params.put("address", "");
        params.put("longitude", "");
        params.put("latitude", "");
        

        Geo geo = tackleShop.getGeo();
        if (geo != null) {
            params.put("province", geo.getProvince());
            // Strips the "市" suffix from the city name, so "杭州市" is sent as "杭州"; getShopList
            // strips its city filter the same way.
            params.put("city", UsualStringTools.replaceIgnoreCase(geo.getCity(),"市",""));
            params.put("address", geo.getAddress());
            // Coordinates are sent only when both are strictly positive; a zero or negative value
            // leaves both fields as empty strings.
            if (geo.getLatitude() > 0 && geo.getLongitude() > 0) {
                params.put("longitude", String.valueOf(geo.getLongitude()));
                params.put("latitude", String.valueOf(geo.getLatitude()));
            }
        }
        
        // With images, the post waits for the upload callback; with none or a null list, the shop
        // is posted at once with an empty "image".
        ArrayList<String> images = tackleShop.getImages();
        if (images != null && images.size() > 0) {
            uploadFile(images, "1", new LeheBaseContentProvide.LeheContnetHandler() {
            	@Override
            	public void onSuccess(int statusCode, String content) {
            		// An empty upload reply is treated as failure: the shop is not posted and the
            		// caller gets a failure message. Otherwise the reply text becomes the "image"
            		// value.
            		if (!TextUtils.isEmpty(content)) {
            			params.put("image", content);
                        addTackleShop(params, responseProvide);
            		}else{
            			responseProvide.onContentFailre("钓具店发布失败了");
            		}
            	}
            	@Override
            	public void onFailure(Throwable error, String content) {
            		// Runs the base failure handling first, then reports that publishing failed,
            		// so the shop itself is never posted after a failed upload.
            		super.onFailure(error, content);
            		responseProvide.onContentFailre("钓具店发布失败!");
            	}
            });
		}else{
			addTackleShop(params, responseProvide);
		}
        
	}
	
	@Override
	public void getShopList(String ownerId, String ownerType, String city,
			double latitude, double longitude, int distance, String shopName, int shopType,
			int orderType, int upOrDown, String beginId, int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		
		final HashMap<String, Object> params = new HashMap<String, Object>();
		// The city filter loses its "市" suffix to match the form used by addTackleShop.
		params.put("city", UsualStringTools.replaceIgnoreCase(city, "市", ""));
		
		// Both location keys default to empty strings, which is what the server gets when no
		// usable position is passed.
		params.put("myLocation", "");
		params.put("location", "");
		
		// A latitude or longitude of exactly 0 counts as "no position", so neither the distance
		// sort nor the area filter is sent.
		if (latitude!=0&&longitude!=0) {
			if (orderType==1) {
				// Only orderType 1 sends the user's position, formatted longitude first: longitude
				// 120.1 and latitude 30.2 become "120.1#30.2".
				params.put("myLocation", longitude+"#"+latitude);
			}
			
			if (distance>0) {
				// The area filter is built from the point and the distance by LBSUtils and is sent
				// only when distance is positive.
				String location = LBSUtils.lbs_haversine_diff_area(latitude,longitude, distance);
				params.put("location",location);
			}
		}
		
		// String.valueOf turns a null shopName or beginId into the text "null" rather than leaving
		// the field empty.
		params.put("shopName", String.valueOf(shopName));
		params.put("shopType", String.valueOf(shopType));
		params.put("orderType", String.valueOf(orderType));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		

        postData(params, "getShopList", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {

        	
            @Override
            public void onSuccess(int statusCode, String content) {
                
                try {
                    Message msg = new Message();
                    int result = parserBaseData(content);
                    if (result == 1) {
                    	
                    	JSONObject jsonObject = new JSONObject(content);
                    	ArrayList<TackleShop> shops = new ArrayList<TackleShop>();
                        
                        // A missing or JSON-null "Shop" field still counts as success and delivers
                        // an empty list.
                        if (!jsonObject.isNull("Shop")) {
                            
                            JSONArray topics = jsonObject.getJSONArray("Shop");
                            // The label array is read once per reply, not once per shop.
                            String[] shoptype = context.getResources().getStringArray(R.array.tackleShopType);
                            for (int i = 0; i < topics.length(); i++) {
                            	
                            	TackleShop store = new TackleShop(topics.getJSONObject(i));
                            	Geo geo = store.getGeo();
                                 // Distance is set only when both the shop and the passed position
                                 // are non-zero; otherwise the shop keeps whatever distance its
                                 // constructor set.
                                 if (geo!=null&&geo.getLatitude()!=0&&geo.getLongitude()!=0&&latitude!=0 && longitude!=0) {
                                	 LatLng curLocation = new LatLng(latitude, longitude);
                                     LatLng spotLocation = new LatLng(geo.getLatitude(), geo.getLongitude());
								
                                	 
                                	 // calculateLineDistance returns metres as a float; the int
                                	 // cast truncates, so 1234.9 m becomes 1234.
                                	 int lgnd = (int)AMapUtils.calculateLineDistance(curLocation, spotLocation);
                                	 store.setDistance(lgnd);
                                 }
                                  // The label index is the shop type plus one, so type 0 maps to
                                  // element 1; shopType must lie between -1 and length-2 of
                                  // tackleShopType.
                                  store.setType(shoptype[store.getShopType()+1]);
                            	  shops.add(store);
							}
                        }
                        
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        msg.obj = shops;
                    } else if (result == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
	}
	
	/**
	 * Lists the owner's own shops with paging only; unlike getShopList, it sends no city, name,
	 * type or location filters.
	 */
	@Override
	public void getMyShopList(String ownerId, String ownerType, int upOrDown,
			int beginId, int pageSize, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		
		params.put("ownerId", ownerId);
		params.put("ownerType", ownerType);
		

        postData(params, "getMyShopList", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {

        	
            @Override
            public void onSuccess(int statusCode, String content) {
                
                try {
                    Message msg = new Message();
                    int result = parserBaseData(content);
                    if (result == 1) {
                    	
                    	JSONObject jsonObject = new JSONObject(content);
                    	ArrayList<TackleShop> shops = new ArrayList<TackleShop>();
                        
                        if (!jsonObject.isNull("Shop")) {
                            
                            JSONArray topics = jsonObject.getJSONArray("Shop");
                            String[] shoptype = context.getResources().getStringArray(R.array.tackleShopType);
                            HappyFishingApplication application = HappyFishingApplication.getInstance_2();
                            // The reference point comes from the last position stored in
                            // preferences, not from arguments; the stored floats widen to double,
                            // and the default 0 skips the distance step.
                            double lat = application.getPreferences().getFloat("key_current_lat", 0);
                            double lng = application.getPreferences().getFloat("key_current_lng", 0);
                            for (int i = 0; i < topics.length(); i++) {
                            	
                            	// Each element is parsed and labelled the same way as in
                            	// getShopList, except that distance uses the stored position.
                            	TackleShop store = new TackleShop(topics.getJSONObject(i));

                            	
                               Geo geo = store.getGeo();
                               if (geo!=null&&geo.getLatitude()!=0&&geo.getLongitude()!=0&&lat!=0 && lng!=0) {
                              	 LatLng curLocation = new LatLng(lat, lng);
                                   LatLng spotLocation = new LatLng(geo.getLatitude(), geo.getLongitude());
							
                              	 
                              	 int lgnd = (int)AMapUtils.calculateLineDistance(curLocation, spotLocation);
                              	 store.setDistance(lgnd);
                               }
                                store.setType(shoptype[store.getShopType()+1]);
                            	  shops.add(store);
							}
                        }
                        
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        msg.obj = shops;
                    } else if (result == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
		
	}
	
	/**
	 * Fetches one shop; the pointId argument is sent under the "shopId" key.
	 */
	@Override
	public void getShopInfo(String pointId,String userId,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("shopId", pointId);
		// An empty or null userId is sent as "-1" so the key is always present.
		params.put("userId", TextUtils.isEmpty(userId)?"-1":userId);
		
		postData(params, "getShopInfo", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {

        	
            @Override
            public void onSuccess(int statusCode, String content) {
                
                try {
                    Message msg = new Message();
                    int result = parserBaseData(content);
                    if (result == 1) {
                    	
                    	JSONObject jsonObject = new JSONObject(content);
                    	// The whole reply object is parsed as a single TackleShop, not read from a
                    	// "Shop" array.
                    	TackleShop store = new TackleShop(jsonObject);
                        
                    	String[] shoptype = context.getResources().getStringArray(R.array.tackleShopType);
                    	Geo geo = store.getGeo();
                    	
                    	HappyFishingApplication application = HappyFishingApplication.getInstance_2();
                        // Uses the same stored position and zero check as getMyShopList to decide
                        // whether to set the distance.
                        double lat = application.getPreferences().getFloat("key_current_lat", 0);
                        double lng = application.getPreferences().getFloat("key_current_lng", 0);
                    	
                          if (geo!=null&&geo.getLatitude()!=0&&geo.getLongitude()!=0&&lat!=0 && lng!=0) {
                         	 LatLng curLocation = new LatLng(lat, lng);
                              LatLng spotLocation = new LatLng(geo.getLatitude(), geo.getLongitude());
						
                         	 
                         	 int lgnd = (int)AMapUtils.calculateLineDistance(curLocation, spotLocation);
                         	 store.setDistance(lgnd);
                          }
                           store.setType(shoptype[store.getShopType()+1]);
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        // On success the message carries one TackleShop, while the list calls send
                        // an ArrayList.
                        msg.obj = store;
                    } else if (result == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Message msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
	}
}
