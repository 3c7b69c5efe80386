/*
 * Declares news detail, lore, dyn and Dg info list fetches plus feedback submission; the list
 * calls page by page and pageSize, and every result arrives through an ILeheContentResponseProvide
 * callback.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.comm.provide.LeheContentProvideHandler;

public interface IInformationContentProvide {

	void getNewsInfo(String authCode, String newsID,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getLoreList(String title, int innerSever, int page, int pageSize, int state, 
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getDynList(String pwd, String city, String title, int page, long data, int pageSize, 
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getDgInfoList(String authCode, int keyword, int page, int pageSize, int state,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	/**
	 * doFeedback is the one call here that submits rather than fetches.
	 */
	void doFeedback(String name, int type, String content, String title, String authCode, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
}
