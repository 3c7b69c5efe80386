/*
 * Declares fishing point lookups by location, keyword and page, detail fetches, creation and the
 * user's own list, each delivering results through an ILeheContentResponseProvide callback.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.comm.provide.LeheContentProvideHandler;

public interface IFishingPointContentProvide {
	
	void getPointList(String userName,String pwd,String address,double latitude,double longitude,
			int innerServer, String keyword, int page, int pageSize, int sortType,
			String city, int type, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	/**
	 * The final modifiers on these parameters bind neither callers nor implementations.
	 */
	void addFishingPoint(final String actName,final int userId, final FishingPoint point, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getPointInfo(String pwd, String pointId,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getMyPointList(String state, String pwd,int pageSize, int status, int type,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
}
