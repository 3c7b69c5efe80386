/*
 * Caches text content per URL as a file named by the URL's hash in a "data" folder on external
 * storage, and falls back to a bundled asset with the same hashed name. Loads, saves and cache
 * clearing each run on a new thread. The load and clear threads post LOADING_SUCCESS or
 * LOADING_FAILURE to the handler field, which passes the result to whichever responseHandler was
 * set last. A cached file five or more days old is deleted when read and counts as missing.
 */
package com.alreno.comm.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

/***
 * 
 * 文件数据缓存 优先从sdcard中获取要缓存的数据 如果sdcard中为空 然后再从assets文件中获取。
 * 保存文件数据 保存是否有效 可以根据时间来判断
 * 
 */
public class DataFileCache {

	private static String tag=DataFileCache.class.getSimpleName();
	
	/**
	 * Shared by setResponseHandler, getCacheData and clearCacheFile; each call replaces it, so
	 * results of an earlier load still in flight go to the newest listener.
	 */
	private DataFileResponseHandler responseHandler;

	public void setResponseHandler(DataFileResponseHandler responseHandler) {
		this.responseHandler = responseHandler;
	}

	// 开始加载文件
	public final static int LOADING_START = 1;
	// 加载成功
	public final static int LOADING_SUCCESS = 2;
	// 加载失败
	public final static int LOADING_FAILURE = 3;
	// 加载完成
	public final static int LOADING_FINISH = 4;

	// 从sdcard中获取要缓存的文件返回路径 
	public  static String getDataCachePath(Context context,String url) {
		// null when no SD card is available; callers must check before building a File.
		String path = null;
		if (SDCardUtil.isSDCardEnable()) {
			String cachePath = SDCardUtil.getDiskCacheDir(context, "data");
			path = cachePath + File.separator + SDCardUtil.hashKeyforDisk(url);
		}
		return path;
	}

