/*
 * Runs the recommendation lookup for one city off the main thread and returns its list as the task
 * result; onPostExecute adds nothing to the default.
 */
package com.alreno.HappyFishing.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.alreno.HappyFishing.provide.IRecommendContentProvide;
import com.alreno.HappyFishing.provide.impl.RecommendContentProvideImpl;

import java.util.ArrayList;

/**
 * 获取信息 异步回调类
 * 
 *
 */
public class RecommendAsyncTask extends AsyncTask<String, Void, ArrayList<Object>> {

	private Context context;

	public RecommendAsyncTask(Context context) {

		this.context = context;

	}

	@Override
	protected ArrayList<Object> doInBackground(String... params) {
		// At least one argument is required; executing with none throws
		// ArrayIndexOutOfBoundsException.
		String city = params[0];

		IRecommendContentProvide contentProvide = new RecommendContentProvideImpl(
				context);
		return contentProvide.getRecommendList(city);

	}

	@Override
	protected void onPostExecute(ArrayList<Object> result) {
		super.onPostExecute(result);
	}

}
