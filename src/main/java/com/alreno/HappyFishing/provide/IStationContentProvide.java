/*
 * Declares a paged, distance-limited station search and a station detail fetch, both reporting
 * through an ILeheContentResponseProvide callback.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.comm.provide.LeheContentProvideHandler;

public interface IStationContentProvide {

	void getStationList(String authCode,String stationName,double lat,double log,int distance,int status,int pageSize,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getStationInfo(String stationId,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
}
