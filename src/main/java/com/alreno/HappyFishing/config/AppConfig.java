package com.alreno.HappyFishing.config;

import com.alreno.comm.config.AppBaseConfig;

/***
 * 常量类
 * 
 * 
 */
public class AppConfig extends AppBaseConfig {

	// IS_READ_THUMBNAILS : should we must read original pic?
	public static final boolean IS_READ_THUMBNAILS = false;

	/**
	 * Paging direction flags, compared only by value, so the two must stay different.
	 */
	public final static int DOWN_PAGE = 1;// 加载方向 向下
	public final static int UP_PAGE = 0;// 加载方向 向上

	// TUAN_REQUEST_CODE : the start activity result_code for group buy
	public final static int TUAN_REQUEST_CODE = 8889;

	// TUAN_RESULT_CODE: the end activity result_code for group buy
	public final static int TUAN_RESULT_CODE = 9998;

	/**
	 * A compile-time constant, so javac drops code guarded by if (Debug) from the build.
	 */
	public final static boolean Debug = false;

	// MAX_BULK_NUMBER:the max of number for group-buy
	public static final int MAX_BULK_NUMBER = 10000;

	/**
	 * Several groups reuse the same numbers (0 is Vip, Disabled, NewNormal and WEISHIYONG), so a
	 * value only means something within its own group.
	 */
	public static final int Normal = 1;// 正常帐户
	public static final int Vip = 0;// 板块负责人

	public static final int Delete = -1;
	public static final int Disabled = 0;

	public static final int NewNormal = 0;
	public static final int NewComment = 1;

	public static final int YISHIYONG = 1;//已使用
	public static final int YIGUOQI = -1;//已过期
	public static final int WEISHIYONG = 0;//未使用
	/*
	 * 积分表 表主键
	 */
	public static final int ActivitiesID = 1;
	/**
	 * These are row keys of the score table, not counts; changing one points at a different row.
	 */
	public static final int BulkID = 2;
	public static final int FishPointID = 3;
	public static final int TackleShopID = 4;
	
	/**
	 * 审核切换
	 */
	public static final int App_isBYou = 0;// 否
	/**
	 * 消息阅读切换
	 */
	public static final int App_NotisBYou = 1;// 否
	/*
	 * 认证发布信息类型
	 */
	public static final int Workstation = 3;//通知认证
	/**
	 * Together with Workstation (3), these are the published-information types for approval.
	 */
	public static final int Partner = 4;

	public static final String QRCODE_CATEGORY_ACTIVITIES = "activities";
	public static final String QRCODE_CATEGORY_USER = "user";

	/**
	 * 收藏
	 */
	public static final int Collect_Activity = 2;//信息
	/**
	 * Collect types run from 2 to 6; no type uses 1.
	 */
	public static final int Collect_Point = 3;//钓点
	public static final int Collect_Shop = 4;//渔具
	public static final int Collect_Bulk = 5;//团购
	public static final int Collect_Information = 6;//社区

	/**
	 * 团购人
	 */
	public static final String bulk_id = "bulk_id";
	/**
	 * Keys for the buyer's details, read and written under these exact strings.
	 */
	public static final String bulk_name = "bulk_name";
	public static final String bulk_address = "bulk_address";
	public static final String bulk_mobile = "bulk_mobile";

	/**
	 * 通知认证这信息
	 */
	public static final int ApproveStore= 1;//认证
	public static final int NotapproveStore= 2;//不认证

	/**
	 * 认证积分
	 */
	public static final String Approve = "APPROVE_SCORE";
	public static final int ONE_SCORE = 1;
	public static final int TWO_SCORE = 2;
	public static final int APPROVE_SCORE = 5;
	
	/**
	 * Review states in order: -1 not reviewed, 0 in review, 1 passed.
	 */
	public static final int NOT_PASS = -1;//未审核
	public static final int WAIT_PASS = 0;//审核中
	public static final int PASS = 1;//已审核

