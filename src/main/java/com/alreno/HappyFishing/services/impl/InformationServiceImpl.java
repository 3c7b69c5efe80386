/*
 * Persists Information entries through an OrmLite DAO, capped near AppConfig.PAGESIZE rows. save
 * counts the rows first, deletes the surplus with the lowest ids via truncate, then upserts the
 * new entry, so after a save the table holds up to PAGESIZE plus one rows. The list overload saves
 * each entry on a new thread. queryList returns every row sorted by newsId descending.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.services.IInformationService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;

import java.sql.SQLException;
import java.util.ArrayList;

public class InformationServiceImpl extends OrmLiteBaseService implements
        IInformationService {

    private static IInformationService instance = null;

    private Dao<Information, Long> dao = null;

    private Context context;

    public InformationServiceImpl(Context context) {
        this.context = context;
    }

    public static IInformationService getInstance(Context context) {
        if (instance == null) {
            synchronized (InformationServiceImpl.class) {
                instance = new InformationServiceImpl(context);
            }
        }
        return instance;
    }

    private Dao<Information, Long> getDao() {
        if (dao == null) {
            try {
                dao = getHelper(context).getDao(Information.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return dao;
    }

    // Deletes the oldest stored information entries
    protected void truncate(long count) {

        // The subquery orders by id ascending and keeps count rows, and the newsId values of those
        // rows select what is deleted.
        final String sql = "delete from information where newsId in(select newsId from information   order by  id asc  limit ? )";
        try {
            getDao().executeRaw(sql, String.valueOf(count));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void save(Information information) {
        Dao<Information, Long> dao = getDao();
        try {
            // Example: with a PAGESIZE of 20 and 25 rows, truncate removes 5, then the upsert
            // leaves 21.
            final long count = dao.countOf();
            if (count > AppConfig.PAGESIZE) {
                truncate(count - AppConfig.PAGESIZE);
            }

            // This is an upsert by the Long primary key: an entry whose id already exists replaces
            // the stored row.
            dao.createOrUpdate(information);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void save(final ArrayList<Information> list) {
        // Returns before any entry is written; the new thread saves the entries one by one in list
        // order.
        new Thread() {

            @Override
            public void run() {
                for (final Information information : list) {
                    save(information);
                }
            }
        }.start();


    }

    @Override
    public void delete(Information information)
    {
        try {
            getDao().delete(information);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ArrayList<Information> queryList()
    {
        ArrayList<Information> list = null;
        try {
            // On SQLException this returns null rather than an empty list.
            list = (ArrayList<Information>) getDao().queryBuilder()
                    .orderBy("newsId", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }


}
