/*
 * Declares the activity operations: paged lists, details, creation with image paths, joining and
 * the user's own list. Each method hands its outcome to an ILeheContentResponseProvide callback,
 * and getMyActList also returns a String.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.model.Activities;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;

public interface IActivitiesContentProvide {
	
	void getActList(String userName, String pwd, String city,
			String activityName, int page, long canJoinTime, int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getJoinedActList(String userName, int page, String pwd ,int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	/**
	 * getActUserList and getActInfo take an auth code directly, where the list calls above take a
	 * user name and pwd.
	 */
	void getActUserList(String authCode, int page, int status, int pageSize,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getActInfo(String authCode, String actId, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void addActivities(Activities event, ArrayList<String> imagePaths,
			String pwd, String times, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	
	void joinActivities(String actName, String userName, String actTime, String content, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	//获取我的活动
	String getMyActList(String userName, int page, int pageSize, String carNum, int actType,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
}
