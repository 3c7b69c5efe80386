/*
 * Describes a user profile that ORMLite persists through the @DatabaseField columns and that can
 * also be filled from a JSON string or JSONObject. Both JSON constructors go through
 * constructJson, which maps server keys onto fields and gathers the address and coordinates into a
 * Geo object. A JSONException is caught there and printed, so parsing stops partway and keeps the
 * fields already set. The fields geo, distance, isFriend and isApprove carry no @DatabaseField, so
 * they are not stored in the database. isApproveUser and verificationRaceInfo test whether
 * required profile fields are non-empty, and the second builds on the first.
 */
package com.alreno.HappyFishing.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能介绍: 用户信息实体
 * 
 * 
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * ORMLite generates this id on insert. allowGeneratedIdInsert also lets a row be inserted with
	 * an id that is already set, such as one parsed from userId.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private long id;// 用户id
	@DatabaseField
	private String name;// 名字/昵称
	@DatabaseField
	private String realName;// 真实姓名
	@DatabaseField
	private String password;// 密码
	@DatabaseField
	private String address;// 地址
	@DatabaseField
	private String mobile;// 手机
	@DatabaseField
	private String email;// 邮箱
	@DatabaseField
	private String head;// 头像
	/**
	 * constructJson never fills this field, because the JSON image key goes into head.
	 * verificationRaceInfo requires this field to be non-empty, so it must be set through
	 * setImage.
	 */
	@DatabaseField
	private String image;// 头像
	@DatabaseField
	private String signature;// 签名
	@DatabaseField
	private int fishingAge;// 钓龄
	@DatabaseField
	private String fav; // 爱好
	@DatabaseField
	private int sex; // 性别
	@DatabaseField
	private String officialInfo;// 官方组织
	@DatabaseField
	private String idcard;// 身份证
	@DatabaseField
	private int age;// 年龄
	@DatabaseField
	private String nation;// 民族
	@DatabaseField
	private String educational;// 学历
	@DatabaseField
	private String company;// 工作单位
	@DatabaseField
	private String qq;// 用户qq
	@DatabaseField
	private String loginAddress;// 登录地址
	@DatabaseField
	private String health;// 既往病史
	@DatabaseField
	private String raceDeclaration;// 参赛宣誓
	@DatabaseField
	private String competitionExperience;// 比赛经验
	@DatabaseField
	private String stationName;// 站别名称
	@DatabaseField
	private String vipNo;// 贵宾号
	@DatabaseField
	private String happyFishingId;// 快乐钓鱼id
	@DatabaseField
	private String fishingMethod;// 钓法
	@DatabaseField
	private String gearBrand;// 钓具品牌
	@DatabaseField
	private String fishingExp;// 钓鱼心得
	@DatabaseField
	private String fishingArea;// 自己的钓位
	@DatabaseField
	private String raceId;
	@DatabaseField
	private String backgroundImage;// 主页背景
	// 服务器原生字段
	@DatabaseField
	private long userscore;
	@DatabaseField
	private long checkTimes;// 留言数
	@DatabaseField
	private long commentTimes;// 评论数
	@DatabaseField
	private long collectionTimes;// 收藏数
	@DatabaseField
	private long attentionTimes;// 关注数
	@DatabaseField
	private long fans;// 粉丝数
	// 地理位置信息
	private Geo geo;
	/** 距离 */
	private float distance = -1;
	private boolean isFriend;
	/**
	 * Defaults to 0 and changes only when the JSON carries isApprove. isApproveUser does not read
	 * it and checks the stored fields instead.
	 */
	private int isApprove = 0;

	/**
	 * @return the age
	 */
	public int getAge() {
		return age;
	}

	/**
	 * @param age
	 *            the age to set
	 */
	public void setAge(int age) {
		this.age = age;
	}

	/**
	 * @return the stationName
	 */
	public String getStationName() {
		return stationName;
	}

	/**
	 * @param stationName
	 *            the stationName to set
	 */
	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	/**
	 * @return the vipNo
	 */
	public String getVipNo() {
		return vipNo;
	}

	/**
	 * @param vipNo
	 *            the vipNo to set
	 */
	public void setVipNo(String vipNo) {
		this.vipNo = vipNo;
	}

	public User() {
		super();
	}

	/**
	 * new JSONObject throws JSONException for malformed text before any field is set. Once parsing
	 * starts, constructJson catches JSONException itself.
	 */
	public User(String json) throws JSONException {
		JSONObject jsonObj = new JSONObject(json);
		constructJson(jsonObj);
	}

	/**
	 * A null argument gives a user with every default in place, because constructJson skips null.
	 */
	public User(JSONObject jsonObj) {
		constructJson(jsonObj);
	}

	/**
	 * Keys are applied in a fixed order, and when several keys target the same field the later key
	 * overwrites the earlier one. Reordering these blocks changes which value wins.
	 */
	private void constructJson(JSONObject jsonObj) {
		if (jsonObj != null) {
			try {
				// 获取用户认证信息
				if (!jsonObj.isNull("isApprove")) {
					this.isApprove = jsonObj.getInt("isApprove");
				}
				// 地址封装成类
				if (geo == null) {
					geo = new Geo();
				}
				// The address key goes into geo, not into the address field that getAddress reads,
				// so that field keeps whatever setAddress gave it.
				if (!jsonObj.isNull("address")) {
					String address = jsonObj.getString("address");
					geo.setAddress(address);
				}
				// Coordinates arrive as strings, and an empty string is skipped so the earlier
				// coordinate stays. Non-numeric text makes Double.parseDouble throw
				// NumberFormatException, which the JSONException catch does not handle, so it
				// reaches the caller.
				if (!jsonObj.isNull("latitude")) {
					String lat = jsonObj.getString("latitude");
					if (!TextUtils.isEmpty(lat)) {
						geo.setLatitude(Double.parseDouble(lat));
					}
				}
				// The key is read exactly as spelled, "longtitude", and it fills the longitude of
				// geo.
				if (!jsonObj.isNull("longtitude")) {
					String lng = jsonObj.getString("longtitude");
					if (!TextUtils.isEmpty(lng)) {
						geo.setLongitude(Double.parseDouble(lng));
					}
				}

				// 贵宾信息
				if (!jsonObj.isNull("stationName")) {
					stationName = jsonObj.getString("stationName");
				}
				if (!jsonObj.isNull("vipNo")) {
					vipNo = jsonObj.getString("vipNo");
				}
				// Three keys can supply id, applied in the order friendUserId, fansUserId, userId,
				// so the last one present wins. For example, friendUserId "5" together with userId
				// "9" gives id 9. Non-numeric text throws NumberFormatException out of this
				// method.
				if (!jsonObj.isNull("friendUserId")) {// 好友id
					id = Long.parseLong(jsonObj.getString("friendUserId"));
				}
				if (!jsonObj.isNull("fansUserId")) {// 粉丝id
					id = Long.parseLong(jsonObj.getString("fansUserId"));
				}
				// name can come from four keys, applied in the order userName, name, nickName,
				// alias. With userName "a" and alias "b", name ends as "b".
				if (!jsonObj.isNull("userName")) {// 好友昵称
					name = jsonObj.getString("userName");
				}
				if (!jsonObj.isNull("realName")) {// 用户姓名
					realName = jsonObj.getString("realName");
				}

				if (!jsonObj.isNull("mobile")) {
					mobile = jsonObj.getString("mobile");
				}

				// officialInfo is overwritten further down by remark when that key is present.
				if (!jsonObj.isNull("officialInfo")) {
					officialInfo = jsonObj.getString("officialInfo");
				}

				if (!jsonObj.isNull("idCard")) {
					idcard = jsonObj.getString("idCard");
				}

				if (!jsonObj.isNull("name")) {
					name = jsonObj.getString("name");
				}

				if (!jsonObj.isNull("nickName")) {
					name = jsonObj.getString("nickName");
				}
				if (!jsonObj.isNull("alias")) {
					name = jsonObj.getString("alias");
				}
				if (!jsonObj.isNull("userId")) {
					id = Long.parseLong(jsonObj.getString("userId"));
				}
				if (!jsonObj.isNull("email")) {
					email = jsonObj.getString("email");
				}
				if (!jsonObj.isNull("sex")) {
					sex = jsonObj.getInt("sex");
				}

				if (!jsonObj.isNull("remark")) {
					officialInfo = jsonObj.getString("remark");
				}
				if (!jsonObj.isNull("signature")) {
					signature = jsonObj.getString("signature");
				}

				// The JSON "image" key fills head, not image. A non-empty value gets the image
				// host prefix. An empty string is stored as it is.
				if (!jsonObj.isNull("image")) {
					head = jsonObj.getString("image");
					if (!TextUtils.isEmpty(head)) {
						head = AppConfig.IMAGE_HOST + head;
					}
				}

				if (!jsonObj.isNull("fishingAge")) {
					this.fishingAge = jsonObj.getInt("fishingAge");
				}
				if (!jsonObj.isNull("age")) {
					this.age = jsonObj.getInt("age");
				}

				if (!jsonObj.isNull("hobby")) {
					this.fav = jsonObj.getString("hobby");
				}

				// The server key score fills userscore.
				if (!jsonObj.isNull("score")) {
					this.userscore = jsonObj.getLong("score");
				}

				if (!jsonObj.isNull("commentTimes")) {
					this.commentTimes = jsonObj.getLong("commentTimes");
				}
				if (!jsonObj.isNull("checkTimes")) {
					this.checkTimes = jsonObj.getLong("checkTimes");
				}
				if (!jsonObj.isNull("collectionTimes")) {
					this.collectionTimes = jsonObj.getLong("collectionTimes");
				}
				if (!jsonObj.isNull("attentionTimes")) {
					this.attentionTimes = jsonObj.getLong("attentionTimes");
				}
				if (!jsonObj.isNull("fans")) {
					this.fans = jsonObj.getLong("fans");
				}
				// 背景
				if (!jsonObj.isNull("background")) {
					// The server key background fills backgroundImage, with no host prefix added,
					// unlike head.
					this.backgroundImage = jsonObj.getString("background");
				}
				// 好友
				if (!jsonObj.isNull("isFriend")) {

				}
			} catch (JSONException e) {
				// A JSONException, such as sex given as non-numeric text, ends parsing at that
				// key. Fields parsed before it keep their new values, and fields after it keep
				// their old ones.
				e.printStackTrace();
			}

		}
	}

	public long getId() {
		return id;
	}

	public int getIsApprove() {
		return isApprove;
	}

	public void setIsApprove(int isApprove) {
		this.isApprove = isApprove;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return UsualStringTools.clearNull(name);
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRealName() {
		return UsualStringTools.clearNull(realName);
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	/**
	 * @return the nation
	 */
	public String getNation() {
		return UsualStringTools.clearNull(nation);
	}

	/**
	 * @param nation
	 *            the nation to set
	 */
	public void setNation(String nation) {
		// Unlike the other setters, this one passes its argument through clearNull before storing
		// it.
		this.nation = UsualStringTools.clearNull(nation);
	}

	/**
	 * @return the educational
	 */
	public String getEducational() {
		return UsualStringTools.clearNull(educational);
	}

	/**
	 * @param educational
	 *            the educational to set
	 */
	public void setEducational(String educational) {
		this.educational = educational;
	}

	/**
	 * @return the company
	 */
	public String getCompany() {
		return UsualStringTools.clearNull(company);
	}

	/**
	 * @param company
	 *            the company to set
	 */
	public void setCompany(String company) {
		this.company = company;
	}

	/**
	 * 
	 * 获取
	 * 
	 * @return idcard
	 */
	public String getIdcard() {
		return UsualStringTools.clearNull(idcard);
	}

	/**
	 * 
	 * 设置
	 * 
	 * @param idcard
	 *            值
	 */
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}

	public String getPassword() {
		return UsualStringTools.clearNull(password);
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAddress() {
		return UsualStringTools.clearNull(address);
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMobile() {
		return UsualStringTools.clearNull(mobile);
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 
	 * 获取
	 * 
	 * @return qq
	 */
	public String getQq() {
		return UsualStringTools.clearNull(qq);
	}

	/**
	 * 
	 * 设置
	 * 
	 * @param qq
	 *            值
	 */
	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getEmail() {
		return UsualStringTools.clearNull(email);
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getHead() {
		return UsualStringTools.clearNull(head);
	}

	public void setHead(String head) {
		this.head = head;
	}

	public int getFishingAge() {
		return fishingAge;
	}

	public void setFishingAge(int fishingAge) {
		this.fishingAge = fishingAge;
	}

	public String getFav() {
		return UsualStringTools.clearNull(fav);
	}

	public void setFav(String fav) {
		this.fav = fav;
	}

	public String getSignature() {
		return UsualStringTools.clearNull(signature);
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * 
	 * 获取
	 * 
	 * @return loginAddress
	 */
	public String getLoginAddress() {
		// Returns the raw field without clearNull, unlike most String getters here, so a null
		// field comes back as null.
		return loginAddress;
	}

	/**
	 * 
	 * 设置
	 * 
	 * @param loginAddress
	 *            值
	 */
	public void setLoginAddress(String loginAddress) {
		this.loginAddress = loginAddress;
	}

	/**
	 * @return the officialInfo
	 */
	public String getOfficialInfo() {
		// Returns the raw field without clearNull. constructJson may have filled it from either
		// officialInfo or remark.
		return officialInfo;
	}

	/**
	 * @param officialInfo
	 *            the officialInfo to set
	 */
	public void setOfficialInfo(String officialInfo) {
		this.officialInfo = officialInfo;
	}

	/**
	 * @return the health
	 */
	public String getHealth() {
		return UsualStringTools.clearNull(health);
	}

	/**
	 * @param health
	 *            the health to set
	 */
	public void setHealth(String health) {
		this.health = health;
	}

	/**
	 * @return the raceDeclaration
	 */
	public String getRaceDeclaration() {
		return UsualStringTools.clearNull(raceDeclaration);
	}

	/**
	 * @param raceDeclaration
	 *            the raceDeclaration to set
	 */
	public void setRaceDeclaration(String raceDeclaration) {
		this.raceDeclaration = raceDeclaration;
	}

	public String getImage() {
		return UsualStringTools.clearNull(image);
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * @return the competitionExperience
	 */
	public String getCompetitionExperience() {
		return UsualStringTools.clearNull(competitionExperience);
	}

	/**
	 * @param competitionExperience
	 *            the competitionExperience to set
	 */
	public void setCompetitionExperience(String competitionExperience) {
		this.competitionExperience = competitionExperience;
	}

	public String getHappyFishingId() {
		return UsualStringTools.clearNull(happyFishingId);
	}

	public void setHappyFishingId(String happyFishingId) {
		this.happyFishingId = happyFishingId;
	}

	public String getFishingMethod() {
		return UsualStringTools.clearNull(fishingMethod);
	}

	public void setFishingMethod(String fishingMethod) {
		this.fishingMethod = fishingMethod;
	}

	public String getGearBrand() {
		return UsualStringTools.clearNull(gearBrand);
	}

	public void setGearBrand(String gearBrand) {
		this.gearBrand = gearBrand;
	}

	public String getFishingExp() {
		return UsualStringTools.clearNull(fishingExp);
	}

	public void setFishingExp(String fishingExp) {
		this.fishingExp = fishingExp;
	}

	public String getFishingArea() {
		return UsualStringTools.clearNull(fishingArea);
	}

	public void setFishingArea(String fishingArea) {
		this.fishingArea = fishingArea;
	}

	public String getRaceId() {
		return UsualStringTools.clearNull(raceId);
	}

	public void setRaceId(String raceId) {
		this.raceId = raceId;
	}

	public String getBackgroundImage() {
		return UsualStringTools.clearNull(backgroundImage);
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	/**
	 * Creates an empty Geo on first access, so this getter never returns null even when no JSON
	 * was parsed.
	 */
	public Geo getGeo() {
		if (geo == null) {
			geo = new Geo();
		}
		return geo;
	}

	public void setGeo(Geo geo) {
		this.geo = geo;
	}

	public long getUserscore() {
		return userscore;
	}

	public void setUserscore(long userscore) {
		this.userscore = userscore;
	}

	public long getCheckTimes() {
		return checkTimes;
	}

	public void setCheckTimes(long checkTimes) {
		this.checkTimes = checkTimes;
	}

	public long getCommentTimes() {
		return commentTimes;
	}

	public void setCommentTimes(long commentTimes) {
		this.commentTimes = commentTimes;
	}

	public long getCollectionTimes() {
		return collectionTimes;
	}

	public void setCollectionTimes(long collectionTimes) {
		this.collectionTimes = collectionTimes;
	}

	public long getAttentionTimes() {
		return attentionTimes;
	}

	public void setAttentionTimes(long attentionTimes) {
		this.attentionTimes = attentionTimes;
	}

	public long getFans() {
		return fans;
	}

	public void setFans(long fans) {
		this.fans = fans;
	}

	/**
	 * Starts at -1 and only setDistance changes it, because constructJson never sets it. With
	 * Double.compare, -1 sorts ahead of any non-negative distance.
	 */
	public float getDistance() {
		return distance;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public boolean isFriend() {
		return isFriend;
	}

	public void setFriend(boolean isFriend) {
		this.isFriend = isFriend;
	}

	/**
	 * 用户认证信息中的手机号、身份证号、真实姓名是否齐全
	 */
	public boolean isApproveUser() {
		// Reads the raw fields, not the getters. TextUtils.isEmpty treats both null and "" as
		// empty, so realName, idcard and mobile must each hold at least one character.
		if (!TextUtils.isEmpty(realName) && !TextUtils.isEmpty(idcard) && !TextUtils.isEmpty(mobile)) {
			return true;
		}
		return false;
	}

	/**
	 * 参赛信息审核
	 */
	public boolean verificationRaceInfo() {
		// Adds company, nation, image and competitionExperience to the isApproveUser check, and
		// every one of them must be non-empty. image must come from setImage, because
		// constructJson writes the JSON image key into head.
		if (isApproveUser() && !TextUtils.isEmpty(company) && !TextUtils.isEmpty(nation) && !TextUtils.isEmpty(image)
				&& !TextUtils.isEmpty(competitionExperience))
			return true;

		return false;
	}
}
