/*
 * Instrumentation tests for RaceContentProvideImpl covering race lists, recommended races,
 * registration, joined races and race news. Each test builds the provider on the UI thread, issues
 * one request and waits on the signal latch. The callbacks set resultFlg on success and count the
 * latch down in onContentFinish. JUnit 3 creates a fresh instance for each test method, so each
 * test gets its own latch and flag.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.RaceContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class RaceContentProvideImplTest extends InstrumentationTestCase {
	private Context context;
	/**
	 * With a count of one, a single onContentFinish call releases the waiting test thread.
	 */
	final CountDownLatch signal = new CountDownLatch(1);
	/**
	 * Stays false unless onContentSuccess runs, which is what every test here asserts.
	 */
	Boolean resultFlg = false;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		context = getInstrumentation().getContext();
	}
	/**
	 * 测试获取比赛列表
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testGetRaceList() throws Throwable{
		// runTestOnUiThread runs the Runnable on the main thread and returns once it has run. The
		// test then waits on the latch for the asynchronous reply.
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IRaceContentProvide contentProvide = new RaceContentProvideImpl(context);
				contentProvide.getRaceList("13", "", "", 0, "0", 15, new ILeheContentResponseProvide() {
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(), "content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentFinish() {
						// The latch is counted down here rather than in onContentSuccess. If the
						// handler also calls onContentFinish after a failure, the wait ends early
						// with resultFlg still false.
						signal.countDown();
					}
					
					@Override
					public void onContentFailre(String arg0) {
					}
				});
			}
		});
		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			// The result of await is not checked, so a timeout shows only as resultFlg still being
			// false.
			signal.await(20 ,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		assertTrue(resultFlg);
	}
	/**
	 * 测试获取推荐比赛列表
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testGetRecommendRaceList() throws Throwable{
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IRaceContentProvide contentProvide = new RaceContentProvideImpl(context);
				// Only ints are passed here, while getRaceList takes several of its values as
				// Strings.
				contentProvide.getRecommendRaceList(0, 0, 15, new ILeheContentResponseProvide() {
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(), "content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentFinish() {
						signal.countDown();
					}
					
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
	/**
	 * 测试报名
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testRaceRegister() throws Throwable{
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				User user = HappyFishingApplication.getInstance().getUser_2();
				// fail throws on the UI thread before raceRegister is reached, so no registration
				// request is sent for a user whose race details are incomplete.
				if (!user.verificationRaceInfo()) {
					fail("用户没有填写报名信息 ！！！！");
				}
				IRaceContentProvide contentProvide = new RaceContentProvideImpl(context);
				contentProvide.raceRegister(user, "1", new ILeheContentResponseProvide() {
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(), "content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentFinish() {
						signal.countDown();
					}
					
					@Override
					public void onContentFailre(String arg0) {
					}
				});
			}
		});
		try {
			Logger.d("testRaceRegister", "signal.await");
			// Registration gets 30 seconds instead of the 20 used by the other tests.
			signal.await(30 ,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Logged before the assertion so the outcome appears in the log even when the test fails.
		Logger.i(getName(), "resultFlg:"+ resultFlg);
		assertTrue(resultFlg);
	}
	/**
	 * 测试获取已参加的比赛列表
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testGetJoinedRaceList() throws Throwable{
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IRaceContentProvide contentProvide = new RaceContentProvideImpl(context);
				contentProvide.getJoinedRaceList(HappyFishingApplication.getInstance().getUserId_2(), 0, 0, 15, new ILeheContentResponseProvide() {
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(), "content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentFinish() {
						signal.countDown();
					}
					
					@Override
					public void onContentFailre(String arg0) {
					}
				});
			}
		});
		try {
			Logger.d("testGetJoinedRaceList", "signal.await");
			signal.await(20 ,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		assertTrue(resultFlg);
	}
	/**
	 * 测试获取比赛资讯列表
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testGetRaceInfoList() throws Throwable{
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IRaceContentProvide contentProvide = new RaceContentProvideImpl(context);
				contentProvide.getRaceInfoList("1", 0, "0", 15, new ILeheContentResponseProvide() {
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(), "content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentFinish() {
						signal.countDown();
					}
					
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
