/*
 * Declares recommendation lookups; getTopRecommend reports through a callback, while the other
 * three return their lists directly to the caller.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Race;
import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;

public interface IRecommendContentProvide {

	/**
	 * 获取 推荐内容，包含了推荐的活动和比赛,返回结果都是集合 if(object instance of Race){ 比赛 }else{ 活动 }
	 * @param authText
	 * @return
	 */
	ArrayList<Object> getRecommendList(String authText);

	void getTopRecommend(LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	ArrayList<Activities> getRecommendActList(String authCode,String userName, String actName, int page, int pageSize, int state);
	
	/**
	 * Returns races synchronously, unlike the callback-based getRecommendRaceList in
	 * IRaceContentProvide.
	 */
	ArrayList<Race> getRecommendRaceList(String state, String keyword, int page,int pageSize , int status);
}
