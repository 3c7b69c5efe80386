/*
 * Declares posting, deleting and listing status entries plus a newest-count query; every method
 * returns void and reports through an ILeheContentResponseProvide callback.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.comm.provide.LeheContentProvideHandler;

import java.util.ArrayList;

public interface IStatusContentProvide {

	/**
	 * Images come as a list of paths, while deleteStatus identifies the entry by authTxt and
	 * content alone.
	 */
	void releaseStatus(String userName, String pwd, String content, 
			ArrayList<String> imgList, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void deleteStatus(String authTxt, String content, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getStatusList(String userName, int carNum, String keyword, int pageNum,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getMyMoods(String userName, int carNum ,String keyword, int pageNum, 
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	void getDynaNewestNum(String userName, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

}
