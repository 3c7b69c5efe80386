/*
 * Stores UserBulkAddress records through an OrmLite DAO keyed by Integer. Each method calls the
 * DAO synchronously and turns a SQLException into a printed stack trace. When that happens,
 * addUserbulkinfo reports false, queryBulkInfosList returns an empty list, queryBulkInfo returns a
 * new empty object, and the update and delete methods simply continue.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.model.UserBulkAddress;
import com.alreno.HappyFishing.services.IUserBulkInfoService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserBulkInfoServiceImpl extends OrmLiteBaseService implements IUserBulkInfoService{

	private static IUserBulkInfoService instance;
	private Dao<UserBulkAddress, Integer> userBulkinfoDao = null;

	private Context context;

	public UserBulkInfoServiceImpl(Context context) {
		this.context = context;
	}

	public static IUserBulkInfoService getInstance(Context context) {
		if (instance == null) {
			synchronized (StatusServiceImpl.class) {
				instance = new UserBulkInfoServiceImpl(context);
			}
		}
		return instance;
	}

	private Dao<UserBulkAddress, Integer> getUserBulkInfoDao() {
		if (userBulkinfoDao == null) {
			try {
				userBulkinfoDao = getHelper(context).getDao(UserBulkAddress.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userBulkinfoDao;
	}

	@Override
	public boolean addUserbulkinfo(UserBulkAddress userbulkinfo) {
		boolean result;
		try {
			// create always inserts a new row, and any SQLException it throws makes the method
			// return false.
			getUserBulkInfoDao().create(userbulkinfo);
			result = true;
		} catch (SQLException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	@Override
	public ArrayList<UserBulkAddress> queryBulkInfosList() {
		ArrayList<UserBulkAddress> UserBulkInfoList = new ArrayList<UserBulkAddress>();

		try {
			UserBulkInfoList = (ArrayList<UserBulkAddress>) getUserBulkInfoDao()
					.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return UserBulkInfoList;
	}

	@Override
	public UserBulkAddress queryBulkInfo(int userid) {
		UserBulkAddress userbulkinfo = new UserBulkAddress();

		try {
			// When no row has this id, queryForId returns null and replaces the placeholder; the
			// placeholder is returned only if the query throws.
			userbulkinfo = getUserBulkInfoDao().queryForId(userid);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return userbulkinfo;
	}

	@Override
	public int updateUserBulkInfo(UserBulkAddress userbulkinfo) {
		final int updateid = 0;

		try {
			// createOrUpdate inserts when the id is new and updates the row otherwise, and the
			// method returns 0 in both cases.
			getUserBulkInfoDao().createOrUpdate(userbulkinfo);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return updateid;
	}

	@Override
	public void deleteBulkAddress(ArrayList<UserBulkAddress> datas) {
		try {
			// Deletes every item in the list by its id in a single DAO call.
			getUserBulkInfoDao().delete(datas);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
