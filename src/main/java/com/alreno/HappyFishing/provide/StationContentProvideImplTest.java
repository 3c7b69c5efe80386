/*
 * Instrumentation tests for StationContentProvideImpl: one fetches a list of stations, the other
 * the details of one station. Each runs its request on the UI thread, sets resultFlg on success
 * and counts the latch down in onContentFinish. It then asserts the flag after waiting up to 20
 * seconds.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.provide.impl.StationContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class StationContentProvideImplTest extends InstrumentationTestCase {
	private Context context;
	final CountDownLatch signal = new CountDownLatch(1);
	Boolean resultFlg = false;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		context = getInstrumentation().getContext();
	}
	/**
	 * 测试获取钓点列表
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testGetStationList() throws Throwable{
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IStationContentProvide contentProvide = new StationContentProvideImpl(context);
				// Empty strings and zeros are sent as given, with AppConfig.PAGESIZE in the last
				// int slot before the callback.
				contentProvide.getStationList("", "", 0, 0, 0, 0, AppConfig.PAGESIZE, new ILeheContentResponseProvide() {
					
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
						// Releasing the latch here rather than on success lets a failed request
						// end the wait early, if the handler calls onContentFinish after it.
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
	 * 测试获取钓点信息
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testGetStationInfo() throws Throwable{
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IStationContentProvide contentProvide = new StationContentProvideImpl(context);
				// The station id is passed as the string "50". The test passes only if
				// onContentSuccess is called for it within the wait.
				contentProvide.getStationInfo("50", new ILeheContentResponseProvide() {
					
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
