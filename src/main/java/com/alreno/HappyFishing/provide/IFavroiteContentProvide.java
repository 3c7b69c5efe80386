/*
 * Declares addFavroite, delFavroite and the paged getMyFavList, each returning void and reporting
 * its outcome only through the ILeheContentResponseProvide callback passed last.
 */
package com.alreno.HappyFishing.provide;

import com.alreno.comm.provide.LeheContentProvideHandler;

public interface IFavroiteContentProvide {

	void addFavroite(String keyword,String city,String address,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	void delFavroite(String userName,String pwd,String carNum,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	void getMyFavList(String userName,String pwd,int carNum,int state
			,int page,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
}
