/*
 * Keeps the user's viewing history in the local OrmLite database. Entries are listed newest first,
 * saved as update-or-insert keyed on the pair of objectId and type, deleted singly, or cleared all
 * at once. getInstance builds one shared instance with double-checked locking on a volatile field,
 * and the Context it keeps is used the first time the History DAO is needed.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.alreno.HappyFishing.model.History;
import com.alreno.HappyFishing.services.IUserHistoryService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;
import com.alreno.comm.utils.DateUtil;

import java.sql.SQLException;
import java.util.ArrayList;

public class UserHistoryServiceImpl extends OrmLiteBaseService implements
		IUserHistoryService {

	private static volatile IUserHistoryService instance = null;
	private Context context;

	public UserHistoryServiceImpl(Context context) {
		this.context = context;
	}

	public static IUserHistoryService getInstance(Context context) {
		if (instance == null) {
			synchronized (UserHistoryServiceImpl.class) {
				if (instance == null) {
					instance = new UserHistoryServiceImpl(context);
				}
			}
		}
		return instance;
	}

	private Dao<History, Long> HistoryDao = null;

	private Dao<History, Long> getHistoryDao() {
		if (HistoryDao == null) {
			try {
				HistoryDao = getHelper(context).getDao(History.class);
			} catch (SQLException e) {
				e.printStackTrace();

			}
		}
		return HistoryDao;
	}

	@Override
	public ArrayList<History> queryAllHistory() {
		// Stays null when the query throws, so callers get null rather than an empty list on
		// error.
		ArrayList<History> historylist = null;
		try {
            // orderBy with false sorts createTime descending, so the most recent entry comes
            // first.
            historylist =(ArrayList<History>) getHistoryDao().queryBuilder().orderBy("createTime", false).query();
		} catch (SQLException e) {
			e.printStackTrace();

		}
		return historylist;
	}

	/**
	 * True when at least one stored row matches both objectId and type; a query error counts as
	 * not existing.
	 */
	private boolean isExists(History history){
		try {
			if (getHistoryDao().queryBuilder().where()
					.eq("objectId", history.getObjectId()).and()
					.eq("type", history.getType()).countOf() > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void saveHistory(History history) {
		try {
			// The timestamp is refreshed before the existence check, so a revisited item sorts to
			// the top of queryAllHistory.
			history.setCreateTime(DateUtil.getCurrentTime());
			// When a row with the same objectId and type already exists the call goes to update
			// instead of create, so no second row is inserted for that pair.
			if(isExists(history)){
				getHistoryDao().update(history);
			}else{
				getHistoryDao().create(history);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void deleteHistory(History history) {
		try {
			getHistoryDao().delete(history);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void clearHistory() {
		try {
			// A DeleteBuilder with no where clause removes every History row.
			getHistoryDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
