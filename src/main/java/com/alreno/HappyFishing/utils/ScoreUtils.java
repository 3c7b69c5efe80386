/*
 * Sends a score change for the logged-in user, passing the current user id and the amount as a
 * string to the user content provider. All four callback methods are empty, so the caller learns
 * nothing about success or failure.
 */
package com.alreno.HappyFishing.utils;

import android.content.Context;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.provide.IUserContentProvide;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;

public class ScoreUtils {
	
	
	public static void updateScore(int ammount,Context context){
		IUserContentProvide contentProvide = new UserContentProvideImpl(context);
		contentProvide.updateScore(HappyFishingApplication.getInstance_2().getUserId_2(), String.valueOf(ammount), new LeheContentProvideHandler.ILeheContentResponseProvide() {
			@Override	
			public void onContentSuccess(Object result) {
			}

			@Override
			public void onContentStart() {
				
			}

			@Override
			public void onContentFinish() {
				
			}

			@Override
			public void onContentFailre(String message) {
			}
		});
	}

}
