/*
 * Records what the user has viewed. Each save method wraps one item of type Activities,
 * Information, FishingPoint, TackleShop or Bulk in a History entry tagged with its type, with the
 * item's id as a string, and hands it to saveHistory. saveHistory writes only when the application
 * reports a logged-in user. Saving and clearing each run on a new thread through the shared
 * history service, so the caller is not blocked by database work.
 */
package com.alreno.HappyFishing.utils;

import android.content.Context;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.model.History;
import com.alreno.HappyFishing.model.Information;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.services.impl.UserHistoryServiceImpl;

public class HistoryUtils {

	public static void saveActivitiesHistory(Context context,Activities item){
		// A null item or Context returns without recording anything; the id is turned into a
		// string with +"" and, together with the type, decides whether the history service updates
		// or inserts.
		if(item == null || context==null){
			return;
		}
		History history = new History();
		history.setObjectId(item.getActivitiesId()+"");
		history.setActivities(item);
		history.setType(History.ObjectType.ACTIVITIES);
		saveHistory(context, history);
	}

	public static void saveInformationHistory(Context context,Information item){
		if(item == null || context==null){
			return;
		}
		History history = new History();
		history.setObjectId(item.getNewsId()+"");
		history.setInformation(item);
		history.setType(History.ObjectType.INFOMATION);
		saveHistory(context, history);
	}

	public static void saveFishingPointHistory(Context context,FishingPoint item){
		if(item == null || context==null){
			return;
		}
		History history = new History();
		history.setObjectId(item.getPointId()+"");
		history.setFishingPoint(item);
		history.setType(History.ObjectType.FISHINGPOINT);
		saveHistory(context, history);
	}

	public static void saveTackleShopHistory(Context context,TackleShop item){
		if(item == null || context==null){
			return;
		}
		History history = new History();
		// TackleShop's id comes from getPointId, as for fishing points; the TACKLESHOP type keeps
		// the two apart in the objectId and type match.
		history.setObjectId(item.getPointId()+"");
		history.setTackleShop(item);
		history.setType(History.ObjectType.TACKLESHOP);
		saveHistory(context, history);
	}

	public static void saveTuanHistory(Context context,Bulk item){
		if(item == null || context==null){
			return;
		}
		History history = new History();
		history.setObjectId(item.getId()+"");
		history.setBulk(item);
		history.setType(History.ObjectType.TUAN);
		saveHistory(context, history);
	}

	/**
	 * When no user is logged in, the entry is dropped without any notice.
	 */
	public static void saveHistory(final Context context, final History history){
		if(HappyFishingApplication.getInstance_2().isLogin()){
			// Each save starts its own thread, so two saves issued back to back may finish in
			// either order.
			new Thread(){
				@Override
				public void run() {
					UserHistoryServiceImpl.getInstance(context).saveHistory(history);
				}
			}.start();
		}
	}

	public static void clearHistory(final Context context){
		// Unlike saveHistory, clearing does not check whether a user is logged in.
		new Thread(){
			@Override
			public void run() {
				UserHistoryServiceImpl.getInstance(context).clearHistory();
			}
		}.start();
	}

}
