/*
 * Builds one fishing-knowledge article from server JSON and turns its text into an HTML fragment
 * for display. constructJson reads the id, title and image first, then wraps the content in div
 * markup, putting an image block in front when an image URL was found, and finally stores the add
 * time. Read errors are printed rather than thrown, except for malformed text given to the String
 * constructor.
 */
package com.alreno.HappyFishing.model;

import android.text.TextUtils;

import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.Utils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @描述: 钓鱼知识
 */
public class Fishingknowledge implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 钓鱼知识编号
	 */
	private int id;
	/**
	 * 钓鱼知识标题
	 */
	private String title;
	/**
	 * 发布时间
	 */
	private String date;
	/**
	 * 钓鱼知识图片
	 */
	private String images;
	/**
	 * 钓鱼知识内容
	 */
	private String content;

	/**
	 * Never read from JSON; only setType changes it.
	 */
	private int type;

	public Fishingknowledge() {

	}

	public Fishingknowledge(String json) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		constructJson(jsonObject);
	}

	public Fishingknowledge(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	private void constructJson(JSONObject jsonObject) {
		try {
			if (jsonObject != null) {
				if (!jsonObject.isNull("loreId")) {
					this.id = jsonObject.getInt("loreId");
				}
				// When both loreId and dgId are present, dgId wins because it is read second.
				if (!jsonObject.isNull("dgId")) {
					this.id = jsonObject.getInt("dgId");
				}
				if (!jsonObject.isNull("title")) {
					this.title = jsonObject.getString("title").trim();
				}
				if (!jsonObject.isNull("image")) {
					images = jsonObject.getString("image");
					if (!TextUtils.isEmpty(images)) {
						// Only a non-empty path is prefixed with IMAGE_HOST; an empty value stays
						// empty and leads to the image-free layout below.
						images = AppConfig.IMAGE_HOST + images;
						setImages(images);
					}
				}
				if (!jsonObject.isNull("content")) {
					// The image key must be handled before this block, because the markup uses the
					// image URL read above.
					String image = getImages();
					
					content = jsonObject.getString("content");

					Logger.i("content", content);
					content = content.trim();
					// 把内容包装成HTML,有图片时在前面插入图片
					StringBuffer temp = new StringBuffer(
							Utils.replaceToHtml(content));
					// With image "a.jpg", the result is the imageFrame div holding an img whose
					// src is IMAGE_HOST+"a.jpg", then a div with the converted content and a
					// closing <br/>; without an image only the plain div wrapper is added.
					if (!TextUtils.isEmpty(image)) {
						temp.insert(
								0,
								"<div class=\"imageFrame\"><img src='" + image
										+ "'/> </div>"+"<div>");
						temp.append("<br/></div>");
						
					} else {
						temp.insert(0, "<div>");
						temp.append("<br/></div>");
					}

					setContent(temp.toString());

				}
				if (!jsonObject.isNull("addTime")) {
					this.date = jsonObject.getString("addTime");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param type
	 *            要设置的 type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id
	 *            要设置的 id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return title
	 */
	public String getTitle() {
		// Requires title to be non-null, so call it only after a title was parsed or set.
		return title.trim();
	}

	/**
	 * @param title
	 *            要设置的 title
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return date
	 */
	public String getDate() {
		return date;
	}

	/**
	 * @param date
	 *            要设置的 date
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
