/*
 * Models one activity record, built either from a server JSON object or field by field through
 * setters after the no-argument constructor. Both JSON constructors pass their object to
 * constructJson, which copies each present, non-null key into a field, prefixes image paths with
 * AppConfig.IMAGE_HOST and gathers address and coordinates into a Geo. Several getters pass their
 * field through UsualStringTools.clearNull, while the rest return it as stored. toString renders
 * the whole object with Gson.
 */
package com.alreno.HappyFishing.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 活动实体.
 */
public class Activities implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 活动ID
	 */
	private long activitiesId;
	/**
	 * 活动标题
	 */
	private String title;
	/**
	 * 发布者
	 */
	private String userId;
	/**
	 * 活动内容
	 */
	private String content;
	/**
	 * 活动地点信息
	 */
	private Geo geo;
	/**
	 * 活动联系信息
	 */
	private String contact;
	/**
	 * 活动开始时间
	 */
	private String startTime;
	/**
	 * 活动结束时间
	 */
	private String endTime;
	/**
	 * 最大限制人数
	 */
	private int limitNum;
	/**
	 * 已参加用户数
	 */
	private int joinedNum;
	/**
	 * 参与活动用户
	 */
	private ArrayList<User> activeObjects;
	/**
	 * 活动类型
	 */
	private ActivitiesType type;

	/**
	 * 是否有新评论
	 */
	private int isRecvReport = 1;

	/**
	 * 对于受邀活动是否参加
	 */
	private boolean joined;
	/**
	 * 表示该活动的显示状态
	 */
	private int displayStatus = 0;
	/**
	 * 活动所带图片的显示
	 */
	private String thumbUrl;
	/**
	 * 活动的图片合集
	 */
	private ArrayList<String> images;

	/**
	 * 活动消息
	 */
	private String actMsg;

	/**
	 * 表示收藏该活动与否
	 */
	private boolean isFav = false;

	/**
	 * Leaves every field at its declared default (isRecvReport 1, displayStatus 0, isFav false)
	 * for callers that fill the object through setters.
	 */
	public Activities() {

	}

	/**
	 * Malformed text makes the JSONObject constructor throw, and that JSONException reaches the
	 * caller; errors on single fields are handled inside constructJson instead.
	 */
	public Activities(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	public Activities(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * Reads each key only when it is present and not JSON null, so a missing key keeps the field's
	 * default. A JSONException from any getter is caught and printed, which keeps the fields
	 * already read and skips every key after it. A null jsonObject leaves the object untouched.
	 */
	private void constructJson(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (!jsonObject.isNull("actId")) {
					// actId arrives as text and goes through Long.parseLong; a non-numeric value
					// throws NumberFormatException, which the JSONException handler below does not
					// catch.
					this.activitiesId = Long.parseLong(jsonObject
							.getString("actId"));
				}
				if (!jsonObject.isNull("actTitle")) {
					this.title = jsonObject.getString("actTitle").trim();
				}
				if (!jsonObject.isNull("actContent")) {
					this.content = jsonObject.getString("actContent");
				}

				if (!jsonObject.isNull("actObject")) {
					// 活动对象
				}
				if (!jsonObject.isNull("isRecv")) {
					isRecvReport = jsonObject.getInt("isRecv");
				}

				if (!jsonObject.isNull("addTime")) {
					// 发帖时间
				}
				if (!jsonObject.isNull("beginTime")) {
					this.startTime = jsonObject.getString("beginTime");
				}
				if (!jsonObject.isNull("endTime")) {
					this.endTime = jsonObject.getString("endTime");
				}

				if (!jsonObject.isNull("image")) {
					String body = jsonObject.getString("image");
					// The image value is a '#'-separated list of paths; e.g. "a.jpg#b.jpg" becomes
					// [IMAGE_HOST+"a.jpg", IMAGE_HOST+"b.jpg"] and thumbUrl takes the first entry.
					// A value that is empty after clearNull leaves images and thumbUrl unset.
					if (!TextUtils.isEmpty(UsualStringTools.clearNull(body))) {
						String[] regx = body.split("#");
						ArrayList<String> images = new ArrayList<String>();
						for (String url : regx) {
							url = AppConfig.IMAGE_HOST + url;
							images.add(url);
						}
						this.images = images;
						// A value made only of separators, such as "#", splits into zero entries,
						// so images becomes an empty list and thumbUrl stays unset.
						if (images != null && images.size() > 0) {
							thumbUrl = images.get(0);
						}
					}
				}

				if (!jsonObject.isNull("limitNum")) {
					this.limitNum = jsonObject.getInt("limitNum");
				}
				if (!jsonObject.isNull("joinedNum")) {
					this.joinedNum = jsonObject.getInt("joinedNum");
				}
				if (!jsonObject.isNull("isJoined")) {
					// Only the integer 1 counts as joined; any other number gives false, and the
					// same rule holds for isFav below.
					this.joined = jsonObject.getInt("isJoined") == 1;
				}

				// Created before the address and coordinates are read so their setters have a
				// target; a Geo that already exists is reused.
				if (geo == null) {
					geo = new Geo();
				}

				if (!jsonObject.isNull("address")) {
					String address = jsonObject.getString("address");
					geo.setAddress(address);
				}

				if (!jsonObject.isNull("address")) {
					String address = jsonObject.getString("address");
					geo.setAddress(address);
				}

				// Coordinates get their own catch so a non-numeric latitude or longitude does not
				// stop contact, phone and isFav from being read; a failure on latitude does skip
				// longitude, since both share this block.
				try {
					if (!jsonObject.isNull("latitude")) {
						geo.setLatitude(jsonObject.getDouble("latitude"));
					}
					if (!jsonObject.isNull("longitude")) {
						geo.setLongitude(jsonObject.getDouble("longitude"));
					}
				} catch (Exception e) {

				}

				if (!jsonObject.isNull("contact")) {
					// The server key contact fills userId, while the key phone fills the contact
					// field that getContact returns.
					this.userId = jsonObject.getString("contact");
				}
				if (!jsonObject.isNull("phone")) {
					this.contact = jsonObject.getString("phone");
				}

				if (!jsonObject.isNull("isFav")) {
					isFav = jsonObject.getInt("isFav") == 1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return activitiesId
	 */
	public long getActivitiesId() {
		return activitiesId;
	}

	/**
	 * @param activitiesId
	 *            要设置的 activitiesId
	 */
	public void setActivitiesId(long activitiesId) {
		this.activitiesId = activitiesId;
	}

	public String getTitle() {
		// The title is already trimmed when parsed; trimming here also covers values passed to
		// setTitle.
		return UsualStringTools.clearNull(title).trim();
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return content
	 */
	public String getContent() {
		return UsualStringTools.clearNull(content);
	}

	/**
	 * @param content
	 *            要设置的 content
	 */
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * @return startTime
	 */
	public String getStartTime() {
		return UsualStringTools.clearNull(startTime);
	}

	/**
	 * @param startTime
	 *            要设置的 startTime
	 */
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return endTime
	 */
	public String getEndTime() {
		// Returns the stored value unchanged, so it is null when endTime was never read or set,
		// unlike getStartTime.
		return endTime;
	}

	/**
	 * @param endTime
	 *            要设置的 endTime
	 */
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	/**
	 * @return userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @param userId
	 *            要设置的 userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * @return geo
	 */
	public Geo getGeo() {
		return geo;
	}

	/**
	 * @param geo
	 *            要设置的 geo
	 */
	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	public String getContact() {
		return UsualStringTools.clearNull(contact);
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * @return activeObjects
	 */
	public ArrayList<User> getActiveObjects() {
		return activeObjects;
	}

	/**
	 * @param activeObjects
	 *            要设置的 activeObjects
	 */
	public void setActiveObjects(ArrayList<User> activeObjects) {
		this.activeObjects = activeObjects;
	}

	/**
	 * @return type
	 */
	public ActivitiesType getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	public void setType(ActivitiesType type) {
		this.type = type;
	}

	/**
	 * @return thumbUrl
	 */
	public String getThumbUrl() {
		return UsualStringTools.clearNull(thumbUrl);
	}

	/**
	 * @param thumbUrl
	 *            要设置的 thumbUrl
	 */
	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public boolean isJoined() {
		return joined;
	}

	public void setJoined(boolean joined) {
		this.joined = joined;
	}

	/**
	 * @return limitNum
	 */
	public int getLimitNum() {
		return limitNum;
	}

	/**
	 * @param limitNum
	 *            要设置的 limitNum
	 */
	public void setLimitNum(int limitNum) {
		this.limitNum = limitNum;
	}

	/**
	 * @return joinedNum
	 */
	public int getJoinedNum() {
		return joinedNum;
	}

	/**
	 * @param joinedNum
	 *            要设置的 joinedNum
	 */
	public void setJoinedNum(int joinedNum) {
		this.joinedNum = joinedNum;
	}

	/**
	 * @return actMsg
	 */
	public String getActMsg() {
		return actMsg;
	}

	/**
	 * @param actMsg
	 *            要设置的 actMsg
	 */
	public void setActMsg(String actMsg) {
		this.actMsg = actMsg;
	}

	public int getIsRecvReport() {
		return isRecvReport;
	}

	public void setIsRecvReport(int isRecvReport) {
		this.isRecvReport = isRecvReport;
	}

	public int getDisplayStatus() {
		return displayStatus;
	}

	public void setDisplayStatus(int displayStatus) {
		this.displayStatus = displayStatus;
	}

	public ArrayList<String> getImages() {
		return images;
	}

	public void setImages(ArrayList<String> images) {
		this.images = images;
	}

	public boolean isFav() {
		return isFav;
	}

	public void setFav(boolean isFav) {
		this.isFav = isFav;
	}

	@Override
	public String toString() {
		// Gson writes every non-static field, including geo and both lists, so serialVersionUID is
		// left out of the output.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	/**
	 * constructJson never sets a type; it is assigned only through setType.
	 */
	enum ActivitiesType {
		Normal, Enrolment, Comment, EnrolmentAndComment
	}
}