	public void saveCache(final Context context, final String content,
			final String url) {
		new Thread() {
			@Override
			public void run() {
				// The write is skipped without notice when there is no SD card or content is null;
				// an existing file is overwritten.
				if (SDCardUtil.isSDCardEnable()) {
					String path = getDataCachePath(context,url);
					File file = new File(path);
					if (content != null) {
						try {
							FileOutputStream outputStream = new FileOutputStream(
									file);
							try {
								outputStream.write(content.getBytes());
							} finally {
								outputStream.close();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();

	}

	// 获取缓存 如果无法获取则返回null
	public static String getCache(Context context,String url) throws Exception {
		String DataContent = null;
		if (SDCardUtil.isSDCardEnable()) {
			String path = getDataCachePath(context, url);
			if (path != null) {
				File file = new File(path);
				// An expired file is deleted here, so the exists check below fails and null is
				// returned.
				if (!dataFileIsExpired(file)) {

					// 读取文件
					if (file.exists()) {
						InputStream is = new FileInputStream(file);

						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is));
						String line="";
						StringBuilder sb = new StringBuilder();

						try {
							while ((line = reader.readLine()) != null) {
								// Every line gets "\n" appended, so the result ends with a newline
								// even if the file did not.
								sb.append(line + "\n");
							}
						} catch (IOException e) {
							e.printStackTrace();
						} finally {
							try {
								is.close();
							} catch (IOException e) {
								e.printStackTrace();
							}

						}
						// 把读取到的信息转换成字符串
						DataContent = sb.toString();
					}

				}
			}
		}

		// 否则返回null
		return DataContent;

	}

	
	public void getCacheData(final Context context, final String url, DataFileResponseHandler responseHandler) {
		this.responseHandler=responseHandler;
		new Thread() {
			public void run() {
				try {
					// 从sdcard中获取缓存的文件
					String SdCardCacheData = getCache(context,url);
					Logger.i(tag, "SdCardCacheData:"+SdCardCacheData);
					// 如果前面没取到，则从asset中取文件
					if (SdCardCacheData == null) {
						// The asset is used whenever the SD copy is missing, expired, or there is
						// no card.
						SdCardCacheData = getAssetsCahceData(context,url);
						Logger.i(tag, "AssetsCacheData:"+SdCardCacheData);
					}
					// An empty string counts as a failure as well as null.
					Message msg = new Message();
					// 最后没取到
					if (TextUtils.isEmpty(SdCardCacheData)) {
						msg.what = LOADING_FAILURE;
						msg.obj = null;
						handler.sendMessage(msg);

					} else {

						msg.what = LOADING_SUCCESS;
						msg.obj = SdCardCacheData;
						handler.sendMessage(msg);

					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = LOADING_FAILURE;
					// The exception travels as msg.obj so the handler can pass it to onError.
					msg.obj = e;
					handler.sendMessage(msg);
				}

			}

		}.start();

	}
	
	/**
	 * Created with the instance, so handleMessage and all listener callbacks run on the looper of
	 * the thread that constructed this object.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 开始
			case LOADING_START:
				Logger.i(tag, "开始");
				if (responseHandler != null) {
					responseHandler.onStart();
				} else {
					Logger.d(tag, "没有实现接口");
				}
				break;
			// 成功
			case LOADING_SUCCESS:
				Logger.i(tag, "success Loading ");
				if (responseHandler != null) {
					if (msg.obj != null) {
						responseHandler.onSuccess((String) msg.obj);
					} else {
						responseHandler.onSuccess(null);
					}

				} else {
					Logger.d(tag, "没有实现接口");
				}
				break;
			// 失败

			case LOADING_FAILURE:
				Logger.i(tag, "failure Loading ");
				if (responseHandler != null) {
					if (msg.obj != null) {
						responseHandler.onError((Throwable) msg.obj);
					} else {
						responseHandler.onError(null);
					}

				} else {
					Logger.d(tag, "没有实现接口");
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 获取assets中缓存的数据
	 */
	public static String getAssetsCahceData(Context context,String url)  {
		

		AssetManager assetManager = context.getAssets();
		InputStream is = null;

		// 首先获取文件名
		String fileName = "data" + File.separator + SDCardUtil.hashKeyforDisk(url);
		// Stays null when the asset does not exist, because open throws IOException.
		String DataContent = null;
		try {
			is = assetManager.open(fileName);
		
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line="";
			StringBuilder sb = new StringBuilder();
	        try {
				while ((line = reader.readLine()) != null) {
				    sb.append(line + "\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		    DataContent = sb.toString();
		} catch (IOException e1) {
			Logger.e(tag, "读取Acsset文件失败");
		}
		return DataContent;
	}

	/** 数据缓存文件是否过期 */
	private static boolean dataFileIsExpired(File file) {
		boolean result = false;
		if (file.exists()) {
			long lastmodifiedTime = file.lastModified();
			Calendar fromCalendar = Calendar.getInstance();
			fromCalendar.setTimeInMillis(lastmodifiedTime);
			Calendar toCalendar = Calendar.getInstance();
			toCalendar.setTimeInMillis(System.currentTimeMillis());
			// 判断文件所有时间到现在时间间隔
			long intervalDay = (toCalendar.getTimeInMillis() - fromCalendar.getTimeInMillis()) / (24 * 60 * 60 * 1000);
			Logger.i(tag, "缓存文件 距离现在[" + intervalDay + "]天");
			if (intervalDay >= 5) {// 不少于5天
				file.delete();
				result = true;
			}
		}
		return result;
	}
	
	public interface DataFileResponseHandler {
		public void onStart();

		public void onError(Throwable t);

		public void onSuccess(String content);
	}
	
	//删除缓存的文件目录
	public void clearCacheFile(final Context context,
			DataFileResponseHandler responseHandler) {
		this.responseHandler=responseHandler;
		new Thread() {
			public void run() {
				try {
					// 获取文件路径
					String cachePath = SDCardUtil.getDiskCacheDir(context);
					File file = new File(cachePath);
					// 如果文件路径存在
					if (file.exists()) {
						FileUtil.deleteDirectory(file);
					}
					Message msg = new Message();
					msg.what=LOADING_SUCCESS;
					// obj is left null, so the listener receives onSuccess(null).
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = new Message();
					msg.what=LOADING_FAILURE;
					msg.obj = e;
					handler.sendMessage(msg);
				}

			}

		}.start();
	}
}
