/*
 * Instrumentation tests for RecommendContentProvideImpl. getRecommendList is called as a
 * synchronous method that returns a list, while getTopRecommend answers through a callback. Both
 * tests run the call on the UI thread and then wait on the shared latch before asserting
 * resultFlg.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.provide.impl.RecommendContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RecommendContentProvideImplTest extends InstrumentationTestCase {
	private Context context ;
	final CountDownLatch signal = new CountDownLatch(1);
	Boolean resultFlg = false;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		context = getInstrumentation().getContext();
	}

	public void testGetRecommendActList() {
		fail("Not yet implemented");
	}

	public void testGetRecommendRaceList() {
		fail("Not yet implemented");
	}
	/**
	 * 测试获取推荐列表
	 * @throws Throwable
	 */
	public void testGetRecommendList() throws Throwable {
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				RecommendContentProvideImpl contentProvide = new RecommendContentProvideImpl(context);
				// The list comes back as the return value, so the result is known before run ends.
				ArrayList<Object> lists = contentProvide.getRecommendList("");
				Logger.i(getName(), "listsize:"+lists);
				// Passes only for a non-null, non-empty list; null or empty both leave the flag
				// false.
				resultFlg = lists != null && !lists.isEmpty();
				// Counted down inside the Runnable itself, so the later await returns at once,
				// because runTestOnUiThread has already run it.
				signal.countDown();
			}
		});
		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(20 ,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		assertTrue(resultFlg);
	}
	/**
	 * 测试获取置顶推荐
	 * @throws Throwable
	 */
	public void testGetTopRecommend() throws Throwable {
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IRecommendContentProvide provide = new RecommendContentProvideImpl(context);
				// getTopRecommend answers through the callback. onContentSuccess here logs
				// the response, sets resultFlg and releases the signal.
				provide.getTopRecommend(new ILeheContentResponseProvide() {
					
					@Override
					public void onContentStart() {
						
					}
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(), "argo:"+arg0);
						resultFlg = true;
						signal.countDown();
					}
					
					@Override
					public void onContentFinish() {
					}
					
					// Nothing in onContentFailre or onContentFinish counts down, so a failed
					// request holds the test for the full 20 seconds.
					@Override
					public void onContentFailre(String arg0) {
					}
				});
			}
		});
		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(20 ,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		assertTrue(resultFlg);
	}

}
