/*
 * Instrumentation tests that run the Tuan content provider's asynchronous calls (adding a Bulk,
 * listing, fetching one, buying and listing the user's orders) and check that each reports
 * success. Every test builds the provider on the UI thread through runTestOnUiThread, and its
 * callback sets resultFlg on success and counts down the latch on finish. The test thread waits on
 * that latch for up to 150 seconds before it asserts the flag. The latch is the only ordering
 * between the callback thread that writes the flag and the test thread that reads it.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.model.Bulk;
import com.alreno.HappyFishing.model.TuanOrder;
import com.alreno.HappyFishing.provide.impl.TuanContentProvideImpl;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TuanContentProvideImplTest extends InstrumentationTestCase {

	private Context context;
	/**
	 * A count of one is released by a single onContentFinish; JUnit 3 creates a fresh instance per
	 * test method, so each test gets its own latch and a false flag.
	 */
	final CountDownLatch signal = new CountDownLatch(1);
	/**
	 * Stays false unless onContentSuccess runs, because the failure callback is empty; a failed
	 * request therefore fails the test rather than throwing.
	 */
	Boolean resultFlg = false;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The instrumentation's context is handed to each TuanContentProvideImpl built below.
		context = getInstrumentation().getContext();
	}

	public void testAddTuan() throws Throwable {

		// runTestOnUiThread blocks only until this Runnable returns; the provider's response
		// arrives afterwards through the callback.
		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bulk bulk = new Bulk();
				bulk.setTuanTitle("快递发货正品小鱼王浮漂 C系列 巴尔杉木鱼漂");
				bulk.setTuanContent("小鱼王巴尔杉C系列：进口南非巴尔衫木素材，经电脑程控生产技术，进口防水油漆，永不变色。放大标尾给你亮丽的视觉，超大浮力、稳定性强，鱼汛明显。");
				bulk.setSummary("小鱼王巴尔杉C系列：进口南非巴尔衫木素材，经电脑程控生产技术，进口防水油漆，永不变色。放大标尾给你亮丽的视觉，超大浮力、稳定性强，鱼汛明显。");
				bulk.setTips("本店为全国网络渠道唯一正品授权经销商，其他任何网站绝无至尊小鱼王产品销售\n所有买一送一小鱼王漂都只送C系列，如未指定型号按所拍型号发货！");
				bulk.setIsAllowReject(0);
				bulk.setIsSupportExpress(1);
				bulk.setPrice(100.0);
				bulk.setDiscountPrice(0.01);
				bulk.setLimitNum(1000);
				bulk.setIsAllowReject(0);
				bulk.setAllowUser("");
				// The begin time is the current time and the end time one month later, both
				// formatted with the same pattern.
				bulk.setBeginTime(DateUtil
						.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
				// Calendar.getInstance() starts from the current moment in the default time zone,
				// matching the begin time taken just above.
				Calendar endTime = Calendar.getInstance();
				// Adding one MONTH keeps the day of month where it exists and otherwise clamps to
				// the month's last day, e.g. January 31 becomes February 28 or 29.
				endTime.add(Calendar.MONTH, 1);
				// Locale.US keeps the digits and separators of the formatted end time fixed
				// whatever the device locale is.
				bulk.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
						.format(endTime.getTime()));
				ArrayList<String> images = new ArrayList<String>();
				images.add("/mnt/sdcard/testImage/T13xRIXrtXXXXXXXXX_!!0-item_pic.jpg");
				images.add("/mnt/sdcard/testImage/T2DjaBXaBcXXXXXXXX_!!883613891.jpg");
				images.add("/mnt/sdcard/testImage/T2f0GKXaRaXXXXXXXX_!!883613891.jpg");
				bulk.setImages(images);

				Geo geo = new Geo();
				geo.setCity("长沙市");
				geo.setArea("芙蓉区");
				geo.setLatitude(0.0);
				bulk.setGeo(geo);
				bulk.setType(0);

				ITuanContentProvide contentProvide = new TuanContentProvideImpl(
						context);
				// The second argument is the string "0" built from the int 0.
				contentProvide.addTuan(HappyFishingApplication.getInstance()
						.getUserId_2(), String.valueOf(0), bulk,
						new ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object result) {
								resultFlg = true;
								Logger.i(getName(), "send success:"+resultFlg);
							}

							@Override
							public void onContentStart() {

							}

							@Override
							public void onContentFinish() {
								// Finish, not success, releases the latch, so the test thread
								// stops waiting whenever the provider reports completion.
								signal.countDown();
							}

							@Override
							public void onContentFailre(String errorMessage) {

							}
						});

			}
		});

		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			// Waits up to 150 seconds; the timeout result is ignored, so a request that never
			// finishes reaches the assertion with resultFlg still false.
			signal.await(150, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			// An interruption is only printed; the assertion still runs.
			e.printStackTrace();
		}

		assertTrue(resultFlg);

	}

	public void testGetTuanList() throws Throwable {

		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				ITuanContentProvide contentProvide = new TuanContentProvideImpl(
						context);
				contentProvide.getTuanList("-1", "", 0.0, 0.0, 1, "北京市", "",
						3, 0, 0, 15,
						new ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object result) {
								resultFlg = true;
								Logger.i(getName(), "send success:"+result);
							}

							@Override
							public void onContentStart() {

							}

							@Override
							public void onContentFinish() {
								signal.countDown();
							}

							@Override
							public void onContentFailre(String errorMessage) {

							}
						});
			}
		});

		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(150, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		assertTrue(resultFlg);
	}

	public void testGetTuanInfo() throws Throwable {

		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				ITuanContentProvide contentProvide = new TuanContentProvideImpl(
						context);
				// Fetches the entry with id "1", the same id used for the order in testBuyTuan.
				contentProvide.getTuanInfo("-1", "1",
						new ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object result) {
								resultFlg = true;
								Logger.i(getName(), "send success:"+result);
							}

							@Override
							public void onContentStart() {

							}

							@Override
							public void onContentFinish() {
								signal.countDown();
							}

							@Override
							public void onContentFailre(String errorMessage) {

							}
						});
			}
		});

		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(150, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		assertTrue(resultFlg);

	}

	public void testBuyTuan() throws Throwable {
		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				ITuanContentProvide contentProvide = new TuanContentProvideImpl(
						context);
				// The order is filled on the UI thread just before buyTuan, so it is complete
				// before the provider sees it.
				TuanOrder order = new TuanOrder();
				order.setTuanId("1");
				order.setTuanTitle("正品小鱼王浮漂 F系列鱼漂 芦苇漂");
				order.setPrice(184.0);
				order.setCountPrice(184.0);
				order.setOrderNum(1);
				order.setMobile("13000000002");
				order.setUseraddress("张三");
				order.setUseraddress("北京市某某区某某路1号");
				order.setUsermobile("13000000002");
				order.setRecvType(1);

				// The buyer is the application's stored user id, the same user whose orders
				// testGetMyTuanOrderList requests.
				contentProvide.buyTuan(HappyFishingApplication.getInstance()
						.getUserId_2(), order, new ILeheContentResponseProvide() {

					@Override
					public void onContentSuccess(Object result) {
						resultFlg = true;
						Logger.i(getName(), "send success:"+result);
					}

					@Override
					public void onContentStart() {

					}

					@Override
					public void onContentFinish() {
						signal.countDown();
					}

					@Override
					public void onContentFailre(String errorMessage) {

					}
				});
			}
		});

		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(150, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		assertTrue(resultFlg);
	}

	public void testGetMyTuanOrderList() throws Throwable {
		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				ITuanContentProvide contentProvide = new TuanContentProvideImpl(
						context);

				// Lists orders for the stored user id with a final page-size-like argument of 15,
				// the same value used by testGetTuanList.
				contentProvide.getMyTuanOrderList(HappyFishingApplication
						.getInstance().getUserId_2(), 0, 0, 0, 15,
						new ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object result) {
								resultFlg = true;
								Logger.i(getName(), "send success:"+result);
							}

							@Override
							public void onContentStart() {

							}

							@Override
							public void onContentFinish() {
								signal.countDown();
							}

							@Override
							public void onContentFailre(String errorMessage) {

							}
						});
			}
		});

		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(150, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		// Passes only if onContentSuccess ran before the latch was released or the 150-second wait
		// expired.
		assertTrue(resultFlg);
	}

}
