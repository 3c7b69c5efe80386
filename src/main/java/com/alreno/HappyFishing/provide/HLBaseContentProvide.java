/*
 * Keeps a rolling auth token in SystemPreferences under "authTxt", adds it to every JSON request
 * and file upload, and replaces it from each response before the caller sees the result. postData
 * posts JSON to AppConfig.API_URI; when parserBaseData reports -1 it fetches a new token through
 * getServetAuthTxt and resends the same request. Uploads go one file at a time to
 * AppConfig.API_UPLOAD_URI and re-authenticate on an empty or "0" reply. The shared _failedCount
 * caps these re-auth rounds and is reset on success or when the caller is given up on.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.text.TextUtils;

import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.db.SystemPreferences;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheBaseRestClient;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.DeviceUtils;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.NetworkUtil;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HLBaseContentProvide extends LeheBaseContentProvide {
	public static final String tag = HLBaseContentProvide.class.getSimpleName();
	/**
	 * Counts consecutive re-auth rounds across postData and the upload chains of this instance;
	 * postData gives up once it exceeds 3, uploads once it exceeds 1.
	 */
	private int _failedCount = 0;
	public HLBaseContentProvide(Context ctx) {
		super(ctx);
	}

	public HLBaseContentProvide(Context ctx, boolean isCache) {
		super(ctx, isCache);
	}

	public String getAuthTxt() {
		String authTxt = SystemPreferences.getString("authTxt");
		return authTxt;
	}

	public void saveAuthTxt(String str) {
		SystemPreferences.save("authTxt", str);
	}

	/**
	 * Advances the counter inside a token: the Base64 text is decoded and split on "#", and only
	 * with exactly two parts and an all-digit second part is that number incremented and
	 * re-encoded, e.g. decoded "u1#7" becomes "u1#8". Any other shape is returned unchanged.
	 */
	private String parserAuthTxt(String str) {
		String resultStr = null;
		String oldAuthTxt = UsualStringTools.decodeBase64(str);
		String[] array = oldAuthTxt.split("#");
		Logger.i(tag, "oldAuthTxt parsed");
		if (array.length == 2) {
			String value = array[1];
			if (TextUtils.isDigitsOnly(value)) {
				int currentValue = Integer.parseInt(array[1]);
				currentValue = currentValue + 1;
				String newAuthTxt = array[0] + "#" + currentValue;
				resultStr = UsualStringTools.encodeBase64(newAuthTxt);
			} else {
				resultStr = str;
			}
		} else {
			resultStr = str;
		}
		return resultStr;
	}

	/*
	 * 客户端从服务器端接收到的参数:解析基本返回结果的参数数据.authTxt：身份验证标志。str:返回的json字符串，
	 * json字符串必须包含有key值为"resultCode" 返回值:0:未知错误 -1:认证失败 1:认证成功,请求有效
	 */
	public int parserBaseData(String str) throws JSONException {
		// Null or empty input gives 0 without parsing; non-JSON text makes the constructor throw
		// JSONException, which each caller in this class reports as a failure.
		int resultCode = 0;
		if (TextUtils.isEmpty(str))
			return resultCode;
		JSONObject obj = new JSONObject(str);
		String authTxt;
		// A present but blank authTxt returns -1 at once, skipping resultCode; a non-blank one is
		// advanced and saved first, so the next request already carries it. A missing key leaves
		// the stored token alone.
		if (!obj.isNull("authTxt")) {
			authTxt = obj.getString("authTxt");
			authTxt = UsualStringTools.clearNull(authTxt);
			if (TextUtils.isEmpty(authTxt)) {
				return -1;
			} else {
				String newAxthTxt = parserAuthTxt(authTxt);
				saveAuthTxt(newAxthTxt);
			}
		}
		if (!obj.isNull("resultCode"))
			resultCode = obj.getInt("resultCode");
		return resultCode;
	}

	public String getString(int resid) {
		return context.getResources().getString(resid);
	}

	/**
	 * 功能描述:自动组装成json格式的字符串，并给该字符串添加 authTxt字段和 operateCode字段
	 * 
	 * @param postXMap
	 * @param opratCode
	 * @return 返回json字符串
	 */
	public String createPostJson(HashMap<String, Object> postXMap, String opratCode) {
		// A null map is replaced by a new one; otherwise the caller's own map gains authTxt,
		// operateCode and loginAddress, overwriting any entries with those keys.
		HashMap<String, Object> maps;
		if (null == postXMap) {
			maps = new HashMap<String, Object>();
		} else {
			maps = postXMap;
		}
		maps.put("authTxt", getAuthTxt());
		maps.put("operateCode", opratCode);
		String loginAddress = SystemPreferences.getString("key_loginaddress");
		if(TextUtils.isEmpty(loginAddress)){
			loginAddress = "";
		}
		maps.put("loginAddress", loginAddress);
		Logger.i(tag, "组装 Json 1");
		JSONObject obj = new JSONObject(maps);
		Logger.i(tag, "组装 Json 2");
		return obj.toString();
	}

	
	public void postData(final HashMap<String, Object> postXMap, final String operateCod,
			final LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide,
			final LeheContnetHandler contnetHandler) {
		handler.setContentResponseProvide(contentResponseProvide);
		if (!NetworkUtil.checkNetWork(context)) {
			contnetHandler.onFailure(null, "无网络连接");
			return;
		}
		LeheBaseRestClient.doPostJson(AppConfig.API_URI,
				createPostJson(postXMap, operateCod), new LeheContnetHandler() {

					@Override
					public void onSuccess(int code, String content) {
						try {
							int parserResult =  HLBaseContentProvide.this
									.parserBaseData(content);
							// Only 1 counts as authenticated; it resets the failure count and
							// passes the raw content on.
							if(parserResult == 1){
								_failedCount = 0;
								contnetHandler.onSuccess(code, content);
							} else{
								// The cap is checked before the -1 branch and applies to any
								// result other than 1; with the count starting at 0, after four
								// re-auth rounds the next such reply fails.
								if(_failedCount>3){
									_failedCount = 0;
									contnetHandler.onFailure(null, "获取服务器认证信息失败了!!!!");
								}else if(parserResult==-1){
									Logger.e(tag, "获取服务器认证信息失败了,重新获取认证信息");
									_failedCount++;
									// The re-auth reply goes through parserBaseData, which saves
									// its token; only a 1 there resends the original request,
									// whose JSON is rebuilt with the new token.
									getServetAuthTxt(new LeheContnetHandler(){
										@Override
										public void onSuccess(int code, String content) {
											try {
												int parserResult = HLBaseContentProvide.this
														.parserBaseData(content);
												if(parserResult == 1){
													postData(postXMap,
														operateCod,contentResponseProvide,
														contnetHandler);
												} else {
													contnetHandler.onFailure(null, "获取服务器认证信息失败了!!!!");
												}
											} catch (JSONException e) {
												e.printStackTrace();
												contnetHandler.onFailure(null, "服务器繁忙!");
												return;
											}
										}
										
									});
								}else{
									// Codes other than 1 and -1, including 0, reach the caller as
									// success, leaving the content for it to inspect.
									contnetHandler.onSuccess(code,content);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparseable reply clears the stored token, so the next request
							// sends an empty authTxt.
							HLBaseContentProvide.this.saveAuthTxt("");
							contnetHandler.onFailure(null, "服务器繁忙!");
							return;
						}

					}
				});
	}
	
	/**
	 * Asks for a new token with operateCode "getAuthTxt", identifying the device by MAC or, when
	 * that is empty, by IMEI; the progress dialog is switched off and the reply goes straight to
	 * the given handler.
	 */
	private void getServetAuthTxt(LeheContnetHandler contnetHandler){
		this.handler.setShowProgressDialog(false);
		HashMap<String, Object> map = new HashMap<String,Object>();
		String mac = DeviceUtils.getMac();
		if(TextUtils.isEmpty(mac)){
			mac = DeviceUtils.getDeviceImei();
		}
		map.put("mac", mac);
		LeheBaseRestClient.doPostJson(AppConfig.API_URI,
				createPostJson(map, "getAuthTxt"), contnetHandler);
	}

	/**
	 * Returns null for an empty value or "0", which the upload callbacks treat as a rejected
	 * upload.
	 */
	public String validFilePath(String filePath) {
		if (TextUtils.isEmpty(filePath)) {
			return null;
		} else if (filePath.equals("0") || filePath == "0") {
			return null;
		}
		return filePath;
	}


	public void uploadFile(String filePath, String type, LeheContnetHandler handler) {
		ArrayList<String> list = new ArrayList<String>();
		list.add(filePath);
		uploadFile(list, type, handler);
	}

	/**
	 * Each call clears resultImage; a null or empty list returns without calling the handler.
	 */
	public void uploadFile(final ArrayList<String> filePaths, final String type, final LeheContnetHandler handler) {
		resultImage = new StringBuffer();
		if (filePaths == null || filePaths.size() <= 0) {
			return;
		}
		ArrayList<RequestParams> arrayparams = new ArrayList<RequestParams>();
		for (String filePath : filePaths) {
			RequestParams params = new RequestParams();
			params.put("authCode", getAuthTxt());
			params.put("upType", type);
			filePath = filePath.replace("file://", "");
			try {
				// A missing file aborts the whole batch before anything is sent.
				params.put("formFile", new File(filePath));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				handler.onFailure(e, "文件不存在!");
				return;
			}
			arrayparams.add(params);
		}
		// The last handler runs after a re-auth reply; when that reply yields 1 the batch restarts
		// from the first file, with params rebuilt on the new token and earlier results cleared.
		uploadFile(arrayparams, 0, handler, new LeheContnetHandler() {
			@Override
			public void onSuccess(int code, String content) {
				try {
					int result = HLBaseContentProvide.this
							.parserBaseData(content);
					if(result ==1){
						uploadFile(filePaths,type,handler);
					} else {
						handler.onFailure(null, "获取服务器认证信息失败了!!!!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.onFailure(e, "服务器繁忙!");
					return;
				}
			}						
		});
	}

	private StringBuffer resultImage = new StringBuffer();
	/**
	 * Uploads params[current] and, on a valid reply, appends it and recurses with current+1 until
	 * the last index, so replies p1, p2, p3 reach the handler as "p1#p2#p3". Invalid replies
	 * trigger re-auth; the count goes 0, 1, 2, so the third consecutive invalid reply fails.
	 */
	private void uploadFile(final ArrayList<RequestParams> params, int current,
			final LeheContnetHandler handler,final LeheContnetHandler handlerToken) {
		final int current2 = current;
		final int count = params.size();
		LeheBaseRestClient.doPost(false,AppConfig.API_UPLOAD_URI,
				params.get(current),new LeheContnetHandler(){
					@Override
					public void onSuccess(int code, String content) {
						if (!TextUtils.isEmpty(validFilePath(content))) {
							Logger.i(tag, "第[" + current2 + "]张图片上传完毕:" + content);
							resultImage.append(content);
							if (current2 == count - 1) {
								Logger.i(tag, "uploadFile onSuccess:["
										+ resultImage.toString() + "]");
								handler.onSuccess(code, resultImage.toString());
							} else {
								resultImage.append("#");
								uploadFile(params, current2 + 1, handler,handlerToken);
							}
							_failedCount=0;
						}else{
							if (_failedCount > 1) {
								handler.onFailure(null, "非法请求！！");
								_failedCount=0;
							} else {
								_failedCount++;
								getServetAuthTxt(handlerToken);
							}
						}
					}
					@Override
					public void onFailure(Throwable t, String content) {
						handler.onFailure(t, content);
					}					
				});
		
	}

	/**
	 * Single-request form of the chain above: a valid reply is passed on as is, with the same
	 * re-auth and give-up rule.
	 */
	private void uploadFile(RequestParams params,final LeheContnetHandler handler,final LeheContnetHandler handlerToken) {
		
		LeheBaseRestClient.doPost(false,AppConfig.API_UPLOAD_URI,
				params,new LeheContnetHandler(){
					@Override
					public void onSuccess(int code, String content) {
						if (!TextUtils.isEmpty(validFilePath(content))) {
							Logger.i(tag, "uploadFile onSuccess:["
									+ content + "]");
							handler.onSuccess(code, content);
							_failedCount=0;
						} else {
							if (_failedCount > 1) {
								handler.onFailure(null, "非法请求！！");
								_failedCount=0;
							} else {
								_failedCount++;
								getServetAuthTxt(handlerToken);
							}
						}
					}
					@Override
					public void onFailure(Throwable t, String content) {
						handler.onFailure(t, content);
					}					
				});
	}
	
	public void uploadFile(final File file,final String type, final LeheContnetHandler handler) {
		RequestParams params = new RequestParams();
		params.put("authCode", getAuthTxt());
		params.put("upType", type);
		try {
			params.put("formFile", file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			handler.onFailure(e, "文件不存在!");
			return;
		}
		uploadFile(params,handler,new LeheContnetHandler(){
			@Override
			public void onSuccess(int code, String content) {
				try {
					int result = HLBaseContentProvide.this
							.parserBaseData(content);
					if(result ==1){
						uploadFile(file,type,handler);
					} else {
						handler.onFailure(null, "获取服务器认证信息失败了!!!!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.onFailure(e, "服务器繁忙!");
					return;
				}
			}	
		});
	}

}
