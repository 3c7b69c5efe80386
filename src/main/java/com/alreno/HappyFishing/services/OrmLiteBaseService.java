/*
 * Lazily obtains an OrmLite DatabaseHelper through OpenHelperManager and caches it per service
 * object. getHelper keeps returning the cached helper until releaseHelper releases it and clears
 * the field, so the next getHelper acquires a fresh one.
 */
package com.alreno.HappyFishing.services;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.alreno.comm.db.DatabaseHelper;

public class OrmLiteBaseService {
    private DatabaseHelper dataHelper = null;

    public DatabaseHelper getHelper(Context context){
        if(dataHelper==null){
            dataHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
        }
        return dataHelper;
    }

    public void releaseHelper(Context context){
        if(dataHelper!=null){
            OpenHelperManager.releaseHelper();
            dataHelper=null;
        }
    }
}
