/*
 * Wraps the server's user endpoints. The public methods pack their arguments into a string-keyed
 * parameter map and pass it, with an action name, to the inherited postData, and an anonymous
 * LeheContnetHandler parses the reply. Most handlers read the result code with parserBaseData.
 * They turn it into an Android Message whose what is LOADING_SUCCESS or LOADING_FAILURE and whose
 * obj holds either a payload or a resource error text, and send it on the inherited handler. That
 * handler also carries the progress-dialog flag and text set before posting. Login, SNS login and
 * registration attach the current position from HappyFishingApplication, and image changes upload
 * a local file before the change itself is posted.
 */
package com.alreno.HappyFishing.provide.impl;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.model.UserDistanceComparator;
import com.alreno.HappyFishing.provide.HLBaseContentProvide;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.services.impl.UserServiceImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheBaseContentProvide;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.LBSUtils;
import com.alreno.comm.utils.Logger;
import com.alreno.comm.utils.Validation;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户ContentProvide实现类
 */
public class UserContentProvideImpl extends HLBaseContentProvide implements IUserContentProvide
{

    /**
     * Log tag built from the class's simple name; every Logger call in this class passes it.
     */
    public static final String tag = UserContentProvideImpl.class.getSimpleName();

    /**
     * Hands the Context to the base class, which supplies the handler, postData, uploadFile and
     * getString used throughout.
     */
    public UserContentProvideImpl(Context context)
    {
        super(context);
    }
    
    /**
     * Passes isBackground through to the base class unchanged; whatever it alters happens there.
     */
    public UserContentProvideImpl(Context context, boolean isBackground)
    {
        super(context, isBackground);
    }

