/*
 * Wraps the race-related server calls: each public method packs its arguments into a string-valued
 * parameter map and passes it to postData under an action name, together with an anonymous handler
 * for the response. The handler asks parserBaseData for a result code. Code 1 produces a
 * LOADING_SUCCESS Message carrying a parsed list or Race, and code 0 produces LOADING_FAILURE with
 * a resource string; the Message is then posted to the inherited handler. Registration takes two
 * steps: an optional upload of a local image file, then submitUserRegisterRace once the upload
 * returns a usable path. JSON parse errors go to the handler's onFailure instead of a Message.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.LiveInfo;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IRaceContentProvide;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.alreno.comm.provide.LeheContentProvideHandler;

/**
 * Relies on the base class for postData, uploadFile, parserBaseData, getString, validFilePath and
 * the handler field; the constructor only forwards the context.
 */
public class RaceContentProvideImpl extends HLBaseContentProvide implements IRaceContentProvide {

	public RaceContentProvideImpl(Context context) {
		super(context);
	}

	/**
	 * Requests one page of races filtered by user, city and race name; the paging values upOrDown,
	 * beginId and pageSize are all sent as strings.
	 */
	@Override
	public void getRaceList(String userId,
			String city, String raceName, int upOrDown, String beginId,
			int pageSize, ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("raceName",raceName);
		params.put("city",UsualStringTools.replaceIgnoreCase(city, "市", ""));
		params.put("userId", userId);
		params.put("upOrDown",String.valueOf (upOrDown));
		// beginId is already a String here, and String.valueOf turns a null beginId into the text
		// "null" rather than throwing.
		params.put("beginId",String.valueOf (beginId));
		params.put("pageSize",String.valueOf (pageSize));
		postData(params, "getRaceList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							// Only codes 1 and 0 have branches below, and the Message is sent
							// after the branches in either case.
							int resultCode = parserBaseData(content);
							if (resultCode == 1) {
								ArrayList<Race> raceArrayList = new ArrayList<Race>();
								JSONObject jsonObject = new JSONObject(content);
								// A missing or JSON-null Race key gives an empty list that is
								// still reported as success, so callers must treat an empty page
								// as valid.
								if (!jsonObject.isNull("Race")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("Race");
									for (int i = 0; i < jsonArray.length(); i++) {
										// Each array element must be an object; otherwise
										// getJSONObject throws JSONException, which lands in the
										// catch below, and no Message is sent on that path.
										Race race = new Race(jsonArray.getJSONObject(i));
										raceArrayList.add(race);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = raceArrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_fail_msg);
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							// Parse errors become a failure callback with a fixed error text
							// instead of a Message.
							onFailure(e, "出错了");
						}
					}
				});
	}
	
	/**
	 * Same request shape as getRaceList but without a user or filters: userId is fixed at -1, city
	 * and raceName are empty, and beginId arrives as an int.
	 */
	@Override
	public void getRecommendRaceList(int upOrDown, int beginId, int pageSize,
			ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("upOrDown",String.valueOf(upOrDown));
		params.put("userId","-1");
		params.put("city","");
		params.put("raceName","");
		params.put("beginId",String.valueOf(beginId));
		params.put("pageSize",String.valueOf (pageSize));
		postData(params, "getRecommendRaceList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = parserBaseData(content);
							// Parsing mirrors getRaceList, so an absent Race key also means an
							// empty successful list here.
							if (resultCode == 1) {
								ArrayList<Race> raceArrayList = new ArrayList<Race>();
								JSONObject jsonObject = new JSONObject(content);
								if (!jsonObject.isNull("Race")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("Race");
									for (int i = 0; i < jsonArray.length(); i++) {
										Race race = new Race(jsonArray.getJSONObject(i));
										raceArrayList.add(race);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = raceArrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_fail_msg);
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(e, "出错了");
						}
					}
				});
	}

	/**
	 * Builds and sends the registration form. Every key is always put into the map, with an empty
	 * string as the fallback when the user value is null or empty, so the request always has the
	 * same full key set. Both public register methods end here, after any image upload.
	 */
	private void submitUserRegisterRace(User user, String raceId,
			final ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		if (String.valueOf(user.getId()) != null
				& !String.valueOf(user.getId()).equals("")) {
			params.put("userId", String.valueOf(user.getId()));
		} else {
			params.put("userId", "");
		}
		if (user.getRealName() != null && !user.getRealName().equals("")) {
			params.put("realName", user.getRealName());
		} else {
			params.put("realName", "");
		}
		if (user.getIdcard() != null && !user.getIdcard().equals("")) {
			params.put("idCard", user.getIdcard());
		} else {
			params.put("idCard", "");
		}
		if (user.getMobile() != null && !user.getMobile().equals("")) {
			params.put("mobile", user.getMobile());
		} else {
			params.put("mobile", "");
		}
		// Several keys differ from the User getters: nation goes out as nativePlace, company as
		// occupation and competition experience as fishingExp. Keep these key names when editing
		// the form.
		if (user.getNation() != null && !user.getNation().equals("")) {
			params.put("nativePlace", user.getNation());
		} else {
			params.put("nativePlace", "");
		}
		// An age of 0 or below is treated as unset and sent as an empty string, while an age of
		// 25, for example, is sent as "25".
		if (user.getAge() > 0) {
			params.put("age", String.valueOf(user.getAge()));
		} else {
			params.put("age", "");
		}
		if (user.getCompany() != null && !user.getCompany().equals("")) {
			params.put("occupation", user.getCompany());			
		}else {
			params.put("occupation", "");		
		}
		if (user.getImage() != null && !user.getImage().equals("")) {
			params.put("image", user.getImage());
		} else {
			params.put("image", "");
		}
		if (user.getCompetitionExperience() != null
				&& !user.getCompetitionExperience().equals("")) {
			params.put("fishingExp", user.getCompetitionExperience());
		} else {
			params.put("fishingExp", "");
		}
		if (!TextUtils.isEmpty(user.getStationName())) {
			params.put("stationName", user.getStationName());
		}else {
			params.put("stationName", "");
		}
		if (!TextUtils.isEmpty(user.getVipNo())) {
			params.put("vipNo", user.getVipNo());
		}else {
			params.put("vipNo", "");
		}
		// Sex is sent for any value of 0 or above, so 0 counts as a real value here, unlike age;
		// only negative numbers become empty.
		if (user.getSex() >= 0) {
			params.put("sex", String.valueOf(user.getSex()));
		} else {
			params.put("sex", "");
		}
		if (raceId != null && !raceId.equals("")) {
			params.put("raceId", raceId);
		} else {
			params.put("raceId", "");
		}
		// Both raceRegister and raceRegisterFTT reach this same racRegisterFTT action.
		postData(params, "racRegisterFTT", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							// Besides 1 and 0, codes 1001 and 1002 map to their own failure
							// messages from the string resources. Success carries no payload in
							// obj.
							int resultCode = parserBaseData(content);
							if (resultCode == 1) {
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_fail_msg);
							}else if (resultCode == 1001) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_user_renshu);
							}else if (resultCode == 1002) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_user_shijian);
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							// Unlike the list calls, this path prints no stack trace before the
							// failure callback.
							onFailure(e, "出错了");
						}
					}
				});
	}

	/**
	 * Registers the user for a race, uploading the user's image first when it names an existing
	 * local file. When the image is empty or the file does not exist, the upload is skipped and
	 * the form goes out with the image value as it was.
	 */
	@Override
	public void raceRegisterFTT(final User user, final String raceId,
			final ILeheContentResponseProvide responseProvide) {
		String imagePath = user.getImage();
		if (!TextUtils.isEmpty(imagePath)) {
			imagePath = imagePath.replaceAll("file://", "");
			File imageFile = new File(imagePath);
			if (!imageFile.exists()) {
				submitUserRegisterRace(user, raceId, responseProvide);
			} else {
				// The registration is submitted only inside the upload callback, so the form
				// carries the uploaded path instead of the local one. Submitting before the upload
				// finishes would send the device path.
				uploadFile(imagePath, "0",
						new LeheBaseContentProvide.LeheContnetHandler() {
							@Override
							public void onSuccess(int statusCode, String imagePath) {
								// The body passed to onSuccess is treated as the uploaded path. If
								// validFilePath yields an empty result, registration is abandoned
								// and the caller gets a failure, with no request sent to
								// racRegisterFTT.
								if (TextUtils.isEmpty(validFilePath(imagePath))) {
									responseProvide.onContentFailre("报名失败了！！");
								}else {
									// This overwrites the image on the caller's User object, so
									// after a successful upload the caller sees the uploaded path.
									user.setImage(imagePath);
									submitUserRegisterRace(user, raceId, responseProvide);
								}
							}
							@Override
							public void onFailure(Throwable error, String content) {
								// The base failure handling still runs before the caller is told
								// the registration failed.
								super.onFailure(error, content);
								responseProvide.onContentFailre("报名失败了！！");
							}
						});
			}
		} else {
			submitUserRegisterRace(user, raceId, responseProvide);
		}
	}

	/**
	 * Follows the same upload-then-submit steps as raceRegisterFTT and posts to the same
	 * racRegisterFTT action, so the two methods currently behave the same.
	 */
	@Override
	public void raceRegister(final User user, final String raceId,
			final ILeheContentResponseProvide responseProvide) {
		String imagePath = user.getImage();
		if (!TextUtils.isEmpty(imagePath)) {
			imagePath = imagePath.replaceAll("file://", "");
			File imageFile = new File(imagePath);
			if (!imageFile.exists()) {
				submitUserRegisterRace(user, raceId, responseProvide);
			} else {
				uploadFile(imagePath, "0",
						new LeheBaseContentProvide.LeheContnetHandler() {
							@Override
							public void onSuccess(int statusCode, String imagePath) {
								if (TextUtils.isEmpty(validFilePath(imagePath))) {
									responseProvide.onContentFailre("报名失败了！！");
								}else {
									user.setImage(imagePath);
									submitUserRegisterRace(user, raceId, responseProvide);
								}
							}
							@Override
							public void onFailure(Throwable error, String content) {
								super.onFailure(error, content);
								responseProvide.onContentFailre("报名失败了！！");
							}
						});
			}
		} else {
			submitUserRegisterRace(user, raceId, responseProvide);
		}
	}

	/**
	 * Pages through the races joined by userId; the response is parsed exactly like getRaceList,
	 * into a list of Race read from the Race key.
	 */
	@Override
	public void getJoinedRaceList(String userId,
			int upOrDown, int beginId, int pageSize,
			ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("upOrDown",String.valueOf(upOrDown));
		params.put("beginId",String.valueOf(beginId));
		params.put("pageSize",String.valueOf (pageSize));
		postData(params, "getJoinedRaceList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = parserBaseData(content);
							if (resultCode == 1) {
								ArrayList<Race> raceArrayList = new ArrayList<Race>();
								JSONObject jsonObject = new JSONObject(content);
								if (!jsonObject.isNull("Race")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("Race");
									for (int i = 0; i < jsonArray.length(); i++) {
										Race race = new Race(jsonArray.getJSONObject(i));
										raceArrayList.add(race);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = raceArrayList;
							} else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_fail_msg);
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(e, "出错了");
						}

					}
				});
	}

	/**
	 * Fetches a page of LiveInfo entries for one race; as in getRaceList, a null beginId is sent
	 * as the text "null".
	 */
	@Override
	public void getRaceInfoList(String raceId, int upOrDown,
			String beginId, int pageSize, ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("raceId", raceId);
		params.put("upOrDown",String.valueOf (upOrDown));
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize",String.valueOf (pageSize));
		postData(params, "getRaceInfoList", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = parserBaseData(content);
							if (resultCode == 1) {
								ArrayList<LiveInfo> liveInfoArrayList = new ArrayList<LiveInfo>();
								JSONObject jsonObject = new JSONObject(content);
								// The array here is read from the LiveInfo key, and each element
								// is built by the LiveInfo JSON constructor; an absent key gives
								// an empty success list.
								if (!jsonObject.isNull("LiveInfo")) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("LiveInfo");
									for (int i = 0; i < jsonArray.length(); i++) {
										LiveInfo liveInfo = new LiveInfo(jsonArray.getJSONObject(i));
										liveInfoArrayList.add(liveInfo);
									}
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = liveInfoArrayList;
							} 
							else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_fail_msg);
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(e, "出错了");
						}
					}
					
				});
	}

	/**
	 * Loads the details of one race for a user. Unlike the list calls, the fields sit at the top
	 * level of the response and are copied onto a new Race one by one.
	 */
	@Override
	public void getRaceInfo(String raceId, int userId, ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("raceId", raceId);
		params.put("userId",String.valueOf (userId));
		postData(params, "getRaceInfo", responseProvide, new LeheBaseContentProvide.LeheContnetHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						try {
							Message message = new Message();
							int resultCode = parserBaseData(content);
							if (resultCode == 1) {
								JSONObject jsonObject = new JSONObject(content);
								Race race = new Race();
								// Each field is set only when its key is present and not JSON
								// null, so absent fields keep whatever default the Race
								// constructor gives.
								if (!jsonObject.isNull("raceId")) {
									race.setRaceId(jsonObject.getString("raceId"));
								}
								if (!jsonObject.isNull("raceName")) {
									// The race name is trimmed before it becomes the title, so
									// surrounding spaces from the response are dropped.
									race.setTitle(jsonObject.getString("raceName").trim());
								}
								if (!jsonObject.isNull("content")) {
									race.setContent(jsonObject.getString("content"));
								}
								if (!jsonObject.isNull("payUrl")) {
									// The payUrl key feeds setPlayUrl; keep the key spelled as the
									// response sends it.
									race.setPlayUrl(jsonObject.getString("payUrl"));
								}
								if (!jsonObject.isNull("comperes")) {
									race.setComperes(jsonObject.getString("comperes"));
								}
								if (!jsonObject.isNull("image")) {
									String image = jsonObject.getString("image");
									// relative image paths are resolved against the server root
									if (!TextUtils.isEmpty(image)) {
										image = AppConfig.IMAGE_HOST + image;
									}
									// An empty image string skips the prefix, so the thumbnail
									// stays empty instead of becoming the bare IMAGE_HOST.
									race.setThumbUrl(image);
								}
								if (!jsonObject.isNull("beginTime")) {
									String beginTime = jsonObject.getString("beginTime");
									race.setBeginTime(beginTime);
								}
								if (!jsonObject.isNull("endTime")) {
									String endTime = jsonObject.getString("endTime");
									race.setEndTime(endTime);
								}
								if (!jsonObject.isNull("isJoined")) {
									// getInt throws JSONException if isJoined is not numeric,
									// which ends in onFailure. The value 1 means joined, and any
									// other number, such as 0 or 2, means not joined.
									int isJoined = jsonObject.getInt("isJoined");
									race.setJoined(isJoined == 1);
								}
								message.what = LeheContentProvideHandler.LOADING_SUCCESS;
								message.obj = race;
							}else if (resultCode == 0) {
								message.what = LeheContentProvideHandler.LOADING_FAILURE;
								message.obj = getString(R.string.result_code_fail_msg);
							}
							handler.sendMessage(message);
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(e, "出错了");
						}

					}
				});
	}


}
