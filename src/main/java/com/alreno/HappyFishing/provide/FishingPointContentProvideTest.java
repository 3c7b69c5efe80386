/*
 * Instrumentation tests for FishingPointContentProvideImpl that cover adding a point, searching
 * points near a location, listing the current user's points and fetching one point's details. Each
 * test issues its call inside runTestOnUiThread, then blocks on a one-count latch and asserts the
 * volatile resultFlg, which only onContentSuccess sets. The tests differ in what releases the
 * latch. testAddFishingPoint counts it down in onContentFinish and waits up to 50 seconds. The
 * three read tests never count it down, so their await always lasts the full 20 seconds before the
 * flag is checked.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.model.FishingPoint;
import com.alreno.HappyFishing.provide.impl.FishingPointContentProvideImpl;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class FishingPointContentProvideTest extends InstrumentationTestCase {

    /**
     * Counted down only in testAddFishingPoint's onContentFinish; the other tests rely on the
     * await timeout alone.
     */
    final CountDownLatch signal = new CountDownLatch(1);
    /**
     * volatile makes the callback's write visible to the test thread after await times out. The
     * read tests need this because no countDown gives them a happens-before edge.
     */
    volatile Boolean resultFlg = false;
    private Context context;

    protected void setUp() throws Exception {
        super.setUp();
        // Context of the instrumentation package, passed to every provider built below.
        context = getInstrumentation().getContext();
    }

    public void testAddFishingPoint() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                FishingPoint fp = new FishingPoint();
                fp.setName("永安水库");
                fp.setType("0");
                fp.setFishSituation("草鱼、鲫鱼、青鱼、鳊鱼、白鲢、花鲢、白条鱼、鲶鱼、鳙鱼");
                fp.setCost("100元一斤");
                fp.setContact("水库老板电话");
                fp.setTel("13900000000");
                // A long free-text description written as Unicode escapes, so the request carries
                // a field several hundred characters long.
                fp.setDescribe("\u6c38\u5b89\u6c34\u5e93\u4f4d\u4e8e\u6210\u90fd\u5e02\u53cc\u6d41\u53bf\u6c38\u5b89\u9547\u3002\u4f5c\u4e3a\u90fd\u5e02\u8fd1\u90ca\u96be\u5f97\u4e00\u89c1\u7684\u4f11\u95f2\u80dc\u5730\uff0c\u6c38\u5b89\u5750\u62e5\u6570\u5343\u4ea9\u68ee\u6797\u201c\u7eff\u80ba\u201d\uff0c\u660e\u51c0\u5bbd\u9614\u7684\u6e56\u6cca\u548c\u7269\u4ea7\u4e30\u5bcc\u7684\u5e7f\u88a4\u826f\u7530\uff0c\u914d\u4ee5\u6df1\u539a\u7684\u5386\u53f2\u6587\u660e\u80cc\u666f\u548c\u795e\u5947\u4f20\u8bf4\uff0c\u5df2\u6210\u4e3a\u6e38\u4eba\u89c2\u5149\u4f11\u95f2\u7684\u9996\u9009\u4e4b\u5730\u3002\u8d70\u8fdb\u6c38\u5b89\uff0c\u773c\u4e2d\u662f\u8fde\u7ef5\u7fa4\u5c71\u3001\u70b9\u70b9\u6e56\u6cca\u7684\u65e0\u9650\u79c0\u7f8e\uff0c\u8033\u7554\u4f20\u6765\u5f53\u5730\u4ee3\u4ee3\u4f20\u8bf5\u7684\u53e4\u8001\u6545\u4e8b\uff0c\u7f13\u7f13\u884c\u6765\uff0c\u4eff\u4f5b\u7f6e\u8eab\u4e8e\u9065\u8fdc\u3001\u795e\u79d8\u7684\u65f6\u5149\u96a7\u9053\u91cc\uff0c\u4ee4\u4eba\u6d41\u8fde\u5fd8\u8fd4\u3002\u5728\u8fd9\u91cc\u6ca1\u6709\u57ce\u5e02\u7684\u55a7\u56a3\uff0c\u6ca1\u6709\u751f\u6d3b\u7684\u538b\u529b\uff0c\u6ca1\u6709\u6210\u957f\u7684\u70e6\u5fe7\uff1b\u5728\u8fd9\u91cc\u53ef\u4ee5\u8ba9\u8eab\u5fc3\u878d\u4e8e\u81ea\u7136\uff0c\u7559\u7ed9\u81ea\u5df1\u4e00\u4e2a\u4f11\u61a9\u7684\u6e2f\u6e7e\uff1b\u5728\u8fd9\u91cc\u53ef\u6682\u4e14\u629b\u5f00\u4e16\u4fd7\u6742\u5ff5\uff0c\u8ba9\u5fc3\u60c5\u968f\u4e91\u6735\u7fe9\u8df9\uff0c\u7ed9\u81ea\u5df1\u4e00\u4e2a\u6d6a\u6f2b\u7684\u7a7a\u95f4\u3002\u7f8e\u4e3d\u7684\u6c38\u5b89\u6c34\u5e93\uff0c\u8fdc\u89c2\u9ed1\u8272\u7684\u4e00\u7247\uff0c\u8fd1\u770b\u51e0\u4e4e\u6e05\u6f88\u89c1\u5e95\uff0c\u53ef\u4ee5\u770b\u5230\u9c7c\u513f\u5728\u6c34\u4e2d\u6e38\u73a9\uff0c\u563b\u620f\u2026\u2026\u4ea4\u901a\u6cbf\u897f\u5fa1\u8857\u8d70100\u7c73\u5e76\u53f3\u8f6c\u5230\u4eba\u6c11\u5357\u8def\u4e00\u6bb5, \u6cbf\u4eba\u6c11\u5357\u8def\u4e00\u6bb5\u8d70400\u7c73\u5e76\u53f3\u8f6c\u5230\u7ea2\u7167\u58c1\u8857, \u6cbf\u7ea2\u7167\u58c1\u8857\u8d702.9\u516c\u91cc\u5e76\u53f3\u8f6c, \u8d700.5\u516c\u91cc\u5e76\u53f3\u8f6c\u5230\u521b\u4e1a\u8def, \u6cbf\u521b\u4e1a\u8def\u8d7080\u7c73\u5e76\u53f3\u8f6c, \u8d700.7\u516c\u91cc\u5e76\u53f3\u8f6c\u5230\u521b\u4e1a\u8def, \u6cbf\u521b\u4e1a\u8def\u8d7090\u7c73\u5e76\u76f4\u884c\u5230\u6210\u96c5\u9ad8\u901f\u516c\u8def, \u6cbf\u6210\u96c5\u9ad8\u901f\u516c\u8def\u8d7010.4\u516c\u91cc\u5e76\u53f3\u8f6c\u5230\u9526\u534e\u8def\u4e8c\u6bb5, \u6cbf\u9526\u534e\u8def\u4e8c\u6bb5\u8d70100\u7c73\u5e76\u53f3\u8f6c\u5230\u534e\u9633\u5927\u9053, \u6cbf\u534e\u9633\u5927\u9053\u8d701.9\u516c\u91cc\u5e76\u53f3\u8f6c, \u8d7022.8\u516c\u91cc\u5230");
                Geo geo = new Geo();
                geo.setAddress("成都市双流县永安镇");
                geo.setProvince("北京市");
                geo.setCity("北京市");
                geo.setLatitude(30.408);
                geo.setLongitude(103.9887);
                fp.setGeo(geo);
                // Unlike testAddActivities, where the paths are a separate argument, here the
                // image list is set on the FishingPoint itself.
                ArrayList<String> images = new ArrayList<String>();
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840946.jpg");
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840410.jpg");
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840462.jpg");
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840999.jpg");
                fp.setImages(images);

                IFishingPointContentProvide pointContentProvide = new FishingPointContentProvideImpl(context);
                pointContentProvide.addFishingPoint(HappyFishingApplication.getInstance_2().getUserId_2(), 1, fp, new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        resultFlg = true;
                    }

                    @Override
                    public void onContentFinish() {
                        // The wait ends as soon as finish is called, so onContentSuccess must run
                        // before finish for resultFlg to be true at the assertion.
                        signal.countDown();
                    }

                    @Override
                    public void onContentFailre(String msg) {
                    }
                });
            }

        });

        try {
            Logger.d("testAsyncHttpClient", "signal.await");
            // 50 seconds instead of 20; this is the only test whose latch is actually released, so
            // the timeout caps the wait rather than fixing its length.
            signal.await(50L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        assertTrue(resultFlg);
    }

    public void testGetPointList() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                IFishingPointContentProvide contentProvide = new FishingPointContentProvideImpl(context);
                // getPointList takes twelve arguments before the handler. In order, these are two
                // "-1" strings, a city name string, latitude 39.95754 and longitude 116.366877,
                // then -1, an empty string, 0, 1, 0, "0" and a page size of 15. Each is passed as
                // given.
                contentProvide.getPointList("-1", "-1", "北京市", 39.95754, 116.366877, -1, "", 0, 1, 0, "0", 15, new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object obj) {
                        Logger.i(getName(), "result:" + obj);
                        // Nothing in this handler counts the latch down. However quickly the
                        // response comes, the test thread waits the whole 20 seconds and then
                        // reads resultFlg.
                        resultFlg = true;
                    }

                    @Override
                    public void onContentFinish() {
                    }

                    @Override
                    public void onContentFailre(String msg) {

                    }
                });
            }

        });

        try {
            Logger.d("testAsyncHttpClient", "signal.await");
            // Always ends by timeout here, so await returns false; that result is ignored.
            signal.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        assertTrue(resultFlg);
    }

    public void testGetMyPointList() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                IFishingPointContentProvide contentProvide = new FishingPointContentProvideImpl(context);
                // Uses AppConfig.PAGESIZE where the other list calls pass 15 directly; "1", 0 and
                // 0 are passed as given.
                contentProvide.getMyPointList(HappyFishingApplication.getInstance_2().getUserId_2(), "1", 0, 0, AppConfig.PAGESIZE, new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        Logger.i(getName(), "info:" + content);
                        // Only sets the flag; as in testGetPointList, the latch stays at one, so
                        // the assertion runs after the full 20-second wait.
                        resultFlg = true;
                    }

                    @Override
                    public void onContentFinish() {
                    }

                    @Override
                    public void onContentFailre(String msg) {

                    }
                });
            }

        });

        try {
            Logger.d("testAsyncHttpClient", "signal.await");
            signal.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        assertTrue(resultFlg);
    }

    public void testGetPointInfo() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                IFishingPointContentProvide fishingPointContentProvide = new FishingPointContentProvideImpl(context);
                // Fetches point "7" for the current user; the same timeout-only wait as the other
                // read tests decides the outcome.
                fishingPointContentProvide.getPointInfo("7", HappyFishingApplication.getInstance_2().getUserId_2(), new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        Logger.i(getName(), "info:" + content);
                        resultFlg = true;
                    }

                    @Override
                    public void onContentFinish() {
                    }

                    @Override
                    public void onContentFailre(String msg) {
                    }
                });
            }

        });

        try {
            Logger.d("testAsyncHttpClient", "signal.await");
            signal.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // Passes if onContentSuccess ran at any time within the 20 seconds; a success that arrives
        // later is missed.
        assertTrue(resultFlg);
    }
}
