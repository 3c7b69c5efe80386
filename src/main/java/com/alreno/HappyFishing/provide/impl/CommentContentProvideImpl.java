/*
 * Sends comment requests to the server through the inherited postData call and turns each JSON
 * reply into an Android Message that is sent to the inherited handler. addComment posts a new
 * comment and reports only success or failure. getCommentList posts paging parameters and, on
 * result code 1, builds a list of Comment objects, each with a User attached. Both callbacks send
 * LOADING_FAILURE with a string resource when the result code is 0 or when JSON parsing throws.
 * Object types are sent as the enum's ordinal, so reordering AppConfig.ObjectType changes the
 * numbers the server receives.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.ICommentContentProvide;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment provider built on the HLBaseContentProvide request plumbing; every request is
 * asynchronous and answers through the callback passed to postData.
 */
public class CommentContentProvideImpl extends HLBaseContentProvide implements
		ICommentContentProvide {

	public CommentContentProvideImpl(Context context) {
		super(context);
	}

	@Override
	public void addComment(String userId, String commentObjectId,
			AppConfig.ObjectType commentObjectType, String content, String level,
			LeheContentProvideHandler.ILeheContentResponseProvide contentListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userId", userId);
		// The sender type is always sent as "0"; callers cannot choose it.
		params.put("userType", "0");
		params.put("commentObjectId", commentObjectId);
		// The enum's position is sent, not its name: the third constant goes out as "2".
		params.put("commentObjectType",
				String.valueOf(commentObjectType.ordinal()));
		params.put("content", content);
		params.put("level", level);

		postData(params, "addComment", contentListener,
				new LeheBaseContentProvide.LeheContnetHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Message msg;
						try {
							msg = new Message();
							// parserBaseData yields the reply's result code: 1 is handled as
							// success and 0 as failure.
							int resultCode = parserBaseData(content);
							
							if (resultCode == 1) {
								msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
							} else if (resultCode == 0) {
								msg.what = LeheContentProvideHandler.LOADING_FAILURE;
								msg.obj = getString(R.string.result_code_fail_msg);
							}

							// The message is sent after the branch, so both the success and the
							// failure case reach the handler the same way.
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
	public void getCommentList(String commentObjectId,
			final AppConfig.ObjectType commentObjectType, String userId,
			final int upOrDown, final String beginId, final int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide contentListener) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("commentObjectId", commentObjectId);
		params.put("commentObjectType",
				String.valueOf(commentObjectType.ordinal()));
		params.put("userId", userId);
		params.put("upOrDown", String.valueOf(upOrDown));
		// beginId is a String here, so a null value is sent as the text "null".
		params.put("beginId", String.valueOf(beginId));
		params.put("pageSize", String.valueOf(pageSize));
		postData(params, "getCommentList", contentListener,
				new LeheBaseContentProvide.LeheContnetHandler() {

					@Override
					public void onSuccess(int statusCode, String content) {
						Message msg;
						try {
							msg = new Message();
							int resultCode = parserBaseData(content);
							
							if (resultCode == 1) {
								ArrayList<Comment> commentList = new ArrayList<Comment>();
								// The reply is parsed a second time as a full object to reach the
								// "Comment" array that parserBaseData does not return.
								JSONObject dataJsonObject = new JSONObject(
										content);
								// isNull is true for a missing key as well as a JSON null, so
								// either case still reports success with an empty list.
								if (!dataJsonObject.isNull("Comment")) {
									JSONArray comments = dataJsonObject
											.getJSONArray("Comment"); // 获取评论列表

									Comment comment;
									JSONObject commentObject;
									User user;

									// Each field is read only when present and non-null; absent
									// fields leave the Comment and User setters uncalled.
									for (int i = 0; i < comments.length(); i++) {
										commentObject = comments
												.getJSONObject(i);
										comment = new Comment();
										user = new User();

										if (!commentObject.isNull("commentId")) {
											comment.setCommentId(commentObject
													.getString("commentId"));
										}

										if (!commentObject
												.isNull("commentObjectId")) {
											comment.setCommentObjId(commentObject
													.getString("commentObjectId"));
										}

										if (!commentObject.isNull("content")) {
											comment.setContent(commentObject
													.getString("content"));
										}

										if (!commentObject.isNull("time")) {
											String time = commentObject
													.getString("time");
											comment.setCommentTime(time);
										}

										if (!commentObject
												.isNull("evalLevel")) {
											// getDouble also accepts numeric strings, so an
											// evalLevel of "4.5" becomes a star value of 4.5.
											comment.setStar(commentObject
													.getDouble("evalLevel"));
										}

										if (!commentObject.isNull("alias")) {
											user.setName(commentObject
													.getString("alias"));
										}

										if (!commentObject.isNull("userId")) {
											// getLong throws JSONException for a non-numeric
											// userId, which discards the whole list and takes the
											// failure branch below.
											user.setId(commentObject
													.getLong("userId"));
										}
										if (!commentObject.isNull("isApprove")) {
											user.setIsApprove(commentObject
													.getInt("isApprove"));
										}

										if (!commentObject.isNull("head")) {
											String head = commentObject.getString("head");
											// After UsualStringTools.clearNull, an empty head
											// leaves the avatar unset; otherwise the relative path
											// is prefixed with AppConfig.IMAGE_HOST.
											head = UsualStringTools.clearNull(head);
											if(!TextUtils.isEmpty(head))
												user.setHead(AppConfig.IMAGE_HOST
														+ head);
										}

										comment.setUser(user);
										// The type comes from the request argument, not the reply,
										// which is why commentObjectType is declared final.
										comment.setType(commentObjectType);
										commentList.add(comment);
									}
								}

								msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
								// On success the handler receives an ArrayList<Comment>, in the
								// order of the reply array.
								msg.obj = commentList;
							} else if (resultCode == 0) {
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
