/*
 * Declares race lists, joined and recommended race lists, race details and the two registration
 * calls. Every method returns void and reports through an ILeheContentResponseProvide callback,
 * with paging given by page and, on most lists, pageSize.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.model.User;
import com.alreno.comm.provide.LeheContentProvideHandler;

public interface IRaceContentProvide {

	void getRaceList(String title, String pwd,String address, int page, String time, int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getJoinedRaceList(String authCode, int page, int pageSize, int state, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getRecommendRaceList(int state,int page,int pageSize,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	void getRaceInfo(String auth, int raceId, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	void getRaceInfoList(String pwd, int type, String raceName, int page, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
			
	/**
	 * 比赛报名
	 * 
	 * @param user
	 * @param raceid
	 * @param contentResponseProvide
	 */
	public void raceRegister(User user, String raceid,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	/**
	 * Takes the same User, race id and callback as raceRegister; the public modifier is implicit
	 * on interface methods.
	 */
	public void raceRegisterFTT(User user, String raceid,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
}
