/*
 * Reads Bulk records through an OrmLite DAO keyed by Integer. The DAO is obtained lazily from the
 * helper, using the context passed to getInstance. queryUserAllBulk returns every row, or an empty
 * list on SQLException. queryBulkId returns the row with the given id, or null when no such row
 * exists or the query fails.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.services.IUserCollectionBulkService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserCollectionBulkServiceImpl extends OrmLiteBaseService implements IUserCollectionBulkService {

    private static IUserCollectionBulkService instance;
    private Dao<Bulk, Integer> bulkDao = null;

    private Context context;

    /**
     * The constructor is private, so instances come only from getInstance.
     */
    private UserCollectionBulkServiceImpl(Context context) {
        this.context = context;
    }

    public static IUserCollectionBulkService getInstance(Context context) {
        if (instance == null) {
            synchronized (UserCollectionBulkServiceImpl.class) {
                instance = new UserCollectionBulkServiceImpl(context);
            }
        }
        return instance;
    }


    /**
     * The DAO is built on first use. If the helper throws, null is returned and the next call
     * tries again.
     */
    private Dao<Bulk, Integer> getBulkDao() {
        if (bulkDao == null) {
            try {
                bulkDao = getHelper(context).getDao(Bulk.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return bulkDao;
    }

    @Override
    public ArrayList<Bulk> queryUserAllBulk() {
        ArrayList<Bulk> bulks = new ArrayList<Bulk>();

        try {
            bulks = (ArrayList<Bulk>) getBulkDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bulks;
    }

    @Override
    public Bulk queryBulkId(long bulkId) {

        Bulk bulk = null;

        try {
            // The long id is narrowed to int to match the DAO key, so values beyond the int range
            // wrap; for example, 4294967297 becomes 1.
            bulk = getBulkDao().queryForId((int) bulkId);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return bulk;
    }
}