    /**
     * 账户信息校验
     * 
     * @param mobile
     * @param email
     * @param responseProvide
     * @return String
     */
    @Override
    public String valid(String mobile, String email, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Binds this caller's callback to the shared handler so that the Message sent later from
        // onSuccess is delivered to it.
        this.handler.setContentResponseProvide(responseProvide);

        handler.setShowProgressDialog(false);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // init base param
        params.put("authTxt", getAuthTxt());
        // Both identifiers are sent exactly as given, null included; unlike the short register
        // overload, nothing is swapped for an empty string.
        params.put("mobile", mobile);
        params.put("email", email);

        // The progress dialog is switched on with this text for the duration of the request.
        handler.setShowProgressDialog(true);
        handler.setProgressMessage("正在提交数据...");

        // Action "valid" selects the endpoint; the anonymous handler below turns the JSON reply
        // into exactly one Message.
        this.postData(params, "valid", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int arg0, String result)
            {
                try {
                    Message msg = new Message();
                    // parserBaseData pulls the numeric result code out of the reply; 1 carries
                    // validCode, while 1001 and 1003 each pick a resource error text.
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        JSONObject jsonData = new JSONObject(result);
                        // A code-1 reply without validCode leaves msg.what at 0 and obj at null,
                        // and that Message is still sent.
                        if (!jsonData.isNull("validCode")) {
                            String vaildCode = jsonData.getString("validCode");

                            msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                            msg.obj = vaildCode;
                        }
                    } else if (resultCode == 1001) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_user_register_mobile_error_msg);
                    } else if (resultCode == 1003) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_forgetpass_sms_error_msg);
                    }

                    // One send per reply; codes other than 1, 1001 and 1003 also send the Message
                    // with its default fields.
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // Parse errors are routed to this handler's own onFailure(e) rather than being
                    // built into a LOADING_FAILURE Message here.
                    onFailure(e);
                }
            }
        });

        // The real result arrives asynchronously through the handler, so this return value is null
        // on every call.
        return null;
    }

    /**
     * 登录操作
     * 
     * @param mobile
     *            手机 or 邮箱
     * @param password
     *            登录密码
     * @param loginAddress
     *            登录地址
     * @param responseProvide
     * @return void
     */

    @Override
    public void login(final String mobile, final String password, final String loginAddress, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Ties responseProvide to the shared handler before posting so that the login result
        // reaches this caller.
        this.handler.setContentResponseProvide(responseProvide);

        handler.setShowProgressDialog(true);
        // Progress text shown while the login request is in flight.
        handler.setProgressMessage("正在登录中...");

        HashMap<String, Object> params = new HashMap<String, Object>();

        // init base param
        params.put("authTxt", getAuthTxt());

        // init param
        params.put("email", "");
        // Both keys start empty so that the server receives both every time; only the one matching
        // the identifier's format is overwritten below.
        params.put("mobile", "");
        // The single identifier is classified by Validation: an email address fills email, a
        // mobile number fills mobile, and anything else leaves both empty.
        if (Validation.isEmail(mobile)) {
            params.put("email", mobile);
        } else if (Validation.isMobileNO(mobile)) {
            params.put("mobile", mobile);
        }
        // The password is sent exactly as passed in, with no encoding applied in this method.
        params.put("passwd", password);
        params.put("loginAddress", loginAddress);
        
        // Adds location as "longitude#latitude" when a fix is known, and as an empty string
        // otherwise.
        putLocation(params);

        this.postData(params, "login", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int arg0, String result)
            {
                Logger.i(tag, "login response:" + result);
                
                try {

                    Message msg = new Message();
                    int resultCode = parserBaseData(result);
                    // Code 1 with a userId builds the user; codes 0, 1001 and 1002 pick their
                    // failure texts; any other code sends a Message with default what and no obj.
                    if (resultCode == 1) {
                        // do login
                        JSONObject jsonData = new JSONObject(result);
                        if (!jsonData.isNull("userId")) {
                            // loggedInUser reuses the locally stored user with the same id when
                            // one exists, so fields absent from the reply keep their stored
                            // values.
                            User user = loggedInUser(jsonData);
                            // loggedInUser reads only the id, name and image from the reply, so
                            // the password and the login identifier are copied here from the
                            // arguments.
                            user.setPassword(password);

                            // Applies the same classification as the request: the identifier lands
                            // in email or in mobile, never in both.
                            if (Validation.isEmail(mobile)) {
                                user.setEmail(mobile);
                            } else if (Validation.isMobileNO(mobile)) {
                                user.setMobile(mobile);
                            }

                            msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                            msg.obj = user;
                        }
                    }else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }else if (resultCode == 1001) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_user_login_error_msg);
                    }else  if(resultCode == 1002){
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_user_login_error_msg2);
                    }

                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // Any JSON error becomes LOADING_FAILURE carrying the generic exception text,
                    // so the caller always gets a reply.
                    Message msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * SNS登录操作
     * 
     * @param uid
     * @param username
     * @param address
     * @param description
     * @param sex
     * @param responseProvide
     */
    @Override
    public void snsLogin(String uid, String username, String address, String description, String sex, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Binds responseProvide to the shared handler so that the SNS login result is delivered to
        // this caller.
        this.handler.setContentResponseProvide(responseProvide);

        handler.setShowProgressDialog(true);
        handler.setProgressMessage("正在登录中...");

        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("uid", uid);
        // Unlike login, no authTxt or password is sent; uid names the account, and the profile
        // fields go out as given.
        params.put("userName", username);
        params.put("address", address);
        params.put("description", description);
        params.put("sex", sex);

        // Uses the same location helper as login, with longitude first, or an empty value when
        // there is no fix.
        putLocation(params);

        this.postData(params, "snsLogin", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int arg0, String result)
            {
                Logger.i(tag, "snsLogin response:" + result);

                // The Message is created outside the try, so the single send at the end covers
                // success, failure and parse errors alike.
                Message msg = new Message();
                try {
                    int resultCode = parserBaseData(result);
                    // Only codes 1 and 0 are mapped here; any other code sends the Message with
                    // what at 0 and obj at null.
                    if (resultCode == 1) {
                        JSONObject jsonData = new JSONObject(result);
                        if (!jsonData.isNull("userId")) {
                            // No password or identifier is copied onto the user, because none was
                            // part of this request.
                            User user = loggedInUser(jsonData);
                            msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                            msg.obj = user;
                        }
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                } catch (JSONException e) {
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                }
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 注册用户
     * 
     * @param userName
     *            用户名
     * @param mobile
     *            手机
     * @param email
     *            邮箱
     * @param passwd
     *            密码
     * @param responseProvide
     */
    @Override
    public void register(String userName, String mobile, String email, String passwd, String head, String sex, String address, String age, String fav,
            String remark, String location, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Builds the long register form directly from the arguments, with no defaults or null
        // replacement.
        HashMap<String, Object> params = new HashMap<String, Object>();

        params.put("userName", userName);
        params.put("mobile", mobile);
        params.put("email", email);
        params.put("passwd", passwd);
        params.put("sex", sex);
        params.put("address", address);
        // Keys differ from argument names: age is sent as fishingAge and remark as signature.
        params.put("fishingAge", age);
        params.put("fav", fav);
        params.put("signature", remark);

        this.postData(params, "register", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Logger.i(tag,"result:"+result);
            }
        });
    }

    @Override
    public void register(String userName, String mobile, String email, String passwd, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Builds the full register form from four inputs; every other field gets a fixed default
        // below.
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userName", userName);
        // alias receives the same value as userName.
        params.put("alias", userName);
        // A null mobile or email becomes an empty string, so the key is still sent with a value.
        params.put("mobile", mobile==null?"":mobile);
        params.put("email", email==null?"":email);
        // The password goes through UsualStringTools.encodeBase64 before sending, whereas login
        // sends its password as passed in.
        params.put("passwd", UsualStringTools.encodeBase64(passwd));
        // Fixed defaults: sex "1", fishingAge "0", and empty fav, signature and image.
        params.put("sex", "1");
        // The address is the city of the application's current Geo, or empty when no position is
        // known yet.
        params.put("address", HappyFishingApplication.getInstance().getCurrentGeo() == null ? "" : HappyFishingApplication.getInstance().getCurrentGeo().getCity());
        params.put("fishingAge", "0");
        params.put("fav", "");
        params.put("signature", "");
        params.put("image", "");
        // location starts empty and is overwritten below only when a usable fix exists.
        params.put("location", "");
        
        // 存储地理位置
        Geo geo = HappyFishingApplication.getInstance().getCurrentGeo();
        if(geo != null) {
            double lat = geo.getLatitude();
            double lon = geo.getLongitude();
            // A zero on either axis counts as no fix, so a point lying exactly on the equator or
            // the prime meridian is not sent.
            if(lat != 0 && lon != 0) {
                // Latitude comes first in this form: lat 30.5 and lon 114.3 give "30.5#114.3".
                String location = String.valueOf(lat)+"#"+String.valueOf(lon);
                params.put("location", location);
            }
        }

        this.handler.setShowProgressDialog(true);
        this.handler.setProgressMessage("正在提交数据...");

        this.postData(params, "register", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Logger.i(tag,"result:"+result);
                
                Message msg;
                try{
                     msg = new Message();
                    // Code 1 sends success with no payload; 0, 1001, 1002 and 1003 each select
                    // their own resource error text.
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    }else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }else if (resultCode == 1002) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_user_register_email_error_msg);
                    }else if(resultCode == 1001){
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_user_register_mobile_error_msg);
                    }else if(resultCode == 1003){
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_user_register_password_error_msg);
                    }
                    // Codes not listed above still reach the handler, with what left at 0 and no
                    // obj.
                    handler.sendMessage(msg);
                }catch(JSONException  e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }

    /**
     * 查询用户好友列表
     * 
     * @param userId
     * @param upOrDown
     * @param startId
     * @param pageSize
     *            提取数
     * @param responseProvide
     */
    @Override
    public void getUserFriends(long userId, int upOrDown, int startId, int pageSize, String sortValue, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Binds responseProvide to the shared handler so that the page of friends reaches this
        // caller.
        this.handler.setContentResponseProvide(responseProvide);

        // No progress dialog is shown while this page loads.
        handler.setShowProgressDialog(false);

        HashMap<String, Object> params = new HashMap<String, Object>();
        // Every value is sent as a string; startId goes out under the key beginId.
        params.put("userId", String.valueOf(userId));
        params.put("upOrDown", String.valueOf(upOrDown));
        params.put("beginId", String.valueOf(startId));
        params.put("pageSize", String.valueOf(pageSize));
        // The request is posted under the action name getMyFriendsList.
        postData(params, "getMyFriendsList", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int arg0, String result)
            {
                try {

                    Message msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {

                        JSONObject jsonData = new JSONObject(result);
                        // A code-1 reply without a Friend array builds no list, and the Message
                        // goes out with default what and null obj.
                        if (!jsonData.isNull("Friend")) {
                            JSONArray JArray = jsonData.getJSONArray("Friend");
                            ArrayList<User> userlist = new ArrayList<User>();
                            User user;

                            // Each array element is handed to the User(JSONObject) constructor,
                            // keeping the order the server returned.
                            for (int i = 0; i < JArray.length(); i++) {
                                user = new User(JArray.getJSONObject(i));
                                userlist.add(user);
                            }

                            msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                            msg.obj = userlist;// 把消息封装到msg中

                        }
                    }else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }

                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    // Logs the raw reply together with the exception before reporting the generic
                    // failure.
                    Logger.e(tag, "解析基本数据出错了 %>_<%! Json数据:" + result, e);
                    Message msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取用户关注列表
     * 
     * @param userId
     * @param upOrDown
     * @param startId
     * @param pageSize
     *            提取数
     * @param sortValue
     * @param responseProvide
     */
    @Override
    public void getUserAttention(long userId, int upOrDown, int startId, int pageSize, String sortValue, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Same request shape as getUserFriends, including the beginId and pageSize keys, but
        // posted to getMyFansList.
        this.handler.setContentResponseProvide(responseProvide);
        handler.setShowProgressDialog(false);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", String.valueOf(userId));
        params.put("upOrDown", String.valueOf(upOrDown));
        params.put("beginId", String.valueOf(startId));
        params.put("pageSize", String.valueOf(pageSize));
        postData(params, "getMyFansList", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int arg0, String result)
            {
                try {

                    Message msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {

                        JSONObject jsonData = new JSONObject(result);
                        // The reply is read from the same Friend key as the friends list, so both
                        // lists share one parsing shape.
                        if (!jsonData.isNull("Friend")) {
                            JSONArray JArray = jsonData.getJSONArray("Friend");
                            ArrayList<User> userlist = new ArrayList<User>();
                            User user;

                            for (int i = 0; i < JArray.length(); i++) {
                                user = new User(JArray.getJSONObject(i));
                                userlist.add(user);
                            }

                            msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                            msg.obj = userlist;// 把消息封装到msg中

                        }
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }

                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Logger.e(tag, "解析基本数据出错了 %>_<%! Json数据:" + result, e);
                    Message msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取用户信息
     * 
     * @param userId
     * @param responseProvide
     */
    @Override
    public void getUserInfo(String userId, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // userId is sent as the caller's string, with no conversion or check.
        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("userId", userId);

        this.postData(params, "getUserInfo", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Logger.i(tag,"result:"+result);
                
                Message msg;
                try{
                    msg = new Message();
                    
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        // parserUserInfo builds a fresh User from the whole reply; nothing is
                        // merged with the locally stored user.
                        User user = parserUserInfo(result);
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        msg.obj = user;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    } 
                    handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }

    /** 登录位置 "经度#纬度"，login 与 snsLogin 共用；未定位时为空 */
    private void putLocation(HashMap<String, Object> params)
    {
        // The key is set first, so it is always present; an empty string means there is no usable
        // fix.
        params.put("location", "");

        // 存储地理位置
        Geo geo = HappyFishingApplication.getInstance().getCurrentGeo();
        // With no current Geo, the empty value set above is what gets sent.
        if(geo != null) {
            double lat = geo.getLatitude();
            double lon = geo.getLongitude();
            // Both coordinates must be non-zero; a single zero leaves the empty value in place.
            if(lat != 0 && lon != 0) {
                // Longitude comes first, matching the comment above: lon 114.3 and lat 30.5 give
                // "114.3#30.5".
                String location = String.valueOf(lon)+"#"+String.valueOf(lat);
                params.put("location", location);
            }
        }
    }

    /** 登录应答中的用户：本地已有则沿用，再写入 id、昵称和头像 */
    private User loggedInUser(JSONObject jsonData) throws JSONException
    {
        // userId is read as a string and parsed; a non-numeric value throws NumberFormatException,
        // which is not a JSONException.
        long userId = Long.parseLong(jsonData.getString("userId"));

        // Looks the id up through UserServiceImpl; a stored user keeps its other fields, and an
        // empty User is started when none is found.
        User user = UserServiceImpl.getInstance(context).queryUserId(userId);
        if (user == null) {
            user = new User();
        }
        // The id is set even on a reused user, so the returned object always carries the id from
        // the reply.
        user.setId(userId);
        // "userName":null,"nickName":"","alias":"223",
        if (!jsonData.isNull("userName")) {
            user.setName(jsonData.getString("userName"));
        }

        if (!jsonData.isNull("image")) {
            String head = jsonData.getString("image");
            // The path goes through UsualStringTools.clearNull before the emptiness check; an
            // empty result leaves the existing head untouched.
            head = UsualStringTools.clearNull(head);
            if (!TextUtils.isEmpty(head)) {
                // The head is stored as IMAGE_HOST followed by the relative path from the reply;
                // changeUserInfo strips the prefix again before sending.
                head = AppConfig.IMAGE_HOST + head;
                user.setHead(head);
            }
        }
        return user;
    }

    /**
     * 解析用户信息
     * 
     * @param result
     * @throws JSONException
     * @return User
     */
    private User parserUserInfo(String result) throws JSONException
    {
        String email, name, alias, remark, head, fav, status, mobile,text;
        int sex, fishingAge,isApprove;
        // Starts from a new User; only keys that are present and non-null in the reply are copied,
        // so the rest keep User's defaults.
        User user = new User();

        // The same reply text is parsed again here, after parserBaseData has already read the code
        // from it.
        JSONObject jsonData = new JSONObject(result);

        if (!jsonData.isNull("email")) {
            email = jsonData.getString("email");
            user.setEmail(email);
        }
        if (!jsonData.isNull("name")) {
            name = jsonData.getString("name");
            user.setName(name);
        }
        // nickName is read after name and writes the same field, so when both are present nickName
        // wins.
        if (!jsonData.isNull("nickName")) {
            name = jsonData.getString("nickName");
            user.setName(name);
        }
        if (!jsonData.isNull("alias")) {
            alias = jsonData.getString("alias");
        }
        if (!jsonData.isNull("sex")) {
            sex = jsonData.getInt("sex");
            user.setSex(sex);
        }
        if (!jsonData.isNull("status")) {
            status = jsonData.getString("status");
        }
        if (!jsonData.isNull("hobby")) {
            fav = jsonData.getString("hobby");
            user.setFav(fav);
        }
        if (!jsonData.isNull("remark")) {
            remark = jsonData.getString("remark");
        }
        if (!jsonData.isNull("mobile")) {
            mobile = jsonData.getString("mobile");
            user.setMobile(mobile);
        }
        // "image": null,
        if (!jsonData.isNull("image")) {
            // The raw image path is kept as image, while the same value with IMAGE_HOST prefixed
            // becomes head.
            String image = jsonData.getString("image");
            if (!TextUtils.isEmpty(image)) {
                user.setImage(image);
            }
        }
        // head
        if (!jsonData.isNull("image")) {
            head = jsonData.getString("image");
            if (!TextUtils.isEmpty(head)) {
                // head and background become full URLs here; unlike loggedInUser, the value is not
                // passed through clearNull first.
                head = AppConfig.IMAGE_HOST + head;
                user.setHead(head);
            }
        }
        // background
        if (!jsonData.isNull("background")) {
            String backgound = jsonData.getString("background");
            if (!TextUtils.isEmpty(backgound)) {
                backgound = AppConfig.IMAGE_HOST + backgound;
                user.setBackgroundImage(backgound);
            }
        }
        
        //"fishingAge": null,
        if (!jsonData.isNull("fishingAge")) {
            // getInt throws JSONException on a non-numeric value, which the caller turns into the
            // generic exception failure.
            fishingAge = jsonData.getInt("fishingAge");
            user.setFishingAge(fishingAge);
        }
        //"signature": null,
        if (!jsonData.isNull("signature")) {
            text = jsonData.getString("signature");
            user.setSignature(text);
        }
        // 位置信息
        Geo geo = new Geo();
        //"city": null,
        if (!jsonData.isNull("city")) {
            text = jsonData.getString("city");
            geo.setCity(text);
        }
        //"province": null,
        if (!jsonData.isNull("province")) {
            text = jsonData.getString("province");
            geo.setProvince(text);
        }
        //"address": "",
        if (!jsonData.isNull("address")) {
            text = jsonData.getString("address");
            geo.setAddress(text);
        }
        // A Geo is attached every time, even when city, province and address are all missing, so
        // getGeo() is non-null for users built here; coordinates are not read.
        user.setGeo(geo);
        // "isApprove": 0
        if (!jsonData.isNull("isApprove")) {
            isApprove = jsonData.getInt("isApprove");
            user.setIsApprove(isApprove);
        }
        
        if(!jsonData.isNull("isFriend") ){
            // Only the integer 1 gives true; any other number gives false, and a missing or null
            // isFriend leaves the User default.
            user.setFriend(jsonData.getInt("isFriend") == 1? true:false);
        }

        return user;
    }

    /**
     * 获取好友信息
     * 
     * @param userId
     * @param friendId
     * @param responseProvide
     */
    @Override
    public void getFriendInfo(String userId, String friendId, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // The friend's id goes out as userId and the caller's own id as myUserId, on the action
        // getUserInfo2.
        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("userId", friendId);
        params.put("myUserId", userId);

        this.postData(params, "getUserInfo2", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Logger.i(tag,"result:"+result);
                
                Message msg;
                try{
                    msg = new Message();
                    
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        // Uses the same parser as getUserInfo, so the same field rules apply,
                        // including the isFriend flag.
                        User user = parserUserInfo(result);
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        msg.obj = user;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    } 
                    handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }

    /**
     * 通用变更实现
     * 
     * @param params
     * @param responseProvide
     * @return void
     */
    private void changeUserInfo(HashMap<String, Object> params, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Shared by every path of changeUserInfo(User, ...); params must already hold every field,
        // including the final background value.
        this.handler.setShowProgressDialog(true);
        this.handler.setProgressMessage("正在提交数据...");

        // Code 1 gives success with no payload and 0 gives the generic failure text; other codes
        // send a Message with default fields.
        this.postData(params, "changeUserInfo", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Logger.i(tag,"result:"+result);
                
                Message msg;
                try{
                     msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    }else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }

    /**
     * 变更用户信息
     * 
     * @param user
     * @param responseProvide
     * @return void
     */
    @Override
    public void changeUserInfo(final User user, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Copies the whole profile into the form; user.getGeo() must be non-null, because its
        // fields are read below without a check.
        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("userId", String.valueOf(user.getId()));
        params.put("nickName", user.getName());
        params.put("sex", String.valueOf(user.getSex()));
        // age is always sent as "0"; the user's fishing age goes under its own fishingAge key.
        params.put("age", String.valueOf(0));
        params.put("fishingAge", String.valueOf(user.getFishingAge()));
        // The stored password travels with every profile change.
        params.put("password", user.getPassword());
        params.put("signature", user.getSignature());

        // 地理信息
        Geo geo = user.getGeo();
        params.put("address", geo.getAddress());
        params.put("province", geo.getProvince());
        params.put("city", geo.getCity());

        params.put("fav", user.getFav());

        // upload image
        Logger.i(tag, "head:" + user.getHead());

        // A head from the parsers is IMAGE_HOST plus a path; removing the prefix sends only the
        // relative path, e.g. IMAGE_HOST + "a/b.jpg" becomes "a/b.jpg".
        String head = user.getHead();
        if (!TextUtils.isEmpty(head)) {
            head = head.replace(AppConfig.IMAGE_HOST, "");
        }
        // A null or empty head is sent as it is.
        params.put("image", head);
        // background starts empty and is replaced on each branch below that has a value.
        params.put("background", "");

        String background = user.getBackgroundImage();
        if (!TextUtils.isEmpty(background)) {
            if (background.indexOf("file://") != -1) {
                uploadFile(background, "0", new LeheBaseContentProvide.LeheContnetHandler()
                {

                    @Override
                    public void onSuccess(int arg0, String imagePath)
                    {
                        // 结果校验
                        if (TextUtils.isEmpty(validFilePath(imagePath))) {
                            // If validFilePath returns empty for the upload reply, the caller is
                            // told of the failure directly and no change is posted.
                            responseProvide.onContentFailre("活动发布失败了");
                        } else {
                            // 处理结果信息
                            params.put("background", imagePath);
                            // The uploaded path is stored as returned, without stripping
                            // IMAGE_HOST, and then the shared post runs.
                            changeUserInfo(params, responseProvide);
                        }
                    }
                });
            } else {
                // A background already on the server is turned back into its relative path before
                // posting.
                background = background.replace(AppConfig.IMAGE_HOST, "");
                params.put("background", background);
                changeUserInfo(params, responseProvide);
            }
        } else {
            // No background at all: the post goes out with the empty background set above.
            changeUserInfo(params, responseProvide);
        }

    }

    /**
     * 提交用户实名认证信息
     * 
     * @param user
     * @param responseProvide
     * @return void
     */
    @Override
    public void approveUser(User user, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // Sends the identity details from the user together with its password; no field is checked
        // before sending.
        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("userId", String.valueOf(user.getId()));
        params.put("realName", user.getRealName());
        params.put("idCard", user.getIdcard());
        params.put("mobile", user.getMobile());
        params.put("officialInfo", user.getOfficialInfo());
        params.put("password", user.getPassword());

        this.handler.setShowProgressDialog(true);
        this.handler.setProgressMessage("正在提交数据...");

        this.postData(params, "approveUser", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Logger.i(tag,"result:"+result);
                
                Message msg;
                try{
                    msg = new Message();
                    
                    int resultCode = parserBaseData(result);
                    // Code 1 gives success with no payload; 0 gives the generic failure text.
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    } 
                    handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }

    /**
     * 获取用户认证信息
     * 
     * @param userId
     * @param responseProvide
     * @return void
     */
    @Override
    public void getAuthInfo(final String userId, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("userId", userId);

        this.handler.setShowProgressDialog(true);
        this.handler.setProgressMessage("正在获取用户认证信息");

        this.postData(params, "getAuthInfo", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try{
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        // The whole reply is handed to the User(JSONObject) constructor, and then
                        // the id is forced to the requested userId.
                        User user = new User(new JSONObject(result));
                        // userId must be a decimal long; parseLong throws NumberFormatException
                        // otherwise, which this catch does not cover.
                        user.setId(Long.parseLong(userId));
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        msg.obj = user;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    } 
                    handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }

    /**
     * 新增好友
     * 
     * @param userId
     * @param friendId
     * @param responseProvide
     * @return void
     */
    @Override
    public void addFriend(String userId, String friendId, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("userId", userId);
        // The caller's own id goes out as userId and the other user's id as friendId.
        params.put("friendId", friendId);

        this.handler.setShowProgressDialog(true);
        this.handler.setProgressMessage("正在获取加为好友");

        this.postData(params, "addFriend", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try {
                     msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        // Success carries the success resource text as obj, unlike most other
                        // actions here.
                        msg.obj = getString(R.string.result_code_success_mgs);
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                    // After the failure Message is sent, the stack trace is also printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 模糊查询用户
     * 
     * @param keyWord
     * @param upOrDown
     * @param startId
     * @param pageSize
     * @param responseProvide
     */
    @Override
    public void queryUser(String keyWord, double curLatitude, double curLongitude, double curRange, int upOrDown, int startId, int pageSize, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // init param
        params.put("keywords", keyWord);
        // locationArea stays empty unless both current coordinates are non-zero.
        params.put("locationArea", "");
        if(curLatitude != 0 && curLongitude != 0) {
            // LBSUtils.lbs_haversine_diff_area derives the area value from the current point and
            // curRange; it is sent in whatever form that helper returns.
            params.put("locationArea", LBSUtils.lbs_haversine_diff_area(curLatitude, curLongitude, curRange));
        }
        
        params.put("upOrDown", String.valueOf(upOrDown));
        params.put("beginId", String.valueOf(startId));
        params.put("pageSize", String.valueOf(pageSize));
        
        this.postData(params, "queryUser", responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try {
                    msg = new Message();
                    // The list is created before the code check, so a code-1 reply without a User
                    // array still succeeds, with an empty list.
                    ArrayList<User> userlist = new ArrayList<User>();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        
                       Logger.i(tag, "content:--------------->"+result );
                        
                        JSONObject jsonData = new JSONObject(result);
                        if (!jsonData.isNull("User")) {
                            JSONArray JArray = jsonData.getJSONArray("User");
                            
                            User user;
                            float wayLength = 0f;
                            for (int i = 0; i < JArray.length(); i++) {
                                user = new User(JArray.getJSONObject(i));
                                // Distance is set only when the user has a Geo and the caller gave
                                // non-zero coordinates; otherwise it stays at User's default.
                                if (user.getGeo() != null) {
                                    if(curLatitude != 0 && curLongitude != 0) {
                                        // AMapUtils.calculateLineDistance gives the straight-line
                                        // distance in metres between the search centre and the
                                        // user's stored coordinates.
                                        wayLength = AMapUtils.calculateLineDistance(new LatLng(curLatitude, curLongitude), new LatLng(user.getGeo().getLatitude(), user.getGeo().getLongitude()));
                                        user.setDistance(wayLength);
                                    }
                                }
                                userlist.add(user);
                            }
                        }
                        // Sorting runs on every code-1 reply, even an empty list; the order comes
                        // from UserDistanceComparator.
                        Collections.sort(userlist, new UserDistanceComparator());
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                        msg.obj = userlist;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                    // After the failure Message is sent, the stack trace is also printed.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 修改头像
     * 
     * @param userId
     * @param image
     * @param password
     * @param type
     * @param responseProvide
     */
    @Override
    public void changeUserImage(final String userId, String image, final String password, final int type, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        // A null or empty image path does nothing: no upload, no request and no callback.
        if (!TextUtils.isEmpty(image)) {
            // Uploads the local file first; the change request is built and posted only inside the
            // upload callback, once a path is known.
            uploadFile(new File(image), "0", new LeheBaseContentProvide.LeheContnetHandler()
            {

                @Override
                public void onSuccess(int arg0, String imagePath)
                {
                    // 结果校验
                    if (TextUtils.isEmpty(validFilePath(imagePath))) {
                        // An upload reply that validFilePath rejects is reported through
                        // responseProvide, without a second request.
                        responseProvide.onContentFailre("上传头像失败!");
                    } else {
                        HashMap<String, Object> params = new HashMap<String, Object>();
                        params.put("userId", userId);

                        params.put("image", "");
                        // Both keys are always sent; type decides which one receives the new path.
                        params.put("background", "");

                        // type 0 sets image and type 1 sets background; any other type leaves both
                        // empty.
                        if (type == 0) {
                            // IMAGE_HOST is stripped so that only the relative path is sent.
                            params.put("image",imagePath.replace(AppConfig.IMAGE_HOST, ""));
                        } else if (type == 1) {
                            params.put("background",imagePath.replace(AppConfig.IMAGE_HOST, ""));
                        }

                        params.put("password", password);

                        // The progress dialog is set only now, for the second request, after the
                        // upload has finished.
                        handler.setShowProgressDialog(true);
                        handler.setProgressMessage("正在上传头像");
                        postData(params, "changeUserImage", responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
                        {

                            @Override
                            public void onSuccess(int code, String result)
                            {
                                Message msg;
                                try {
                                    msg = new Message();
                                    int resultCode = parserBaseData(result);
                                    if (resultCode == 1) {
                                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                                        // Success carries the uploaded path with IMAGE_HOST
                                        // removed.
                                        msg.obj = imagePath.replace(AppConfig.IMAGE_HOST, "");
                                    } else if (resultCode == 0) {
                                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                                        msg.obj = getString(R.string.result_code_fail_msg);
                                    }
                                    handler.sendMessage(msg);
                                } catch (JSONException e) {
                                    msg = new Message();
                                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                                    msg.obj = getString(R.string.result_code_exception_msg);
                                    handler.sendMessage(msg);
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(Throwable error, String content)
                {
                    // Upload failures go to the base class's default handling; no Message is built
                    // here.
                    super.onFailure(error, content);
                }

            });
        }
    }

    /**
     * 更新用户位置坐标信息
     * 
     * @param userId
     * @param password
     * @param latitude
     * @param longitude
     * @param responseProvide
     */
    @Override
    public void updateLocation(String userId, String password, double latitude, double longitude, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Coordinates go out as decimal strings through String.valueOf, with no zero check, unlike
        // the login and register helpers.
        params.put("latitude", String.valueOf(latitude));
        params.put("longitude",String.valueOf(longitude));
        params.put("userId", userId);
        params.put("password", password);
        
        // Action updateJWDu; code 1 gives success without a payload.
        this.postData(params, "updateJWDu",  responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try {
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 签到
     * 
     * @param userId
     * @param signObjId
     * @param signObjType
     * @param signObjName
     * @param responseProvide
     * @return void
     */
    @Override
    public void doSignIn(String userId, String signObjId, int signObjType, String signObjName, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("signObjName", signObjName);
        params.put("signObjId", signObjId);
        // signObjType is an int and is sent as its decimal string.
        params.put("signObjType", String.valueOf(signObjType));
        // Code 1 gives success with no payload; 0 gives the generic failure text.
        this.postData(params, "doSignIn",  responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try {
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 渔获
     * 
     * @param content
     * @param userId
     * @param recObjId
     * @param recObjType
     * @param recObjName
     * @param responseProvide
     * @return void
     */
    @Override
    public void doRecovery(String content, String userId, String recObjId, int recObjType, String recObjName, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("content", content);
        params.put("recObjName", recObjName);
        params.put("recObjId", recObjId);
        // recObjType is an int and is sent as its decimal string; content is sent as given.
        params.put("recObjType", String.valueOf(recObjType));
        // Same reply handling as doSignIn: success without a payload, or the generic failure text
        // on 0.
        this.postData(params, "doRecovery",  responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try {
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 获取推送消息列表
     * 
     * @param userId
     * @param upOrDown
     * @param startId
     * @param pageSize
     * @param responseProvide
     */
    @Override
    public void getRecvMsgList(String userId, int upOrDown, int startId, int pageSize, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        params.put("upOrDown", String.valueOf(upOrDown));
        params.put("beginId", String.valueOf(startId));
        // Same paging keys as the friend lists, with startId sent as beginId.
        params.put("pageSize", String.valueOf(pageSize));
        this.postData(params, "getRecvMsgList",  responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try {
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    // On code 1 only LOADING_SUCCESS is sent; the body is not turned into a
                    // message list here.
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 修改密码
     * 
     * @param userId
     * @param oldPsw
     * @param newPsw
     * @param responseProvide
     * @return void
     */
    @Override
    public void changePassword(String userId, String oldPsw, String newPsw, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        // String.valueOf turns a null password into the text "null" instead of passing null
        // through.
        params.put("oldPsw", String.valueOf(oldPsw));
        params.put("newPsw",String.valueOf(newPsw));
        this.postData(params, "changePassword",  responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try {
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
            }
        });
    }
    
    /**
     * 忘记密码找回
     * 
     * @param mobile
     * @param email
     * @param responseProvide
     */
    @Override
    public void forgetPassword(String mobile, String email, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Both identifiers are sent as given; nulls are not replaced.
        params.put("mobile", mobile);
        params.put("email", email);
        
        postData(params, "forgetPassword",  responseProvide, new LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try{
                    msg = new Message();
                     int resultCode = parserBaseData(result);
                     if (resultCode == 1) {
                         JSONObject jsonData = new JSONObject(result);
                         // Unlike valid, success is sent even when validCode is missing, and obj
                         // is then null.
                         if (!jsonData.isNull("validCode")) {
                             String vaildCode = jsonData.getString("validCode");
                             msg.obj = vaildCode;
                         }
                         msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                     }else if (resultCode == 0) {
                         msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                         msg.obj = getString(R.string.result_code_fail_msg);
                     }else if(resultCode == 1002){
                         msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                         msg.obj = getString(R.string.result_code_forgetpass_email_error_msg);
                     }else if(resultCode == 1001){
                         msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                         msg.obj = getString(R.string.result_code_forgetpass_mobile_error_msg);
                     }else if(resultCode == 1003){
                         msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                         msg.obj = getString(R.string.result_code_forgetpass_sms_error_msg);
                     }
                     
                     handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                }
                
            }
            
        });
    }

    /**
     * 修改用户积分
     * 
     * @param userId
     * @param score
     * @param responseProvide
     * @return void
     */
    @Override
    public void updateScore(String userId, String score, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("userId", userId);
        // score is passed through as the caller's string.
        params.put("score", score);
        
        System.out.println("score--------------------->"+score);
        
        this.postData(params, "updateScore",  responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try{
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    // Code 1 gives success with no payload; 0 gives the generic failure text.
                    if (resultCode == 1) {
                        msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }
    
    /**
     * 获取积分排行榜
     * 
     * @param upOrDown
     * @param startId
     * @param pageSize
     * @param responseProvide
     */
    @Override
    public void getTopScoreList(int upOrDown, int startId, int pageSize, final LeheContentProvideHandler.ILeheContentResponseProvide responseProvide)
    {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // No user id is sent; the paging keys match the friend lists.
        params.put("upOrDown", String.valueOf(upOrDown));
        params.put("beginId", String.valueOf(startId));
        params.put("pageSize", String.valueOf(pageSize));
        this.postData(params, "getTopScoreList",  responseProvide, new LeheBaseContentProvide.LeheContnetHandler()
        {

            @Override
            public void onSuccess(int code, String result)
            {
                Message msg;
                try{
                    msg = new Message();
                    int resultCode = parserBaseData(result);
                    if (resultCode == 1) {

                        JSONObject jsonData = new JSONObject(result);
                        // Reads the User array the same way queryUser does, but computes no
                        // distances and does no sorting, so the server's order is kept.
                        if (!jsonData.isNull("User")) {
                            JSONArray JArray = jsonData.getJSONArray("User");
                            ArrayList<User> userlist = new ArrayList<User>();
                            User user;
                            
                            for (int i = 0; i < JArray.length(); i++) {
                                user = new User(JArray.getJSONObject(i));
                                userlist.add(user);
                            }
                            
                            msg.what = LeheContentProvideHandler.LOADING_SUCCESS;
                            msg.obj = userlist;// 把消息封装到msg中
                        }
                        
                    } else if (resultCode == 0) {
                        msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                        msg.obj = getString(R.string.result_code_fail_msg);
                    }
                    handler.sendMessage(msg);
                }catch(JSONException e){
                    msg = new Message();
                    msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                    msg.obj = getString(R.string.result_code_exception_msg);
                    handler.sendMessage(msg);
                } 
            }
        });
    }
  

}
