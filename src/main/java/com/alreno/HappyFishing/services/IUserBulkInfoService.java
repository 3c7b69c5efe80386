/*
 * Contract for the stored UserBulkAddress records: look one up by id, add one, list all, create or
 * update one, and delete a batch.
 */
package com.alreno.HappyFishing.services;

import com.alreno.HappyFishing.model.UserBulkAddress;

import java.util.ArrayList;

public interface IUserBulkInfoService {

	public UserBulkAddress queryBulkInfo(int id);
    boolean addUserbulkinfo(UserBulkAddress userbulkinfo);
    ArrayList<UserBulkAddress> queryBulkInfosList();
    public int updateUserBulkInfo(UserBulkAddress userbulkinfo);
    void deleteBulkAddress(ArrayList<UserBulkAddress> datas);
}
