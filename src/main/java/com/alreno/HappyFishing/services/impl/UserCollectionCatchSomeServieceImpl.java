/*
 * Reads every stored FishingPoint row from the local OrmLite database for the user's collection.
 * getInstance hands out one shared instance per process, and that instance keeps the first Context
 * it was given. The Context is passed to getHelper when the DAO is first needed, and the DAO is
 * then cached for later queries.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.services.IUserCollectionCatchSomeService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserCollectionCatchSomeServieceImpl extends OrmLiteBaseService
        implements IUserCollectionCatchSomeService {
    /**
     * Set by the first getInstance call; later calls return this object and ignore their own
     * Context argument.
     */
    private static IUserCollectionCatchSomeService instance;
    private Context context;
    private UserCollectionCatchSomeServieceImpl(Context context) {
        this.context = context;
    }

    public static IUserCollectionCatchSomeService getInstance(Context context) {
        if (instance == null) {
            synchronized (UserCollectionCatchSomeServieceImpl.class) {
                instance = new UserCollectionCatchSomeServieceImpl(context);
            }
        }
        return instance;
    }

    private Dao<FishingPoint, Integer> CatchsomeDao = null;

    /**
     * Builds the DAO on first use and caches it; if getDao throws, the field stays null and the
     * next call tries again.
     */
    private Dao<FishingPoint, Integer> getCatchsomeDao() {
        if (CatchsomeDao == null) {
            try {
                CatchsomeDao = getHelper(context).getDao(FishingPoint.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return CatchsomeDao;
    }

    @Override
    public ArrayList<FishingPoint> queryUserAllCatchsome() {
        // Starts as an empty list, so a SQLException leaves the caller with an empty result rather
        // than null.
        ArrayList<FishingPoint> catchsomelist = new ArrayList<FishingPoint>();
        try {
            catchsomelist = (ArrayList<FishingPoint>) getCatchsomeDao()
                    .queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return catchsomelist;
    }

}
