package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * 用户消息. Registered as the table "usermessage"; no code reads or writes it yet.
 */
public class UserMessage {

	@DatabaseField(generatedId = true)
	private long id;

	public UserMessage() {
		super();
	}
}
