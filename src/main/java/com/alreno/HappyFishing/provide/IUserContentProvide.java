/*
 * Declares the user-account operations of the content layer: registration, sign-in, social login,
 * password recovery, friend and attention lists, messages, profile and image changes, score,
 * rankings, nearby search and location updates. Every method takes an ILeheContentResponseProvide
 * as its last argument and reports its outcome through it. All of them return void except valid,
 * which also returns a String.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.model.User;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;

public interface IUserContentProvide {

	/**
	 * Short form of registration with only the four account fields; the overload below adds
	 * contact, profile and location strings and keeps the callback last.
	 */
	void register(String userName,String password,String nickName,String email,
			LeheContentProvideHandler.ILeheContentResponseProvide responseProvide);

	void register(String userName, String password, String nickName,
			String email, String mobile, String qq, String weixin, String avatarUrl,
			String signature, String province, String city, ILeheContentResponseProvide responseProvide);

	/**
	 * loginType is an int here, while login below takes its type as a String, so callers must
	 * match the form of the method they call.
	 */
	void doSignIn(String accountName, String password, int loginType,
			String token, LeheContentProvideHandler.ILeheContentResponseProvide responseProvide);

	void snsLogin(String snsType, String openId, String accessToken,
			String nickName, String avatar,
			LeheContentProvideHandler.ILeheContentResponseProvide iLeheContentResponseProvide);

	void forgetPassword(String accountName, String email,
			ILeheContentResponseProvide responseProvide);

	/**
	 * Unlike most methods here, the user id is a long rather than a String, and longitude arrives
	 * as text rather than as a number.
	 */
	void getUserFriends(long userId, int force, int page, int pageSize,
			String longitude, ILeheContentResponseProvide responseProvide);

	void getUserAttention(long userId, int force, int page, int pageSize,
			String longitude, ILeheContentResponseProvide responseProvide);

	/**
	 * The only method with a return value: it hands back a String directly and also takes the
	 * callback.
	 */
	public String valid(String target, String type,
			ILeheContentResponseProvide responseProvide);

	void getFriendInfo(String userId, String friendId,
			ILeheContentResponseProvide responseProvide);

	void addFriend(String userId, String friendId,
			ILeheContentResponseProvide responseProvide);

	void getRecvMsgList(String userId, int page, int pageSize, int type,
			ILeheContentResponseProvide responseProvide);

	void doRecovery(String userId, String smscode, String verity, int type,
			String mobile, ILeheContentResponseProvide responseProvide);

	void changeUserInfo(User user,
			ILeheContentResponseProvide responseProvide);

	void changeUserImage(String userId, String imageData, String imageFormat,
			int imageSize, ILeheContentResponseProvide responseProvide);

	void changePassword(String userId, String account, String password,
			ILeheContentResponseProvide responseProvide);

	void updateScore(String userId, String score, 
			ILeheContentResponseProvide iLeheContentResponseProvide);

	void getUserInfo(String userId, ILeheContentResponseProvide response);

	void getAuthInfo(String userId,ILeheContentResponseProvide response);

	void getTopScoreList(int type, int recorder_page, int recorder_pagesize,
			ILeheContentResponseProvide responseProvide);

	/**
	 * Coordinates and radius are doubles here, as in updateLocation, whereas getUserFriends and
	 * getUserAttention take longitude as a String.
	 */
	void queryUser(String userId, double longitude, double latitude, double radius,
			int recorder_page, int recorder_pagesize,int type,
			ILeheContentResponseProvide responseProvide);

	void approveUser(User user,
			ILeheContentResponseProvide responseProvide);

	void updateLocation(String userId, String address,
			double longitude, double latitude, ILeheContentResponseProvide responseProvide);

	void login(String userName, String password, String type,
			ILeheContentResponseProvide responseProvide);


}
