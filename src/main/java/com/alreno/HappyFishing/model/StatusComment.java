/*
 * One comment on a mood post, kept serialized in Status's comment list; its author travels inside
 * it as a serialized User.
 */
package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 心情评论. One element of a mood's "Evaluation" array.
 */
public class StatusComment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With allowGeneratedIdInsert a nonzero id from setId is inserted as given; left at 0, ORMLite
	 * lets the database generate one.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private long id;// 评论id ("evalId")
	@DatabaseField
	private String text;// 内容
	@DatabaseField
	private String createdAt;// 评论时间
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private User user;// 评论人

	public StatusComment() {
		super();
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
