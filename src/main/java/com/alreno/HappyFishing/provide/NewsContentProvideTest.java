/*
 * Instrumentation test that requests one news item through InformationContentProvideImpl and
 * blocks the test thread until the callback reports success or 20 seconds pass. The request starts
 * on the UI thread. Its result reaches the test thread through resultFlg and the latch, and the
 * final assertion reads the flag after the wait.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.provide.impl.InformationContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class NewsContentProvideTest extends InstrumentationTestCase {
	private Context context;
	final CountDownLatch signal = new CountDownLatch(1);
	Boolean resultFlg = false;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		context = getInstrumentation().getContext();
	}
	/**
	 * 测试获取资讯信息
	 * 注意  该测试为同步请求 
	 * @throws Throwable
	 */
	public void testGetNewsInfo() throws Throwable{
		runTestOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				IInformationContentProvide contentProvide = new InformationContentProvideImpl(context);
				contentProvide.getNewsInfo("16",HappyFishingApplication.getInstance().getUserId_2(), new ILeheContentResponseProvide() {
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(), "info:"+arg0);
						resultFlg = true;
						// Only success releases the latch. On failure nothing counts down, so the
						// wait runs its full 20 seconds and the assertion then fails.
						signal.countDown();
					}
					
					@Override
					public void onContentFinish() {
					}
					
					@Override
					public void onContentFailre(String arg0) {
					}
				});
			}
		});
		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			// The boolean returned by await is ignored, so a timeout shows only as resultFlg still
			// being false.
			signal.await(20 ,TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		assertTrue(resultFlg);
	}
}
