/*
 * Declares adding a comment and paging a comment list, both keyed by an AppConfig.ObjectType and
 * both reporting only through an ILeheContentResponseProvide callback.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.comm.provide.LeheContentProvideHandler;

public interface ICommentContentProvide {
	
	void addComment(String actId, String userName, AppConfig.ObjectType productionId,String pwd,
			String content,  LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getCommentList(String pwd, AppConfig.ObjectType productionId, String state, int page, 
			 String keyword, int pageSize, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
			
}
