/*
 * Instrumentation tests that call three user operations of UserContentProvideImpl
 * (received-message paging, password change and password recovery) and pass when the success
 * callback fires. Each test posts its request from the UI thread with runTestOnUiThread. The test
 * thread then blocks on a one-count latch for up to 20 seconds, until onContentFinish counts it
 * down. The success callback sets resultFlg, which the test thread reads in its final assertion; a
 * failure or a timeout leaves it false.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.provide.impl.UserContentProvideImpl;
import com.alreno.HappyFishing.utils.UsualStringTools;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class UserContentProvideTest extends InstrumentationTestCase{

	private Context context;
	
	/**
	 * Released by onContentFinish. JUnit 3 builds a fresh test-case instance for each test method,
	 * so every test starts with an unreleased count of one.
	 */
	final CountDownLatch signal = new CountDownLatch(1);
	
	/**
	 * Written on the UI thread by the callback and read on the test thread after the await. It is
	 * not volatile, so the latch's countDown/await ordering makes the write visible only when
	 * onContentSuccess runs before onContentFinish.
	 */
	Boolean resultFlg = false;
	protected void setUp() throws Exception {
		super.setUp();
		// getContext returns the instrumentation package's context, and every provider in these
		// tests is built with it.
		context = getInstrumentation().getContext();
	}
	
	public void testGetRecvMsgList() throws Throwable {
		runTestOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				IUserContentProvide contentProvide = new UserContentProvideImpl(context);
				
				// Requests a page of AppConfig.PAGESIZE items with 0 and 0 as the next two
				// arguments, for the user id read from the application singleton at call time.
				contentProvide.getRecvMsgList(HappyFishingApplication.getInstance_2().getUserId_2(), 0,0, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(),"content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentFinish() {
						signal.countDown();  
					}
					
					@Override
					public void onContentFailre(String arg0) {
						
					}
				});
				
			}});
		

		try {
			Logger.d("testAsyncHttpClient", "signal.await");  
			// await returns false on timeout without throwing, so a 20-second stall falls through
			// to the assertion with resultFlg still false.
			signal.await(20, TimeUnit.SECONDS);  
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		assertTrue(resultFlg);
	}
	
	public void testChangePassword() throws Throwable {
		runTestOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				IUserContentProvide contentProvide = new UserContentProvideImpl(context);
				
				User user = HappyFishingApplication.getInstance_2().getUser_2();
				
				
				
				// Sends the stored password as the old value and a Base64-encoded literal as the
				// new one; the numeric id becomes a String by concatenation with an empty string.
				contentProvide.changePassword(""+user.getId(), user.getPassword(), UsualStringTools.encodeBase64("0987654321"),new LeheContentProvideHandler.ILeheContentResponseProvide() {
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(),"content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentFinish() {
						signal.countDown();  
					}
					
					@Override
					public void onContentFailre(String arg0) {
						
					}
				});
				
			}});
		

		try {
			Logger.d("testAsyncHttpClient", "signal.await");  
			signal.await(20, TimeUnit.SECONDS);  
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		assertTrue(resultFlg);
	}
	
	public void testForgetPassword() throws Throwable {
		runTestOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				IUserContentProvide contentProvide = new UserContentProvideImpl(context);
				
				HappyFishingApplication.getInstance_2().getUser_2();
				
				
				
				// Passes an empty first argument and a fixed mail address; the user fetched just
				// above is not passed in.
				contentProvide.forgetPassword("", "tester@mail.example",new LeheContentProvideHandler.ILeheContentResponseProvide() {
					
					@Override
					public void onContentSuccess(Object arg0) {
						Logger.i(getName(),"content:"+arg0);
						resultFlg = true;
					}
					
					@Override
					public void onContentStart() {
					}
					
					@Override
					public void onContentFinish() {
						signal.countDown();  
					}
					
					@Override
					public void onContentFailre(String arg0) {
						
					}
				});
				
			}});
		

		try {
			Logger.d("testAsyncHttpClient", "signal.await");  
			signal.await(20, TimeUnit.SECONDS);  
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		assertTrue(resultFlg);
	}
	
	
}
