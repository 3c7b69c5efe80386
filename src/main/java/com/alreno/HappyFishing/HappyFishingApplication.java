/*
 * Sets up process-wide state when the app starts: the database name and version, the image save
 * folder, the share and push SDKs, the bulk-order queue, and a restart of the location service
 * when a city was saved before. It keeps a static self reference, a cached User, the current Geo
 * and an animation flag. The user accessors load the user lazily from the user store, using the id
 * kept in preferences. setUser and logout also re-register the push alias. The city helpers write
 * the selected city to SystemPreferences, and selectCityEqualsCurrentCity compares it with the
 * current city that setCurrentGeo writes.
 */
package com.alreno.HappyFishing;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.alreno.HappyFishing.activity.bulk.TuanOrderChanageQueue;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.Comment;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.History;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.model.Race;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.StatusComment;
import com.alreno.HappyFishing.model.StatusImage;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.model.UserMessage;
import com.alreno.HappyFishing.services.MyJPushService;
import com.alreno.HappyFishing.services.UserLocationService;
import com.alreno.HappyFishing.services.impl.UserServiceImpl;
import com.alreno.comm.LeheApplication;
import com.alreno.comm.db.LocalDatabaseHelper;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.model.Geo;
import com.alreno.comm.utils.Logger;

import java.sql.SQLException;

public class HappyFishingApplication extends LeheApplication {

	/**
	 * Null until onCreate assigns it, so getInstance returns null if it is called before the
	 * application object is created.
	 */
	public static HappyFishingApplication singleton;
	/**
	 * Cached logged-in user, filled lazily by getUser_2 and replaced by setUser or cleared by
	 * logout.
	 */
	public User user;

	public static HappyFishingApplication getInstance() {
		return singleton;
	}

	public static HappyFishingApplication getInstance_2() {
		return singleton;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must run before sysDbWriteSD, which reads AppConfig.DATABASE_NAME later in this method.
		initAppDBConfig();
		// Assigned before initJPush, which passes singleton to JPushInterface.init and
		// setJPushAlias.
		singleton = this;
		AppConfig.SAVE_IMAGE_DIR = "HappyFishing/images";
		ShareSDK.initSDK(this);
		initJPush();
		sysDbWriteSD();
		// Kept in a field so that exit can shut the queue down.
		orderChanageQueue = TuanOrderChanageQueue.getInstance(this);
		
		String city = SystemPreferences.getString("key_selected_city");
		if(!TextUtils.isEmpty(city)){//应用退出前，城市不为空，从新启动服务
			Intent service = new Intent(this,UserLocationService.class);
			this.startService(service);
		}
		// Resets the change-city flag to false on every launch.
		SystemPreferences.save("key_chanage_city", false);
	}

	/**
	 * Stays null until onCreate runs, which is why exit checks it before calling exitQueue.
	 */
	private TuanOrderChanageQueue orderChanageQueue;
	
	public TuanOrderChanageQueue getOrderChanageQueue() {
		return orderChanageQueue;
	}
	
	public void stopUserLocationService(){
		Intent service = new Intent(this,UserLocationService.class);
		this.stopService(service);
	}
	
	/**
	 * Stops the location service and the order queue, then the share SDK. System.exit(0) ends the
	 * process, so nothing placed after it would run.
	 */
	public void exit(){
		stopUserLocationService();
		if (orderChanageQueue != null) {
			orderChanageQueue.exitQueue();
		}
		ShareSDK.stopSDK(this);
		System.exit(0);
	}

	@Override
	public void initTable() {
		super.initTable();
		tablesModel.put("user", User.class);
		tablesModel.put("race", Race.class);
		tablesModel.put("status", Status.class);
		tablesModel.put("statusImage", StatusImage.class);
		tablesModel.put("statusComment", StatusComment.class);
		tablesModel.put("UserBulkAddress", UserBulkAddress.class);
		tablesModel.put("bulk", Bulk.class);
		tablesModel.put("catchsome", FishingPoint.class);
		tablesModel.put("fishshop", TackleShop.class);
		tablesModel.put("information", Information.class);
		tablesModel.put("History", History.class);
		tablesModel.put("userMsg", UserMessage.class);
		tablesModel.put("comment",Comment.class);

	}

	private void initAppDBConfig() {
		AppConfig.DATABASE_VERSOIN = 1;
		AppConfig.DATABASE_NAME = "HappyFishing.db";
	}

	private static void initJPush() {

		JPushInterface.setDebugMode(true);
		JPushInterface.init(singleton);
		// Passes false, so the first registration at startup skips the alias-delete step.
		setJPushAlias(singleton, false);

	}
	
