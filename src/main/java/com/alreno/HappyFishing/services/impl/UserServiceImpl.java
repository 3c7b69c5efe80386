/*
 * Stores and looks up User rows in the local OrmLite database. It lists all users, saves by
 * insert-or-update, deletes, fetches by id, and lists one row per distinct realName. getInstance
 * returns a single volatile instance created under double-checked locking, and its first Context
 * is used to obtain the User DAO on first use and cache it.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.services.IUserService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserServiceImpl extends OrmLiteBaseService implements IUserService {
    private static volatile IUserService instance = null;
    private Context context;

    public UserServiceImpl(Context context) {
        this.context = context;
    }

    public static IUserService getInstance(Context context) {
        if (instance == null) {
            synchronized (UserServiceImpl.class) {
                if (instance == null) {
                    instance = new UserServiceImpl(context);
                }
            }
        }
        return instance;
    }

    private Dao<User, Long> UserDao = null;

    /**
     * Created on the first call and reused after that; stays null when getDao throws.
     */
    private Dao<User, Long> getUserDao() {
        if (UserDao == null) {
            try {
                UserDao = getHelper(context).getDao(User.class);
            } catch (SQLException e) {
                e.printStackTrace();

            }
        }
        return UserDao;
    }

    @Override
    public ArrayList<User> queryUser() {
        // Null is returned when the query throws.
        ArrayList<User> userlist = null;
        try {
            userlist = (ArrayList<User>) getUserDao().queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();

        }
        return userlist;
    }

    @Override
    public int save(User user) {
        int flag = 0;
        try {
            getUserDao().createOrUpdate(user);
            flag = 1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }

    @Override
    public int delete(User user) throws SQLException {
        return getUserDao().delete(user);
    }


    @Override
    public User queryUserId(long sid) {
        User suser = null;
        try {
            // queryForId gives null when no row has that id, and the method also returns null on a
            // query error.
            suser = getUserDao().queryForId(sid);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return suser;
    }

    @Override
    public ArrayList<User> groupsqueryUser() {
        ArrayList<User> list = new ArrayList<User>();
        try {
            // groupBy collapses rows that share a realName into one, and the result is sorted by
            // realName ascending.
            list = (ArrayList<User>) getUserDao().queryBuilder()
                    .groupBy("realName").orderBy("realName", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

}
