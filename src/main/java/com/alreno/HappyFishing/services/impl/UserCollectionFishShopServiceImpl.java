/*
 * Lists every TackleShop row stored in the local OrmLite database for the user's collection.
 * getInstance hands out one shared instance that keeps the first Context, and that Context is used
 * once to fetch the TackleShop DAO, which is then cached.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.services.IUserCollectionFishShopService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserCollectionFishShopServiceImpl extends OrmLiteBaseService
		implements IUserCollectionFishShopService {
	private static IUserCollectionFishShopService instance;
	private Context context;

	private UserCollectionFishShopServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * The instance is built only while it is null, so the Context of later calls is not used.
	 */
	public static IUserCollectionFishShopService getInstance(Context context) {
		if (instance == null) {
			synchronized (UserCollectionFishShopServiceImpl.class) {
				instance = new UserCollectionFishShopServiceImpl(context);
			}
		}
		return instance;
	}

	private Dao<TackleShop, Integer> FishShopDao = null;

	/**
	 * Creates and caches the DAO lazily; a failed getDao leaves it null, so the next call tries
	 * again.
	 */
	private Dao<TackleShop, Integer> getFishShopDao() {
		if (FishShopDao == null) {
			try {
				FishShopDao = getHelper(context).getDao(TackleShop.class);
			} catch (SQLException e) {
				e.printStackTrace();

			}
		}
		return FishShopDao;
	}

	@Override
	public ArrayList<TackleShop> queryUserAllFishShop() {
		// An empty list is returned when the query throws.
		ArrayList<TackleShop> fishshoplist = new ArrayList<TackleShop>();
		try {
			fishshoplist = (ArrayList<TackleShop>) getFishShopDao()
                    .queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return fishshoplist;
	}
}
