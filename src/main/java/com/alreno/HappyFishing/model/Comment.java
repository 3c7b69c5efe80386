package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.alreno.HappyFishing.config.AppConfig;

import java.io.Serializable;

/**
 * 评论实体. Built field by field from the getCommentList reply (CommentContentProvideImpl).
 */
public class Comment implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * CommentServiceImpl sets id from commentId before createOrUpdate, so the server id is kept
	 * and saving a comment again updates its row.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	@DatabaseField
	private String commentId;// 评论id
	@DatabaseField
	private String commentObjId;// 评论对象id
	@DatabaseField
	private String content;// 评论内容
	@DatabaseField
	private String commentTime;// 评论时间
	@DatabaseField
	private double star;// 评分
	/** Stored by enum name, which CommentServiceImpl's raw SQL binds. */
	@DatabaseField
	private AppConfig.ObjectType type;// 评论对象类型
	/** 评论人, kept inside the row: commenters are not saved to the user table. */
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private User user;

	public Comment() {
		super();
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getCommentObjId() {
		return commentObjId;
	}

	public void setCommentObjId(String commentObjId) {
		this.commentObjId = commentObjId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public double getStar() {
		return star;
	}

	public void setStar(double star) {
		this.star = star;
	}

	public AppConfig.ObjectType getType() {
		return type;
	}

	public void setType(AppConfig.ObjectType type) {
		this.type = type;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
