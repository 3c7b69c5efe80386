/*
 * Caches Status rows locally through an OrmLite DAO, keeping at most AppConfig.PAGESIZE of them.
 * addStatus starts a thread that first saves the status's User through UserServiceImpl when no
 * user row with that id exists. It then upserts the status and trims the oldest ids while holding
 * the class lock, so concurrent adds do not interleave their count and delete. Both query methods
 * read every row, and queryUserStatus filters by user in memory. delete runs on its own thread,
 * while clear removes all rows synchronously.
 */
package com.alreno.HappyFishing.services.impl;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.Status;
import com.alreno.HappyFishing.model.StatusComment;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.services.IStatusService;
import com.alreno.HappyFishing.services.OrmLiteBaseService;
import com.alreno.comm.utils.Logger;

import java.sql.SQLException;
import java.util.ArrayList;

public class StatusServiceImpl extends OrmLiteBaseService implements IStatusService {
	private static volatile IStatusService instance = null;

	private Dao<Status, Integer> statusDao = null;

	private Context context;
	
	public StatusServiceImpl(Context context) {
		this.context = context;
	}

	/**
	 * Double-checked locking on the volatile field gives every caller the same single instance.
	 */
	public static IStatusService getInstance(Context context) {
		if (instance == null) {
			synchronized (StatusServiceImpl.class) {
				if (instance == null) {
					instance = new StatusServiceImpl(context);
				}
			}
		}
		return instance;
	}

	private Dao<Status, Integer> getStatusDao() {
		if (statusDao == null) {
			try {
				statusDao = getHelper(context).getDao(Status.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return statusDao;
	}
	
	@Override
	public int addStatus(final Status status) throws SQLException {
		final int result = 0;
		
		new Thread(){
			
			@Override
			public void run() {
				try {
					// The author is stored before the status so that a matching User row exists
					// once the status is written.
					User u = UserServiceImpl.getInstance(context).queryUserId(status.getUser().getId());
					if (u == null) {
						UserServiceImpl.getInstance(context).save(status.getUser());
					}
					
					
					synchronized (StatusServiceImpl.class) {
					getStatusDao().createOrUpdate(status);

					long count = getStatusDao().countOf();
					
					Logger.i(this.getName(), "Status Count:" + count);
					
					// Example: with a PAGESIZE of 20 and 22 rows after the upsert, truncate
					// deletes the 2 lowest ids, leaving 20.
					if(count > AppConfig.PAGESIZE) {
						truncate(count - AppConfig.PAGESIZE);
					}
					}
					
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}.start();
		
		return result;
	}
	
	// Deletes the oldest stored statuses
	protected void truncate(long count) {
		Logger.i("statuc", "delete count:" + count);
		// The lowest ids count as the oldest statuses, and count is bound as a string argument.
		final String sql = "delete from status where id in(select id from status order by  id asc  limit ?)";
		try {
			getStatusDao().executeRaw(sql, String.valueOf(count));
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int addStatus(Status status, ArrayList<String> viewImages,
			ArrayList<StatusComment> commentList) throws SQLException {
		// Delegates to the single-argument addStatus, which returns before its background write
		// finishes.
		addStatus(status);

		return 0;
	}

	@Override
	public ArrayList<Status> queryUserStatus(int userId,int pagesize) throws SQLException {
		final QueryBuilder<Status, Integer> builder = getStatusDao().queryBuilder();
		// Newest createdAt comes first, and the backward removal below keeps that order.
		builder.orderBy("createdAt", false);

		ArrayList<Status> statuses = (ArrayList<Status>) getStatusDao().query(builder.prepare());
		// The user is stored whole in one column, so other users' statuses are dropped here.
		for (int i = statuses.size() - 1; i >= 0; i--) {
			// Walking backward means remove(i) shifts only elements that were already checked;
			// rows with a null user are dropped as well.
			if (statuses.get(i).getUser() == null || statuses.get(i).getUser().getId() != userId) {
				statuses.remove(i);
			}
		}
		return statuses;
	}

	@Override
	public int delete(final Status status) throws SQLException {
		// Returns 0 before the delete runs; the row is removed on the new thread.
		new Thread(){
			
			@Override
			public void run() {
				try {
					getStatusDao().delete(status);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			
		}.start();
		
		return 0;
	}

	@Override
	public void clear() {
		try {
			// A delete builder with no where clause removes every status row.
			getStatusDao().deleteBuilder().delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ArrayList<Status> queryStatus(int pagesize) throws SQLException {
		final QueryBuilder<Status, Integer> builder = getStatusDao().queryBuilder();
		// Newest id comes first, and every stored row is returned.
		builder.orderBy("id", false);

		return (ArrayList<Status>) getStatusDao().query(builder.prepare());
	}

}
