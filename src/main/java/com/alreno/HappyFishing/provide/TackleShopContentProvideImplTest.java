/*
 * Instrumentation tests that run the tackle-shop content provider's asynchronous calls and check
 * that each one reports success. Each test creates the provider on the UI thread through
 * runTestOnUiThread and passes a callback that sets resultFlg on success and counts down the
 * shared latch on finish. The test thread then blocks on that latch for up to 50 seconds and
 * asserts the flag. The callbacks and the assertion run on different threads, so the latch is what
 * makes the test read the flag only after finish has fired or the wait has timed out.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.model.TackleShop;
import com.alreno.HappyFishing.provide.impl.TackleShopContentProvideImpl;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler.ILeheContentResponseProvide;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TackleShopContentProvideImplTest extends InstrumentationTestCase {

	private Context context;
	/**
	 * A count of one means a single onContentFinish releases the waiting test thread; JUnit 3
	 * builds a new test-case instance for each test method, so every test starts with its own
	 * unused latch.
	 */
	final CountDownLatch signal = new CountDownLatch(1);
	/**
	 * Only onContentSuccess sets this flag, and onContentFailre does nothing, so a reported
	 * failure leaves it false and fails the assertion.
	 */
	Boolean resultFlg = false;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		// The instrumentation's context is passed to each provider constructor in this class.
		context = getInstrumentation().getContext();
	}

	public void testAddTackleShop() throws Throwable {

		// runTestOnUiThread returns once this Runnable has run on the UI thread, but the
		// provider's answer comes later through the callback, so the latch below is still needed.
		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				TackleShop fishingPoint = new TackleShop();
				fishingPoint.setName("你妹的钓具店啊 远航渔具");
				fishingPoint.setType("1");
				fishingPoint.setContact("李经理");
				fishingPoint.setTel("13000000001");
				fishingPoint.setDescribe("公司旗下拥有远航、T-POWER、SilverBeast等多个品牌，“为钓鱼人提供专业的产品和最贴心的服务”是远航渔具的核心运营理念。 公司拥有多名在渔具行业内资深的产品设计师及专业试钓人员，所有渔竿的设计及生产均以钓鱼人的细节追求来不断开发和升级。 更多的我们，是忠实的钓鱼发烧友，我们不断用我们实际钓鱼的经验，用我们共同的爱好，来为广大的钓友提供更称心，更满意的产品。我们立足于全新的销售途径，缩短钓友和我们的之间的距离，更多的聆听钓友给予我们产品的意见，并用最快的反应速度来实现众多钓鱼对于产品的极致追求。");
				fishingPoint.setShopSize("大规模钓具店");
				Geo geo = new Geo();
				geo.setAddress("某某省某某市某某路2号");
				geo.setProvince("北京市");
				geo.setCity("北京市");
				geo.setLatitude(38.8512);
				geo.setLongitude(117.4662);
				fishingPoint.setGeo(geo);
				ArrayList<String> images = new ArrayList<String>();
				images.add("/mnt/sdcard/DCim/100MEDIA/2013421204228696.jpg");
				images.add("/mnt/sdcard/DCim/100MEDIA/2013421204228755.jpg");
				images.add("/mnt/sdcard/DCim/100MEDIA/2013421204228807.jpg");
				images.add("/mnt/sdcard/DCim/100MEDIA/2013421204229160.jpg");
				images.add("/mnt/sdcard/DCim/100MEDIA/2013421204229271.jpg");
				fishingPoint.setImages(images);

				ITackleShopContentProvide contentProvide = new TackleShopContentProvideImpl(
						context);
				contentProvide.addTackleShop(HappyFishingApplication
						.getInstance().getUserId_2(), 3, fishingPoint,
						new ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object result) {
								resultFlg = true;
							}

							@Override
							public void onContentStart() {

							}

							@Override
							public void onContentFinish() {
								// Counting down here rather than in onContentSuccess wakes the
								// waiting thread whenever the provider reports finish, whether or
								// not it succeeded; resultFlg alone decides the outcome.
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
			// Waits at most 50 seconds; the boolean that await returns on timeout is ignored, so a
			// request that never finishes falls through to the assertion with the flag still
			// false.
			signal.await(50, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			// An interruption is only printed, and execution still reaches the assertion below.
			e.printStackTrace();
		}

		assertTrue(resultFlg);

	}

	public void testGetShopList() throws Throwable {

		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				ITackleShopContentProvide contentProvide = new TackleShopContentProvideImpl(
						context);
				contentProvide.getShopList("-1", "-1", "北京市", 0.0, 0.0, -1, "", 0,
						0, 1, "0", 15, new ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object result) {
								Logger.i(getName(), "result:" + result);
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
							public void onContentFailre(String errorMessage) {

							}
						});
			}
		});

		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(50, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		assertTrue(resultFlg);

	}

	public void testGetMyShopList() {
		fail("Not yet implemented");
	}

	public void testGetShopInfo() throws Throwable {

		runTestOnUiThread(new Runnable() {
			@Override
			public void run() {
				ITackleShopContentProvide contentProvide = new TackleShopContentProvideImpl(
						context);
				// Requests the shop with id "6" for the application's stored user id.
				contentProvide.getShopInfo("6", HappyFishingApplication
						.getInstance().getUserId_2(),
						new ILeheContentResponseProvide() {

							@Override
							public void onContentSuccess(Object result) {
								// getName() here is the test case's method name, used as the log
								// tag.
								Logger.i(getName(), "result:" + result);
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
							public void onContentFailre(String errorMessage) {

							}
						});
			}
		});

		try {
			Logger.d("testAsyncHttpClient", "signal.await");
			signal.await(50, TimeUnit.SECONDS);

		} catch (InterruptedException e) {

			e.printStackTrace();
		}

		assertTrue(resultFlg);
	}

}