	/**
	 * Activity News 的枚举
	 */
	public enum ObjectType {
		/**
		 * The constant order fixes each ordinal(); add new values at the end so existing ones keep
		 * their ordinals.
		 */
		News, Race, TackleShop, Fishingpoiont, Business,Dynamic,Dyn
	}

	/**
	 * 动态 的认证和付费信息
	 */
	public static final int check_one = 2;//认证
	public static final int check_two = 1;//付费

	/**
	 * PAGESIZE and IMAGE_ROUND are not final, so any code can change them for every reader at
	 * runtime.
	 */
	public static int PAGESIZE = 15;

	public static int IMAGE_ROUND = 10;
	public static final int MAX_IMAGE_SIZE = 960;

	// ------------------------- Below start for API ---------------------//
	/**
	 * The system property "happyfishing.host" (e.g. "http://127.0.0.1:8080/") points both hosts at
	 * one server; without it they keep their own addresses.
	 */
	public static final String API_HOST = System.getProperty("happyfishing.host", "http://203.0.113.1/");
	// 图片和文件服务器
	public static final String IMAGE_HOST = System.getProperty("happyfishing.host", "http://203.0.113.10/");
	/**
	 * API_HOST ends with a slash, so paths are appended without one; both URIs follow a change of
	 * host.
	 */
	public static final String API_URI = API_HOST + "jsonService.do";
	public static final String API_UPLOAD_URI = API_HOST + "fileServer.do";

	public static final String INTENT_ACTION_CHANGE_CITY = "intent_action_change_city";// 切换城市广播  Action
	public static final String INTENT_ACTION_JPUSH_SET_ALIAS = "intent_action_jpush_fishing_set_alias";// 极光推送新版本指定用户登录后设置别名

	public static final String USER_INFO = "userinfo";
	public static final String UserInfoPerson = "UserInfoPerson";
	public static final String UserDate = "userdate";
	public static final String USER_REMEMBER = "Remember";
	public static final String USER_NAME = "username";
	public static final String USER_PASS = "userpass";
	public static final String USER_ID = "userid";
	public static final String DEFAULT_AUTHTXT = "YOUR_DEFAULT_AUTHTXT";// JSONRPC授权码 默认

	public static final String KEY_AUTHTXT = "authTxt";// SharedPreferences KEY AUTHTXT

	public static final String KEY_CHANGE_CITY = "key_chanage_city";// SharedPreferences 用于保存切换城市 KEY

	public static final String KEY_TIP_USERINFO = "key_tip_userinfo";// SharedPreferences KEY 用户须知弹窗
	public static final String KEY_SELECT_POINT_INIT = "key_select_point_init";// SharedPreferences KEY 选择地图初始化
	// 用于保存切换城市 KEY
	public static final String KEY_CURRENT_CITY = "key_current_city";
	// 用于保存切换城市 KEY
	public static final String KEY_SELECTED_CITY = "key_selected_city";// SharedPreferences KEY 用于保存切换城市
	
	public static final String KEY_CURRENT_ADDRESS = "current_address";// SharedPreferences KEY 用于存储From地址
	/**
	 * Current and selected positions are stored under separate keys, so one can change without the
	 * other.
	 */
	public static final String KEY_CURRENT_LAT = "key_current_lat";// SharedPreferences KEY
	public static final String KEY_CURRENT_LNG = "key_current_lng";// SharedPreferences KEY
	public static final String KEY_SELECTED_LAT = "key_selected_lat";// SharedPreferences KEY
	public static final String KEY_SELECTED_LNGT = "key_selected_lng";// SharedPreferences KEY

	public static final String IMAGE_FORMAT = ".png";
	public static final String QRCODE_BASE_URL = "http://www.qrcode-app.example/";

	public static final String SOURCE_PATH_STRING = "tmp";
	/**
	 * Relative path, giving "tmp/thumbnail".
	 */
	public static final String THUMBNAILS_PATH_STRING = SOURCE_PATH_STRING
			+ "/thumbnail";

	public static final String HINT = "ishint";

}
