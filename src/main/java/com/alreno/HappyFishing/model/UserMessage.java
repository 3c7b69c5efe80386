package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DatabaseField;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户消息. Registered as the table "usermessage"; no code reads or writes it yet. One element of
 * the getRecvMsgList "Message" array.
 */
public class UserMessage {

	@DatabaseField(generatedId = true)
	private long id;
	@DatabaseField
	private String title;// 标题
	@DatabaseField
	private String content;// 内容
	@DatabaseField
	private String addTime;// 发送时间

	public UserMessage() {
		super();
	}

	public UserMessage(JSONObject jsonObject) {
		try {
			if (!jsonObject.isNull("title")) {
				this.title = jsonObject.getString("title");
			}
			if (!jsonObject.isNull("content")) {
				this.content = jsonObject.getString("content");
			}
			if (!jsonObject.isNull("addTime")) {
				this.addTime = jsonObject.getString("addTime");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAddTime() {
		return addTime;
	}
}
