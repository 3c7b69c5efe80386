package com.alreno.HappyFishing.provide;

import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.comm.provide.LeheContentProvideHandler;

/**
 * Declares Tuan listing, creation, buying, order listing and status changes, and receive-address
 * management. All methods but one return void and report through an ILeheContentResponseProvide
 * callback.
 */
public interface ITuanContentProvide {
	
	//获取团购列表
	void getTuanList(String authTxt, String address, double latitude,
			double longitude,int distance, String city, String businessesDistrict,
			int page, int pageSize,int status,
			int type, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	//获取我的团购列表
	void getMyTuanList(String authTxt,int page, String username,int businessesId,int carNum, int innerServer,
			LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	
	//发起团购
	void addTuan(String authTxt, String usrName, Bulk bulk,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	//加入团购
	public void buyTuan(String authTxt, TuanOrder tuanOrder,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	//获取我的团购订单列表
	void getMyTuanOrderList(String authTxt, int page, int pageSize, int type, int state, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	//获取团购详情
	void getTuanInfo(String authTxt, String productId,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	//改变订单的状态
	void changeOrderStatus(String authTxt, String orderCode, int state, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	/**
	 * Takes the same arguments as changeOrderStatus but returns an int directly instead of using a
	 * callback, so callers get the outcome synchronously.
	 */
	public int chanageOrderStatus(String authTxt, String orderCode, int state);
	
	void getRecvAddressList(int userId, int orderId, int type, int state, LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);

	/**
	 * Adding an address takes the user id separately, while editRecvAddress takes only the model.
	 */
	void addRecvAddress(int userId, UserBulkAddress model,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
	void editRecvAddress(UserBulkAddress model,LeheContentProvideHandler.ILeheContentResponseProvide contentResponseProvide);
	
}