	/**
	 * When needDelete is true, it first tells MyJPushService that the alias is no longer set. It
	 * then always starts the alias service by action, with setPackage limiting the intent to this
	 * app's package.
	 */
	public  static void setJPushAlias(Context context,boolean needDelete){
		Logger.e("Application", "setJPushAlias");
		if(needDelete){
			MyJPushService.aliasSuccess(context, false);	
		}
		Intent intent = new Intent("intent_action_jpush_fishing_set_alias");
		intent.setPackage(context.getPackageName());
		context.startService(intent);
	}

	public User getUser_2() {
		// If the store returns null, user stays null and the next call queries again; with no
		// saved id, 0 is used.
		if (user == null) {
			long userId = getPreferences().getLong("userid", 0);
			user = UserServiceImpl.getInstance(this).queryUserId(userId);
		}
		return user;
	}

	/**
	 * 从SharedPreferences获取用户id
	 * @return
	 */
	public String getUserId_2(){
        long userId = getPreferences().getLong("userid", 0);
        // Returns "0" when no user id has been saved.
        return String.valueOf(userId);
	}

	public void setUser(User user) {
		// The save is called before the null check, so it runs for a null user as well; only a
		// non-null user re-registers the push alias.
		UserServiceImpl.getInstance(this).save(user);
		if (user != null) {
			setJPushAlias(singleton, true);
		}
		this.user = user;
	}

	public void logout(User user) {
		try {
			// A SQLException is only printed; the cached user is still cleared below, and the next
			// getUser_2 queries the store again by the saved id.
			UserServiceImpl.getInstance(this).delete(user);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (user != null) {
			setJPushAlias(singleton, true);
		}
		this.user = null;
	}

	public boolean isLogin() {
		// True when a user is cached or can be loaded by the saved id.
		return getUser_2() != null;
	}

	private void sysDbWriteSD() {
		LocalDatabaseHelper
				.writeSysDBToSdCard(this, AppConfig.DATABASE_NAME, "ADB");
	}
	
	
	/**
	 * 用户切换城市位置 
	 */
	public void userChangeCity(String city){
		// Stores the city name only; the selected latitude and longitude keys keep their earlier
		// values.
		SystemPreferences.save("key_selected_city", city);

	}
	/**
	 * 用户切换城市位置 
	 */
	public void userChangeCity(Geo geo){
		SystemPreferences.save("key_selected_city", geo.getCity());
		SystemPreferences.save("key_selected_lat", geo.getLatitude());
		SystemPreferences.save("key_selected_lng", geo.getLongitude());
	}
	/**
	 * 当前城市是否与用户选择的城市一致
	 */
	public boolean selectCityEqualsCurrentCity(){
		// Returns false only when both cities are non-empty and differ; for example, current "A"
		// with an empty selected city gives true.
		String currentCity = SystemPreferences.getString("key_current_city");
		String selectedCity = SystemPreferences.getString("key_selected_city");
		if(!TextUtils.isEmpty(currentCity) && !TextUtils.isEmpty(selectedCity)){
			if(currentCity.equals(selectedCity)){
				return true;
			}else{
				return false;
			}
		}
		return true;
		
	}
	@Override
	public void setCurrentGeo(Geo currentGeo) {
		super.setCurrentGeo(currentGeo);
		// Latitude and longitude are cast to float before they are stored, which keeps about seven
		// significant digits of the double values.
		this.getPreferences().edit()
				.putFloat("key_current_lat", (float) currentGeo.getLatitude())
				.commit();
		this.getPreferences().edit()
				.putFloat("key_current_lng", (float) currentGeo.getLongitude())
				.commit();
		SystemPreferences.save("key_current_lng", currentGeo.getLongitude());
		SystemPreferences.save("key_current_city", currentGeo.getCity());
		SystemPreferences.save("current_address", currentGeo.getAddress());

		// With province "P" and city "C" the login address becomes "P,C"; with a null province it
		// is just "C".
		String provice = currentGeo.getProvince() == null ? "" : currentGeo
				.getProvince() + ",";
		SystemPreferences.save("key_loginaddress", provice
				+ currentGeo.getCity());
		this.geo = currentGeo;

	}

	private Geo geo;

	public Geo getCurrentGeo() {
		// Never returns null; before setCurrentGeo runs, it returns an empty Geo that is not
		// written to preferences.
		if (geo == null) {
			geo = new Geo();
		}
		return geo;
	}
	/**
	 * 是否清除 步骤信息 中的动画
	 */
	private boolean clearAnimation;
	
	public boolean isClearAnimation() {
		return clearAnimation;
	}
	
	public void setClearAnimation(boolean clearAnimation) {
		this.clearAnimation = clearAnimation;
	}
	
	

}
