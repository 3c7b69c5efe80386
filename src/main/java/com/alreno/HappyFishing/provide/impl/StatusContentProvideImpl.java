/*
 * Implements the mood data service: every request builds a parameter map, posts it to a named
 * server action through the inherited postData, and parses the JSON reply in an anonymous
 * LeheContnetHandler callback. Parsed results or failure texts are wrapped in an
 * android.os.Message and sent to the inherited handler field, with LOADING_SUCCESS or
 * LOADING_FAILURE in what. Where onFailure is overridden, transport failures skip the handler and
 * go straight to responseProvide.onContentFailre. Publishing with images takes two steps:
 * uploadFile runs first, and the mood is posted only from its success callback. The two list
 * methods share the same parsing of moods, image strings and nested comments.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.StatusComment;
import com.alreno.HappyFishing.model.StatusImage;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IStatusContentProvide;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 心情数据服务实现类
 * 
 */
public class StatusContentProvideImpl extends HLBaseContentProvide implements
		IStatusContentProvide {

	public StatusContentProvideImpl(Context context) {
		super(context);
	}

	/**
	 * Publishes a mood. With one or more file paths, the files are uploaded first and the mood is
	 * posted only after validFilePath yields a non-empty path from the upload result. With a null
	 * or empty list, the mood is posted at once with an empty images value. An upload failure and
	 * an empty path both report the same fixed text through responseProvide rather than through
	 * the handler.
	 */
	@Override
	public void releaseStatus(String userId,
			String content,String status,
			ArrayList<String> filePathList,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		if(filePathList!=null&&filePathList.size()>0)
		{
			
			uploadFile(filePathList,"1",new LeheBaseContentProvide.LeheContnetHandler(){
				@Override
				public void onSuccess(int statusCode, String result)
				{
					// validFilePath turns the raw upload reply into the images value; an empty
					// result is treated the same as a failed upload.
					String imagePath=validFilePath(result);
					if(TextUtils.isEmpty(imagePath))
					{
						responseProvide.onContentFailre("心情发布失败!");
						return ;
					}
					// Resolves to the private overload because imagePath is a String and not a
					// list, so this call posts the mood instead of starting another upload.
					releaseStatus(userId, content, status, imagePath, responseProvide);
				}
				@Override
				public void onFailure(Throwable error, String content) {
					// Keeps the base class's failure handling, then reports the fixed
					// publish-failure text instead of the content it received.
					super.onFailure(error, content);
					responseProvide.onContentFailre("心情发布失败!");
				}
	 
			});
			
		}else{
			//进行数据请求
			releaseStatus(userId, content, status, "", responseProvide);
		}
	}
	
	
	/**
	 * Posts the mood to the releaseMood action. images carries the path from the upload, or an
	 * empty string when nothing was attached. Only the result code is read from the reply, so no
	 * data is passed back on success.
	 */
	private void releaseStatus(String userId, String content, String status,
			String imagePath, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("content", content);
		params.put("status", status);
		params.put("images", imagePath);
		postData(params, "releaseMood", responseProvide,
				new LeheBaseContentProvide.LeheContnetHandler() {
					@Override
					public void onSuccess(int statusCode, String content) {
						Logger.i(tag, "result:" + content);
						try {
							// 进行数据解析
							Message msg = new Message();
							// parserBaseData reads the result code and may throw JSONException,
							// which is caught below. Codes 1 and 0 set what to success or failure.
							// msg is sent for every code, with what left at its default for any
							// other value.
							int resultCode = parserBaseData(content);
							if (resultCode == 1) {
								msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
							} else if (resultCode == 0) {
								msg.what = LeheContentProvideHandler.LOADING_FAILURE;
								msg.obj = getString(R.string.result_code_fail_msg);
							}
							handler.sendMessage(msg);
						} catch (JSONException e) {
							Message msg = new Message();
							msg.what = LeheContentProvideHandler.LOADING_FAILURE;
							msg.obj = getString(R.string.result_code_exception_msg);
							handler.sendMessage(msg);
						}
					}
				});
	}
	
	
	

	/**
	 * Deletes one mood, sending the status id to delMood as moodId together with the user id.
	 */
	@Override
	public void deleteStatus(String userId, String statusId,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		//构造请求参数
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("moodId", statusId);
		postData(params, "delMood", responseProvide, new LeheBaseContentProvide.LeheContnetHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "status result:["+result+"]");
				try {
					//进行数据解析
					int resultCode=parserBaseData(result);
					// Code 1 sends a success message here. Any other code sends a failure
					// message to the handler.
					if(resultCode==1){
						Message msg=new Message();
						msg.what=LeheContentProvideHandler.LOADING_SUCCESS;
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					// Parse errors are logged and turned into a failure message with a fixed
					// server-error text, so no exception reaches the caller.
					Logger.e(tag, "解析jSON出错了~~~~(>_<)~~~~ :--->"+e);
					Message msg=new Message();
					msg.what=LeheContentProvideHandler.LOADING_FAILURE;
					msg.obj = "服务器出错了~~~~(>_<)~~~~ ";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				// Network-level failures bypass the handler and reach the caller directly with the
				// text passed to this callback.
				responseProvide.onContentFailre(content);
			}
			
			
									
		});
	}

	/**
	 * Fetches a page of friends' moods from getFriendsMood. The numeric paging arguments are sent
	 * as strings and beginId is passed as given. On code 1, the reply's Mood array becomes a list
	 * of Status objects with author, images and comments, and that list is the obj of the success
	 * message.
	 */
	@Override
	public void getStatusList(String userId, int upOrDown,
			String beginId,int pageSize,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", beginId);
		params.put("pageSize", String.valueOf(pageSize));
		postData(params, "getFriendsMood", responseProvide, new LeheBaseContentProvide.LeheContnetHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "status result:["+result+"]");
				JSONObject jsonObject = null;
				try {
					//进行数据解析
					int resultCode=parserBaseData(result);
					if(resultCode==1){
						jsonObject=new JSONObject(result);
						// If Mood is missing or null, the callback returns without sending any
						// message.
						if(jsonObject.isNull("Mood")){
							return ;
						}
						JSONArray jsonArray=jsonObject.getJSONArray("Mood");
						ArrayList<Status> statusList=new ArrayList<Status>();
						Status status ;
						User user;
						StatusComment comment;
						User commentUser;
						for (int i = 0; i < jsonArray.length(); i++) {
							// jsonObject is reused. It now points at the current mood and, inside
							// the comment loop, at each comment. Every mood field must therefore
							// be read before the comment loop starts.
							jsonObject=jsonArray.getJSONObject(i);
							status=new Status();
							if(!jsonObject.isNull("moodId")){
								status.setId(jsonObject.getLong("moodId"));
							}
							// A fresh User per mood holds the friend fields. Every field is
							// optional, and a null value leaves its setter uncalled.
							user=new User();
							if(!jsonObject.isNull("friendUserId")){ 
								user.setId(jsonObject.getLong("friendUserId"));
							}
							if(!jsonObject.isNull("friendUserName")){
								user.setName(jsonObject.getString("friendUserName"));
							}
							if(!jsonObject.isNull("friendImage")){
								String head=jsonObject.getString("friendImage");
								// IMAGE_HOST is prepended only to a non-empty relative head path;
								// an empty string is stored unchanged.
								if(!TextUtils.isEmpty(head)){
									head=AppConfig.IMAGE_HOST+head;
								}
								user.setHead(head);
							}
							if(!jsonObject.isNull("content")){
								status.setText(jsonObject.getString("content"));
							}
							
							if(!jsonObject.isNull("isApprove")){
								// This isApprove belongs to the author and is stored on the User,
								// not on the Status.
								int  isApprove = jsonObject.getInt("isApprove");
							    user.setIsApprove(isApprove);
							}
							if(!jsonObject.isNull("moodDate")){
							    status.setCreatedAt(jsonObject.getString("moodDate"));
							}
							if(!jsonObject.isNull("images")){
								String images=jsonObject.getString("images");
								// images is a #-separated list of relative paths, and every
								// literal null text is removed first. For example, a#null becomes
								// a#; split then drops the trailing empty piece, so exactly one
								// image, a, is created.
								images=images.replace("null", "");
								
								if(!TextUtils.isEmpty(images)){
									ArrayList<StatusImage> imageList=new ArrayList<StatusImage>();
									String []imgArr=images.split("#");
									StatusImage image;
									for(String img: imgArr){
										// Each path is prefixed with IMAGE_HOST, and the same URL
										// is used as both thumbnail and original.
										img=AppConfig.IMAGE_HOST+img;
										image=new StatusImage();
										image.setThumbnail(img);
										image.setOriginal(img);
										imageList.add(image);
									}
									status.setImages(imageList);
								}
								
							}
							
							// 评论解析
							if (!jsonObject.isNull("Evaluation")) {
								// Evaluation holds the comments. Each comment gets its own User,
								// built from evalUserId, evalUser and the comment-level isApprove.
								JSONArray jsonArray2 = jsonObject
										.getJSONArray("Evaluation");
								ArrayList<StatusComment> commentList = new ArrayList<StatusComment>();
								for (int j = 0; j < jsonArray2.length(); j++) {
									jsonObject = jsonArray2.getJSONObject(j);
									comment = new StatusComment();

									commentUser = new User();
									if (!jsonObject.isNull("evalUserId")) {
										commentUser.setId(jsonObject.getLong("evalUserId"));
									}
									if (!jsonObject.isNull("evalUser")) {
										commentUser.setName(jsonObject
												.getString("evalUser"));
									}
									if (!jsonObject.isNull("isApprove")) {
										commentUser.setIsApprove(jsonObject.getInt("isApprove"));
									}
									if (!jsonObject.isNull("evalId")) {
										comment.setId(jsonObject.getLong("evalId"));
									}
									if (!jsonObject.isNull("content")) {
										comment.setText(jsonObject
												.getString("content"));
									}
									if (!jsonObject.isNull("time")) {
										comment.setCreatedAt(jsonObject
												.getString("time"));
									}
									
									
									comment.setUser(commentUser);
									commentList.add(comment);
								}
								status.setComments(commentList);
							}
							
							// The author is attached after all fields are read, and the status is
							// added even when every optional field was null.
							status.setUser(user);
							statusList.add(status);
						}
						
						Message msg=new Message();
						msg.what=LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj=statusList;
						handler.sendMessage(msg);
					}else{
						// Any code other than 1 reports the generic result-code failure text.
						Message msg=new Message();
						msg.what=LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Logger.e(tag, "解析jSON出错了~~~~(>_<)~~~~ :--->"+e);
					Message msg=new Message();
					msg.what=LeheContentProvideHandler.LOADING_FAILURE;
					msg.obj = "服务器出错了~~~~(>_<)~~~~ ";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				responseProvide.onContentFailre(content);
			}
		});
	}

	/**
	 * Sends the same parameters as getStatusList, but to getMyMoods, and the reply may also carry
	 * a background image. The parsing mirrors getStatusList except for how the author User is
	 * built.
	 */
	@Override
	public void getMyMoods(String userId, int upOrDown,
			String beginId, int pageSize,
			final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		params.put("upOrDown", String.valueOf(upOrDown));
		params.put("beginId", beginId);
		params.put("pageSize", String.valueOf(pageSize));
		postData(params, "getMyMoods", responseProvide, new LeheBaseContentProvide.LeheContnetHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "status result:["+result+"]");
				JSONObject jsonObject = null;
				try {
					//进行数据解析
					int resultCode=parserBaseData(result);
					if(resultCode==1){
						jsonObject=new JSONObject(result);
						// One User is created before the loop and attached to every status.
						// background is stored on it, with IMAGE_HOST prefixed, only when
						// non-empty. Each mood's friend fields overwrite this shared object, so
						// all statuses point at one User holding the last values supplied.
						User user = new User();
						if (!jsonObject.isNull("background")) {
							String backgroundImage = jsonObject.getString("background");
							if (!TextUtils.isEmpty(backgroundImage)) {
								backgroundImage = AppConfig.IMAGE_HOST
										+ backgroundImage;
								user.setBackgroundImage(backgroundImage);
							}
						}
						
						// As with the friends list, a null Mood ends the callback with no message
						// sent, so the background read above is not delivered either.
						if (jsonObject.isNull("Mood")) {
							return;
						}
						JSONArray jsonArray = jsonObject
								.getJSONArray("Mood");
						ArrayList<Status> statusList = new ArrayList<Status>();
						Status status;
						StatusComment comment;
						User commentUser;
						for (int i = 0; i < jsonArray.length(); i++) {
							jsonObject = jsonArray.getJSONObject(i);
							status = new Status();
							if (!jsonObject.isNull("moodId")) {
								status.setId(jsonObject.getLong("moodId"));
							}
							if (!jsonObject.isNull("friendUserId")) {
								user.setId(jsonObject.getLong("friendUserId"));
							}
							if (!jsonObject.isNull("friendUserName")) {
								user.setName(jsonObject
										.getString("friendUserName"));
							}
							if (!jsonObject.isNull("friendImage")) {
								String head = jsonObject
										.getString("friendImage");
								if (!TextUtils.isEmpty(head)) {
									head = AppConfig.IMAGE_HOST
											+ head;
								}
								user.setHead(head);
							}
							if(!jsonObject.isNull("isApprove")){
								int isApprove = jsonObject
										.getInt("isApprove");
								user.setIsApprove(isApprove);
							}
							if (!jsonObject.isNull("content")) {
								status.setText(jsonObject.getString("content"));
							}
							if (!jsonObject.isNull("moodDate")) {
								status.setCreatedAt(jsonObject
										.getString("moodDate"));
							}
							if (!jsonObject.isNull("images")) {
								String images = jsonObject
										.getString("images");
								// Uses the same #-separated image parsing as getStatusList, with
								// null text removed before the split.
								images = images.replace("null", "");

								if (!TextUtils.isEmpty(images)) {
									ArrayList<StatusImage> imageList = new ArrayList<StatusImage>();
									String[] imgArr = images.split("#");
									StatusImage image;
									for (String img : imgArr) {

										img = AppConfig.IMAGE_HOST
												+ img;
										image = new StatusImage();
										image.setThumbnail(img);
										image.setOriginal(img);
										imageList.add(image);
									}
									status.setImages(imageList);
								}

							}

							// 评论解析
							if (!jsonObject.isNull("Evaluation")) {
								JSONArray jsonArray2 = jsonObject
										.getJSONArray("Evaluation");
								ArrayList<StatusComment> commentList = new ArrayList<StatusComment>();
								for (int j = 0; j < jsonArray2.length(); j++) {
									jsonObject = jsonArray2.getJSONObject(j);
									comment = new StatusComment();

									commentUser = new User();
									if (!jsonObject.isNull("evalUserId")) {
										commentUser.setId(jsonObject.getLong("evalUserId"));
									}
									if (!jsonObject.isNull("evalUser")) {
										commentUser.setName(jsonObject
												.getString("evalUser"));
									}
									if (!jsonObject.isNull("isApprove")) {
										commentUser.setIsApprove(jsonObject.getInt("isApprove"));
									}
									if (!jsonObject.isNull("evalId")) {
										comment.setId(jsonObject.getLong("evalId"));
									}
									if (!jsonObject.isNull("content")) {
										comment.setText(jsonObject
												.getString("content"));
									}
									if (!jsonObject.isNull("time")) {
										comment.setCreatedAt(jsonObject
												.getString("time"));
									}
									
									
									comment.setUser(commentUser);
									commentList.add(comment);
								}
								status.setComments(commentList);
							}

							// The same user instance is attached here for every mood in the page.
							status.setUser(user);
							statusList.add(status);
						}

						Message msg=new Message();
						msg.what=LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj=statusList;
						handler.sendMessage(msg);
					}else{
						Message msg=new Message();
						msg.what=LeheContentProvideHandler.LOADING_FAILURE;
						msg.obj = getString(R.string.result_code_fail_msg);
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Logger.e(tag, "解析jSON出错了~~~~(>_<)~~~~ :--->"+e);
					Message msg=new Message();
					msg.what=LeheContentProvideHandler.LOADING_FAILURE;
					msg.obj = "服务器出错了~~~~(>_<)~~~~ ";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				responseProvide.onContentFailre(content);
			}
		});
	}

	/**
	 * Asks getDynaNewestNum for counts of new items. On code 1, the success message obj is a map
	 * with the keys friendDyns and attenDyns, each present only when the reply has a non-null
	 * value for it. Any other code sends no message.
	 */
	@Override
	public void getDynaNewestNum(String userId, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		postData(params, "getDynaNewestNum", responseProvide, new LeheBaseContentProvide.LeheContnetHandler(){

			@Override
			public void onSuccess(int statusCode, String result) {
				Logger.i(tag, "status result:["+result+"]");
				JSONObject jsonObject = null;
				try {
					//进行数据解析
					int resultCode=parserBaseData(result);
					if(resultCode==1){
						jsonObject=new JSONObject(result);
						HashMap<String, Integer> newestMap=new HashMap<String, Integer>();
						if(!jsonObject.isNull("friendDyns")){
							// getInt throws JSONException for a non-numeric value, which sends the
							// server-error failure message below.
							newestMap.put("friendDyns", jsonObject.getInt("friendDyns"));
						}
						if(!jsonObject.isNull("attenDyns")){
							newestMap.put("attenDyns", jsonObject.getInt("attenDyns"));
						}
						
						Message msg=new Message();
						msg.what=LeheContentProvideHandler.LOADING_SUCCESS;
						msg.obj=newestMap;
						handler.sendMessage(msg);
					}
				} catch (JSONException e) {
					Logger.e(tag, "解析jSON出错了~~~~(>_<)~~~~ :--->"+e);
					Message msg=new Message();
					msg.what=LeheContentProvideHandler.LOADING_FAILURE;
					msg.obj = "服务器出错了~~~~(>_<)~~~~ ";
					handler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				responseProvide.onContentFailre(content);
			}
		});
		
	}

}
