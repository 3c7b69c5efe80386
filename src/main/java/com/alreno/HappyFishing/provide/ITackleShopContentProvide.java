/*
 * Declares tackle shop search by location, city and name, detail fetch, creation and the user's
 * own list, each reporting through an ILeheContentResponseProvide callback.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.comm.provide.LeheContentProvideHandler;

public interface ITackleShopContentProvide {
	
	void getShopList(String authCode, String username, String address, double latitude, 
			double longitude , int innerServer, String city, int page, int psize, int status,
			String shopName, int type, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	void getShopInfo(String authCode, String shopId, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	/**
	 * The final modifiers on these parameters bind neither callers nor implementations.
	 */
	void addTackleShop(String shopName,final int userId, final TackleShop shop, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void getMyShopList(String username, String state, int page, int pageSize, int type, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
}
