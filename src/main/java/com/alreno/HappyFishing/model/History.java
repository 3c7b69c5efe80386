package com.alreno.HappyFishing.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

/**
 * 浏览记录. One viewed object, kept whole in a serialized column of its type.
 */
public class History {

	/**
	 * Row key "type#objectId", kept by setType and setObjectId. A new History for an object
	 * already viewed thus has that row's id, so UserHistoryServiceImpl's update() refreshes
	 * createTime. (Its Dao says Long, but no id value is ever passed to it.)
	 */
	@DatabaseField(id = true)
	private String id;
	@DatabaseField
	private String objectId;// 对象id
	@DatabaseField
	private ObjectType type;// 对象类型
	@DatabaseField
	private long createTime;// 浏览时间
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Activities activities;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Information information;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private FishingPoint fishingPoint;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private TackleShop tackleShop;
	@DatabaseField(dataType = DataType.SERIALIZABLE)
	private Bulk bulk;

	public History() {
		super();
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
		this.id = type + "#" + objectId;
	}

	public ObjectType getType() {
		return type;
	}

	public void setType(ObjectType type) {
		this.type = type;
		this.id = type + "#" + objectId;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public Activities getActivities() {
		return activities;
	}

	public void setActivities(Activities activities) {
		this.activities = activities;
	}

	public Information getInformation() {
		return information;
	}

	public void setInformation(Information information) {
		this.information = information;
	}

	public FishingPoint getFishingPoint() {
		return fishingPoint;
	}

	public void setFishingPoint(FishingPoint fishingPoint) {
		this.fishingPoint = fishingPoint;
	}

	public TackleShop getTackleShop() {
		return tackleShop;
	}

	public void setTackleShop(TackleShop tackleShop) {
		this.tackleShop = tackleShop;
	}

	public Bulk getBulk() {
		return bulk;
	}

	public void setBulk(Bulk bulk) {
		this.bulk = bulk;
	}

	/**
	 * 浏览对象类型
	 */
	public enum ObjectType {
		ACTIVITIES, INFOMATION, FISHINGPOINT, TACKLESHOP, TUAN
	}
}
