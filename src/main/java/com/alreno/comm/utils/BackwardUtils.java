/*
 * Fetches an activity's SearchableInfo from SearchManager and reads its properties.
 * getFromSearchable calls a named public no-argument method by reflection and returns the result
 * as text, while getHintId casts directly.
 */
package com.alreno.comm.utils;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.Context;

import java.lang.reflect.Method;

/**
 * 读取界面的SearchableInfo(res/xml/searchable配置)。结果以Object传递，
 * 取值按方法名反射调用。
 */
public class BackwardUtils {
	private static final String tag = BackwardUtils.class.getSimpleName();

	/**
	 * @return componentName对应的SearchableInfo，没有配置时为null
	 */
	public static Object getSearchableInfo(Context context,
			ComponentName componentName) {
		SearchManager searchManager = (SearchManager) context
				.getSystemService(Context.SEARCH_SERVICE);
		// A missing SEARCH_SERVICE also gives null, as a component without a searchable
		// configuration does.
		if (searchManager == null) {
			return null;
		}
		return searchManager.getSearchableInfo(componentName);
	}

	/**
	 * 调用searchable的无参方法，如getSuggestAuthority、getSuggestPath、getSuggestSelection
	 */
	public static String getFromSearchable(Object searchable, String methodName) {
		if (searchable == null) {
			return null;
		}
		try {
			// getMethod finds only public methods, inherited ones included. A wrong name, an
			// exception inside the call or a null result all return null, and failures are logged.
			Method method = searchable.getClass().getMethod(methodName);
			Object value = method.invoke(searchable);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			Logger.e(tag, "getFromSearchable:" + methodName, e);
			return null;
		}
	}

	/**
	 * @return 搜索框提示文字的资源id，没有时为0
	 */
	public static int getHintId(Object searchable) {
		// Anything that is not a SearchableInfo, null included, gives 0.
		if (searchable instanceof SearchableInfo) {
			return ((SearchableInfo) searchable).getHintId();
		}
		return 0;
	}
}
