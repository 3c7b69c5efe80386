/*
 * Pair of image addresses for one mood picture, the thumbnail and the original; Status keeps a
 * list of these inside one serialized column.
 */
package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * 心情图片. Serializable because it travels inside Status.
 */
public class StatusImage implements Serializable {

	/**
	 * Fixed so stored lists stay readable.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField
	private String thumbnail;// 缩略图
	@DatabaseField
	private String original;// 原图

	public StatusImage() {
		super();
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getOriginal() {
		return original;
	}

	public void setOriginal(String original) {
		this.original = original;
	}
}
