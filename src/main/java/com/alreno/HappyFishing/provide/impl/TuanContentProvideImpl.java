/*
 * Sends the app's group-buy requests to a remote service and turns each reply into a message:
 * publishing a group buy, listing and reading group buys, buying, listing and changing orders, and
 * managing recipient addresses. Each public method flattens its arguments into a map of named
 * parameters and hands it to the inherited postData with an action name and a callback. The
 * callback checks the result code with parserBaseData, builds a payload from the JSON reply, and
 * posts a LOADING_SUCCESS or LOADING_FAILURE message on the inherited handler. Publishing with
 * images uploads them first and publishes only after the upload returns a value.
 * chanageOrderStatus is the one blocking call: it returns the result code itself instead of
 * posting a message.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.ITuanContentProvide;
import com.alreno.HappyFishing.utils.MsgUtil;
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

/**
 * Keeps no state of its own; the handler, the tag used for logging, postData, uploadFile,
 * createPostJson, parserBaseData and getString all come from the base class. Every asynchronous
 * method follows one pattern: result code 1 means success with a method-specific payload, code 0
 * means failure with the fail text, and a JSONException means failure with the exception text.
 */
public class TuanContentProvideImpl extends HLBaseContentProvide implements
		ITuanContentProvide {

	public TuanContentProvideImpl(Context context) {
		super(context);
	}

	/**
	 * Second stage of publishing. It posts an already complete parameter map under the action
	 * "addTuan". The success message has no payload, so callers learn only whether publishing
	 * worked. The public addTuan calls it either directly or from the upload callback.
	 */
	private void addTuan(final HashMap<String, Object> params,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {

		this.postData(params, "addTuan", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							// A new Message is built for each reply so that two replies in flight
							// never share one object.
							Message message = new Message();
							// parserBaseData reads the common result code from the reply; it can
							// throw JSONException, which the catch below turns into a failure
							// message.
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;

							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);

							}
							// Nothing is returned from this callback; the only way the outcome
							// leaves it is this message on the shared handler.
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							// A reply that is not valid JSON is reported the same way as a failed
							// request, but with the exception text instead of the fail text, so
							// the user can see the difference.
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Flattens a Bulk into string parameters and publishes it. Numeric and flag fields go through
	 * String.valueOf, so the server always receives text. The Geo from the bulk is read without a
	 * null check, so callers must set it before calling.
	 */
	@Override
	public void addTuan(
			String userId,
			String userType,
			final Bulk bulk,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("userType", userType);
		params.put("tuanType", String.valueOf(bulk.getType()));
		params.put("tuanTitle", bulk.getTuanTitle());
		params.put("tuanContent", bulk.getTuanContent());
		params.put("allowUser", bulk.getAllowUser());
		params.put("price", String.valueOf(bulk.getPrice()));
		params.put("discountPrice", String.valueOf(bulk.getDiscountPrice()));
		params.put("limitNum", String.valueOf(bulk.getLimitNum()));
		params.put("isAllowReject", String.valueOf(bulk.getIsAllowReject()));
		params.put("tips", bulk.getTips());
		params.put("summary", bulk.getSummary());
		params.put("isSupportExpress",
				String.valueOf(bulk.getIsSupportExpress()));
		// Puts "image" in first as an empty string so the key is always sent; the upload callback
		// overwrites it with the server's value when there are images.
		params.put("image", "");
		params.put("beginTime", bulk.getBeginTime());
		params.put("endTime", bulk.getEndTime());
		// Sends the city with every "市" removed, whereas addRecvAddress and editRecvAddress send
		// the city exactly as picked.
		params.put("city", UsualStringTools.replaceIgnoreCase(bulk.getGeo()
				.getCity(), "市", ""));
		params.put("area", bulk.getGeo().getArea());
		// Latitude and longitude are sent as separate decimal strings here, unlike getTuanList,
		// which joins them into one "longitude#latitude" value.
		params.put("latitude", String.valueOf(bulk.getGeo().getLatitude()));
		params.put("longitude", String.valueOf(bulk.getGeo().getLongitude()));

		// Uploads only when the list holds at least one path; a null or empty list skips straight
		// to publishing with "image" left as an empty string.
		ArrayList<String> images = bulk.getImages();
		if (images != null && images.size() > 0) {
			// Upload the images first, then publish with the returned image value
			this.uploadFile(images, "1", new LeheBaseContentProvide.LeheContnetHandler() {
				@Override
				public void onSuccess(int statusCode, String content) {
					// The whole upload reply body is used as the image value. An empty body stops
					// the publish and tells the caller directly through responseProvide, not
					// through the handler.
					if (!TextUtils.isEmpty(content)) {
						// params is final and shared with this callback, so the upload result is
						// written into the same map that is then published.
						params.put("image", content);
						TuanContentProvideImpl.this.addTuan(params,
								responseProvide);
					} else {
						responseProvide.onContentFailre("团购发布失败了");
					}
				}

				// An upload error calls the base handling first, then reports a fixed failure text
				// straight to the caller; nothing is published.
				@Override
				public void onFailure(Throwable error, String content) {
					super.onFailure(error, content);
					responseProvide.onContentFailre("团购发布失败!");
				}
			});
		} else {
			// Path without images: publishes immediately with the placeholder image value.
			TuanContentProvideImpl.this.addTuan(params, responseProvide);
		}
	}

	/**
	 * Fetches one page of group buys. beginId and pageSize choose the window and upOrDown the
	 * paging direction. The reply's "Tuan" array is turned into a list of Bulk objects.
	 */
	@Override
	public void getTuanList(
			String userId,
			String title,
			double latitude,
			double longitude,
			int tuanType,
			String city,
			String area,
			int orderType,
			int upOrDown,
			int beginId,
			int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {

		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("title", title);
		params.put("tuanType", String.valueOf(tuanType));
		params.put("city", city);
		params.put("area", area);
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("orderType", String.valueOf(orderType));
		// Both location keys are always sent, empty by default; "location" is never filled in
		// here, and "myLocation" only in the distance case below.
		params.put("myLocation", "");
		params.put("location", "");
		// Location is sent as "longitude#latitude"
		if (latitude != 0.0 && longitude != 0.0 && orderType == 1) {
			// Filled only when orderType is 1 and neither coordinate is exactly 0.0, which this
			// method treats as "no fix". For example, latitude 30.25 and longitude 120.15 give
			// "120.15#30.25". A real coordinate of 0.0 on either axis also leaves it empty.
			params.put("myLocation",
					new StringBuilder(String.valueOf(longitude)).append("#")
							.append(latitude).toString());
		}

		this.postData(params, "getTuanList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								// The reply is parsed a second time as a full object because
								// parserBaseData returns only the code.
								JSONObject jsonObject = new JSONObject(content);

								ArrayList<Bulk> arrayList = new ArrayList<Bulk>();
								// isNull is true both for a missing key and for a JSON null, so
								// either one gives an empty list that is still reported as
								// success.
								if (!jsonObject.isNull("Tuan")) {
									JSONArray tempJsonArray = jsonObject
											.getJSONArray("Tuan");
									for (int i = 0; i < tempJsonArray.length(); i++) {
										// Each array element is handed whole to the Bulk
										// constructor, so any field mapping lives there; a
										// non-object element throws and the catch below reports
										// it.
										Bulk bulk = new Bulk(
												tempJsonArray.getJSONObject(i));
										arrayList.add(bulk);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = arrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.alreno.HappyFishing.provide.ITuanContentProvide#buyTuan(java
	 * .lang.String, com.alreno.HappyFishing.model.TuanOrder,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void buyTuan(String userId, TuanOrder order,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Places an order for a group buy. The order's receiver fields are sent under the server's
		// recv* names, and the receive type is sent as text. On success the message carries the
		// new order id.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("tuanId", order.getTuanId());
		params.put("tuanTitle", order.getTuanTitle());
		params.put("countPrice", String.valueOf(order.getCountPrice()));
		params.put("orderNum", String.valueOf(order.getOrderNum()));
		params.put("mobile", order.getMobile());
		params.put("recvAddress", order.getUseraddress());
		params.put("recvUser", order.getUsername());
		params.put("recvPhone", order.getUsermobile());
		params.put("recvTips", order.getSpecial_instructions());
		params.put("recvType", String.valueOf(order.getRecvType()));

		this.postData(params, "buyTuan", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject jsonObject = new JSONObject(content);
								// If the reply has no "orderId", the message is still a success
								// but its payload stays null, so receivers must allow for that.
								if (!jsonObject.isNull("orderId")) {
									message.obj = jsonObject
											.getString("orderId");
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;

							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alreno.HappyFishing.provide.ITuanContentProvide#getMyTuanOrderList
	 * (java.lang.String, int, int, int, int,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void getMyTuanOrderList(String userId, int status, int upOrDown,
			int beginId, int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Fetches one page of the user's orders, filtered by status. The action is
		// "getMyOrderList", not the method's name. Elements of the "TuanOrder" array become
		// TuanOrder objects.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("status", String.valueOf(status));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		this.postData(params, "getMyOrderList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject jsonObject = new JSONObject(content);

								ArrayList<TuanOrder> arrayList = new ArrayList<TuanOrder>();
								// A missing or null "TuanOrder" array gives an empty list and
								// still counts as success.
								if (!jsonObject.isNull("TuanOrder")) {
									JSONArray tempJsonArray = jsonObject
											.getJSONArray("TuanOrder");
									for (int i = 0; i < tempJsonArray.length(); i++) {
										TuanOrder tuanOrder = new TuanOrder(
												tempJsonArray.getJSONObject(i));
										arrayList.add(tuanOrder);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = arrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alreno.HappyFishing.provide.ITuanContentProvide#changeOrderStatus
	 * (java.lang.String, java.lang.String, int,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void changeOrderStatus(String userId, String orderid, int status,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Asynchronous change of an order's status, sent under "changeOrderStatus". The reply is
		// handled the same way as in buyTuan, so a success may carry the echoed "orderId" or null.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("orderId", orderid);
		params.put("status", String.valueOf(status));
		this.postData(params, "changeOrderStatus", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject jsonObject = new JSONObject(content);
								if (!jsonObject.isNull("orderId")) {
									message.obj = jsonObject
											.getString("orderId");
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;

							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	@Override
	public int chanageOrderStatus(String userId, String orderid, int status) {
		// Starts at 0 so that an empty reply or a reply that fails to parse comes back as the
		// failure code without any extra branch.
		int resultCode = 0;
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("orderId", orderid);
		params.put("status", String.valueOf(status));

		String jsonObject = this.createPostJson(params, "changeOrderStatus");
		String content = MsgUtil.postData(jsonObject);

		Logger.i(tag, "修改订单状态返回数据:[" + content + "]");
		// A null or empty reply skips parsing and returns 0.
		if (!TextUtils.isEmpty(content)) {
			try {
				// The code is taken before the second parse, so if only the msgDesc step fails,
				// the code already read is still returned.
				resultCode = this.parserBaseData(content);
				JSONObject json = new JSONObject(content);
				// msgDesc is only logged for debugging; it never reaches the caller.
				if (!json.isNull("msgDesc"))
					Logger.d(tag, "msg:" + json.getString("msgDesc"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alreno.HappyFishing.provide.ITuanContentProvide#getTuanInfo(java
	 * .lang.String, java.lang.String,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void getTuanInfo(String userId, String tuanId,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Loads one group buy's details. The whole reply object, not a nested key, goes to the
		// Bulk constructor, so the detail fields are expected at the top level of the reply.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("tuanId", tuanId);
		this.postData(params, "getTuanInfo", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject jsonObject = new JSONObject(content);
								Bulk bulk = new Bulk(jsonObject);
								message.obj = bulk;
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;

							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alreno.HappyFishing.provide.ITuanContentProvide#addRecvAddress
	 * (int, com.alreno.HappyFishing.model.UserBulkAddress,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void addRecvAddress(int userId, UserBulkAddress bulkAddress,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Saves a new recipient address for the user. The Geo is read without a null check, and
		// every value is sent as text. On success the message carries the success text, not the
		// saved address.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		Geo geo = bulkAddress.getGeo();
		// userId is an int in the address methods but a String in the others, so it is converted
		// here.
		params.put("userId", String.valueOf(userId));
		params.put("province", String.valueOf(geo.getProvince()));
		// The city is sent as picked (with 市), so the edit screen finds it in its city list.
		params.put("city", String.valueOf(geo.getCity()));
		params.put("area", String.valueOf(geo.getArea()));
		params.put("recvAddress", String.valueOf(bulkAddress.getUseraddress()));
		params.put("recvUser", String.valueOf(bulkAddress.getUsername()));
		params.put("recvPhone", String.valueOf(bulkAddress.getUsermobile()));
		params.put("postCode", String.valueOf(bulkAddress.getZipcode()));

		this.postData(params, "addRecvAddress", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_success_mgs);

							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alreno.HappyFishing.provide.ITuanContentProvide#getRecvAddressList
	 * (int, int, int, int,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void getRecvAddressList(int userId, int upOrDown, int beginId,
			int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Fetches one page of the user's saved addresses; elements of the "Address" array become
		// UserBulkAddress objects, and a missing or null array gives an empty successful list.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", String.valueOf(userId));
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		this.postData(params, "getRecvAddressList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject jsonObject = new JSONObject(content);
								ArrayList<UserBulkAddress> arrayList = new ArrayList<UserBulkAddress>();
								if (!jsonObject.isNull("Address")) {
									JSONArray tempJsonArray = jsonObject
											.getJSONArray("Address");
									for (int i = 0; i < tempJsonArray.length(); i++) {
										UserBulkAddress bulkAddress = new UserBulkAddress(
												tempJsonArray.getJSONObject(i));
										arrayList.add(bulkAddress);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = arrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alreno.HappyFishing.provide.ITuanContentProvide#editRecvAddress
	 * (com.alreno.HappyFishing.model.UserBulkAddress,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void editRecvAddress(UserBulkAddress bulkAddress,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Updates a saved address found by addressId alone; no userId is sent. It uses the same
		// field names as addRecvAddress and keeps the city with its "市" suffix, so both screens
		// stay consistent.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		Geo geo = bulkAddress.getGeo();
		params.put("addressId", String.valueOf(bulkAddress.getAddressId()));
		params.put("province", String.valueOf(geo.getProvince()));
		params.put("city", String.valueOf(geo.getCity()));
		params.put("area", String.valueOf(geo.getArea()));
		params.put("recvAddress", String.valueOf(bulkAddress.getUseraddress()));
		params.put("recvUser", String.valueOf(bulkAddress.getUsername()));
		params.put("recvPhone", String.valueOf(bulkAddress.getUsermobile()));
		params.put("postCode", String.valueOf(bulkAddress.getZipcode()));

		this.postData(params, "editRecvAddress", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								// As with adding, success carries the success text for display
								// instead of any data from the reply.
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_success_mgs);

							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alreno.HappyFishing.provide.ITuanContentProvide#getMyTuanList(
	 * java.lang.String, int, java.lang.String, int, int, int,
	 * com.alreno.comm.provide.LeheContentProvideHandler
	 * .ILeheContentResponseProvide)
	 */
	@Override
	public void getMyTuanList(String userId, int userType, String title,
			int upOrDown, int beginId, int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		// Fetches one page of the user's own group buys, optionally filtered by title. The reply
		// is parsed like getTuanList's "Tuan" array, with an empty list when the array is missing
		// or null.
		final HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// userType arrives as an int here, while addTuan receives it already as a String; both
		// reach the server as text.
		params.put("userType", String.valueOf(userType));
		params.put("title", title);
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		this.postData(params, "getMyTuanList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = TuanContentProvideImpl.this
									.parserBaseData(content);
							if (resultCode == 1) {
								JSONObject jsonObject = new JSONObject(content);

								ArrayList<Bulk> arrayList = new ArrayList<Bulk>();
								if (!jsonObject.isNull("Tuan")) {
									JSONArray tempJsonArray = jsonObject
											.getJSONArray("Tuan");
									for (int i = 0; i < tempJsonArray.length(); i++) {
										Bulk bulk = new Bulk(
												tempJsonArray.getJSONObject(i));
										arrayList.add(bulk);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = arrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = TuanContentProvideImpl.this
										.getString(R.string.result_code_fail_msg);
							}
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
						} catch (JSONException e) {
							Message message = new Message();
							message.what = LeheContentProvideHandler.LOADING_FAILURE;
							message.obj = TuanContentProvideImpl.this
									.getString(R.string.result_code_exception_msg);
							TuanContentProvideImpl.this.handler
									.sendMessage(message);
							e.printStackTrace();
						}
					}
				});
	}

}
