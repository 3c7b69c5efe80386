/*
 * Holds one mood post for ORMLite: text and time are plain columns, while the author, the picture
 * list and the comment list are each written as one Java-serialized column, so they are read and
 * written whole with the Status and can't be searched in SQL.
 */
package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 心情/动态实体. Built field by field from the "Mood" array (StatusContentProvideImpl).
 */
public class Status implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 心情id ("moodId"); StatusServiceImpl's createOrUpdate keeps it. */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	@DatabaseField
	private String text;// 内容
	@DatabaseField
	private String createdAt;// 发布时间
	/**
	 * User must stay Serializable, since DataType.SERIALIZABLE writes the object through Java
	 * serialization.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private User user;// 发布者
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<StatusImage> images;// 图片
	/**
	 * The whole list is rewritten on each save, so adding one comment means saving the Status
	 * again.
	 */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private ArrayList<StatusComment> comments;// 评论

	public Status() {
		super();
	}

	public long getId() {
		return id;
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

	public String getCreatedAt() {
		return createdAt;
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

	public ArrayList<StatusImage> getImages() {
		return images;
	}

	public void setImages(ArrayList<StatusImage> images) {
		this.images = images;
	}

	public ArrayList<StatusComment> getComments() {
		return comments;
	}

	public void setComments(ArrayList<StatusComment> comments) {
		this.comments = comments;
	}
}
