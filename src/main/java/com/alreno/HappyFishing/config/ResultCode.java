/*
 * Integer result codes that the server returns: 0 for failure, 1 for success, -1 for a bad
 * JSON-RPC auth code, and 1001 to 1003 for field errors.
 */
package com.alreno.HappyFishing.config;

/**
 * The field codes repeat across operations, since 1001 marks a mobile error at login,
 * registration, validation and password reset. Read a code together with the request that produced
 * it.
 */
public final class ResultCode {
	/** 失败 */
	public static final int FAIL = 0;
	/** 成功 */
	public static final int SUCCESS = 1;
	/** jsonrpc授权码错误 */
	public static final int AUTHTXT_FAIL = -1;

	/** 用户登录手机号异常 */
	public static final int USER_LOGIN_ERROR_CODE = 1001;

	/** 用户注册手机号异常 */
	public static final int USER_REGISTER_MOBILE_ERROR_CODE = 1001;
	/** 用户注册邮箱异常 */
	public static final int USER_REGISTER_EMAIL_ERROR_CODE = 1002;
	/** 用户注册密码 异常 */
	public static final int USER_REGISTER_PASSWORD_ERROR_CODE = 1003;
	
	/** 用户验证邮箱错误 */
	public static final int USER_VAILD_EMAIL_ERROR_CODE = 1002;
	/** 用户验证手机错误 */
	public static final int USER_VAILD_MOBILE_ERROR_CODE = 1001;
	
	/***忘记密码邮箱错误***/
	public static final int FORGETPASS_EMAIL_ERROR_CODE = 1002;
	/***忘记密码手机错误***/
	public static final int FORGETPASS_MOBILE_ERROR_CODE = 1001;
	/***忘记密码手机短信错误***/
	public static final int FORGETPASS_SMS_ERROR_CODE = 1003;
}
