/*
 * Sets up process-wide state when the app starts and hands it out through a static singleton.
 * onCreate runs its steps in a fixed order: store the instance, read the preferences and screen
 * size, configure the global image loader, prepare the table map and typefaces, and turn on the
 * analytics debug mode. Activities later read screen size, preferences, fonts, the version name
 * and the shared image display options from getInstance(). Both typefaces start as the system
 * default and change only through initTypeface.
 */
package com.alreno.comm;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.alreno.comm.model.Geo;
import com.alreno.comm.utils.imageloader.CustomeImageDownloader;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;

public class LeheApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance() returns null for any code that runs before the
	 * Application's onCreate.
	 */
	private static LeheApplication singleton;

	private SharedPreferences sharedPreferences;
	private int screenWidth;
	private int screenHeight;
	/**
	 * Static and shared by every caller of getDisplayImageOptionsBuilder; it stays null until
	 * initImageLoader has run.
	 */
	private static DisplayImageOptions.Builder builder;

	private Typeface typeface = Typeface.DEFAULT; // 默认为系统字体
	private Typeface boldTypeface = Typeface.DEFAULT_BOLD; // 默认为系统字体

	
	// 全局表对象Map
	protected HashMap<String,Class> tablesModel = new HashMap<String,Class>();


	// Returns the application instance
	public static LeheApplication getInstance() {
		return singleton;
	}


	public HashMap<String,Class> getTablesModel() {
		return tablesModel;
	}


	/**
	 * Allocates only when the field is null; because the initializer already creates the map, this
	 * call from onCreate keeps any entries already put in.
	 */
	public void initTable() {
		if (tablesModel == null) {
			tablesModel = new HashMap<String,Class>();
		}
	}


	/**
	 * Each argument is an asset path; a null or empty name leaves that typeface as it was, and on
	 * API 8 or lower the system default is used instead of the asset.
	 */
	public void initTypeface(String ttfName, String boldTtfName) {
		if (!TextUtils.isEmpty(ttfName)) {
			if (Build.VERSION.SDK_INT > 8) {
				typeface = Typeface.createFromAsset(getAssets(), ttfName);
			} else {
				typeface = Typeface.DEFAULT;
			}
		}

		if (!TextUtils.isEmpty(boldTtfName)) {
			if (Build.VERSION.SDK_INT > 8) {
				boldTypeface = Typeface
						.createFromAsset(getAssets(), boldTtfName);
			} else {
				boldTypeface = Typeface.DEFAULT_BOLD;
			}
		}
	}


	public Typeface getTypeface() {
		return typeface;
	}


	public Typeface getBoldTypeface() {
		return boldTypeface;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before initImageLoader, which reads the instance through getInstance() for the
		// cache directory and passes singleton to CustomeImageDownloader.
		singleton = this;
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		// 获取分辨率
		getMobileScreen();

		// 设置加载网络图片默认配置，全局唯一设置
		initImageLoader(this);

		// 初始注册表模型
		initTable();
		// 初始字体模型
		initTypeface(null, null);
		//umeng初始化
		MobclickAgent.setDebugMode( true );

	}


	/**
	 * 获取当前本地apk的版本
	 * 
	 * @return
	 */
	public String getVersion() {
		// Returned unchanged when the package lookup throws NameNotFoundException.
		String version = "0.0.0";
		PackageManager packageManager = getPackageManager();
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}


	/**
	 * 获取手机屏幕分辨率
	 */
	private void getMobileScreen() {
		// Measured once from onCreate; later rotations or display changes do not refresh
		// screenWidth and screenHeight.
		DisplayMetrics metric = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		display.getMetrics(metric);
		screenWidth = metric.widthPixels;
		screenHeight = metric.heightPixels;
	}


	public SharedPreferences getPreferences() {
		return sharedPreferences;
	}


	public int getScreenWidth() {
		return screenWidth;
	}


	public int getScreenHeight() {
		return screenHeight;
	}
	
	
	public void setCurrentGeo(Geo geo){
		
	}


	/**
	 * Returns the static builder itself, so options one caller sets on it carry into every later
	 * build() by any caller.
	 */
	public DisplayImageOptions.Builder getDisplayImageOptionsBuilder() {
		return builder;
	}


	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		File cacheDir = StorageUtils.getIndividualCacheDirectory(getInstance());
		// RGB_565 stores two bytes per pixel instead of four for ARGB_8888, which halves bitmap
		// memory but drops alpha.
		builder = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565);
		DisplayImageOptions options = builder.build();
		// Weak memory cache, one cached size per image, an unbounded disk cache in the app's own
		// cache directory with MD5 file names, and LIFO order so the newest requests load first,
		// on threads one step below normal priority.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 1)
				.memoryCache(new WeakMemoryCache())
				.denyCacheImageMultipleSizesInMemory()
				.discCache(new UnlimitedDiscCache(cacheDir))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new CustomeImageDownloader(singleton))
				.build();
		// Configures the library-wide ImageLoader singleton that every later displayImage call
		// uses.
		ImageLoader.getInstance().init(config);
	}
}
