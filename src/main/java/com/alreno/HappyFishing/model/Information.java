package com.alreno.HappyFishing.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.utils.UsualStringTools;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯实体. One element of the getNewsList "News" array, or the whole getNewsInfo reply.
 */
public class Information implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Always equal to newsId, so createOrUpdate keeps one row per news item and the prune SQL
	 * (order by id) drops the oldest news first.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private long id;
	@DatabaseField
	private long newsId;// 资讯id
	@DatabaseField
	private String title;// 标题
	@DatabaseField
	private String imageUri;// 图片
	@DatabaseField
	private String content;// 内容
	@DatabaseField
	private String time;// 发布时间
	/** 评论类型. News unless a caller sets another. */
	private AppConfig.ObjectType commentType = AppConfig.ObjectType.News;
	/** 是否收藏 */
	private boolean fav;

	public Information() {
		super();
	}

	public Information(JSONObject jsonObject) {
		constructJson(jsonObject);
	}

	/**
	 * A key is read only when present and not JSON null. A JSONException is printed and stops
	 * parsing; fields read before it keep their values.
	 */
	private void constructJson(JSONObject jsonObject) {
		if (jsonObject != null) {
			try {
				if (!jsonObject.isNull("newsId")) {
					setNewsId(jsonObject.getLong("newsId"));
				}
				if (!jsonObject.isNull("title")) {
					this.title = jsonObject.getString("title").trim();
				}
				// image holds '#'-joined paths; the first one, with the image host, is the
				// picture.
				if (!jsonObject.isNull("image")) {
					String image = UsualStringTools.clearNull(jsonObject.getString("image"));
					if (!TextUtils.isEmpty(image)) {
						String[] paths = image.split("#");
						if (paths.length > 0) {
							this.imageUri = AppConfig.IMAGE_HOST + paths[0];
						}
					}
				}
				if (!jsonObject.isNull("content")) {
					this.content = jsonObject.getString("content");
				}
				if (!jsonObject.isNull("addTime")) {
					this.time = jsonObject.getString("addTime");
				}
				if (!jsonObject.isNull("isFav")) {
					this.fav = jsonObject.getInt("isFav") == 1;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	public long getNewsId() {
		return newsId;
	}

	public void setNewsId(long newsId) {
		this.newsId = newsId;
		this.id = newsId;
	}

	public String getTitle() {
		return UsualStringTools.clearNull(title);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImageUri() {
		return imageUri;
	}

	public void setImageUri(String imageUri) {
		this.imageUri = imageUri;
	}

	public String getContent() {
		return UsualStringTools.clearNull(content);
	}

	public String getTime() {
		return UsualStringTools.clearNull(time);
	}

	public AppConfig.ObjectType getCommentType() {
		return commentType;
	}

	public void setCommentType(AppConfig.ObjectType commentType) {
		this.commentType = commentType;
	}

	public boolean isFav() {
		return fav;
	}
}
