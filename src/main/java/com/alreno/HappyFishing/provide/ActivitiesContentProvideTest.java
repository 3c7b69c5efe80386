/*
 * Instrumentation tests that call ActivitiesContentProvideImpl and check the result through its
 * asynchronous callback interface. Each test issues its call inside a Runnable passed to
 * runTestOnUiThread, then blocks the test thread on a one-count latch for up to 20 seconds. The
 * callbacks and the test thread share two things: the latch and resultFlg. onContentSuccess sets
 * resultFlg and then counts the latch down. The start, finish and failure callbacks do nothing, so
 * any outcome other than success leaves resultFlg false and fails the closing assertTrue.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.model.Activities;
import com.alreno.HappyFishing.provide.impl.ActivitiesContentProvideImpl;
import com.alreno.comm.model.Geo;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.DateUtil;
import com.alreno.comm.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ActivitiesContentProvideTest extends InstrumentationTestCase {

    /**
     * A count of one means a single countDown releases the waiting thread. JUnit 3 builds a fresh
     * test-case instance for each test method, so every test starts with an unreleased latch and
     * resultFlg false.
     */
    final CountDownLatch signal = new CountDownLatch(1);
    Boolean resultFlg = false;
    private Context context;

    protected void setUp() throws Exception {
        super.setUp();
        // getContext returns the instrumentation package's context rather than the target's; both
        // tests construct their provider with it.
        context = getInstrumentation().getContext();
    }

    public void testAddActivities() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                Activities activities = new Activities();
                // The user id is read from HappyFishingApplication when the test runs, not fixed
                // in the test.
                activities.setUserId(HappyFishingApplication.getInstance_2().getUserId_2());

                activities.setTitle("测试测试测测");

                activities.setContent("cdadjflkasjdflas ");
                activities.setContact("13800000000");
                // The start time is the current time and the end time one month later, both
                // formatted with the same "yyyy-MM-dd HH:mm:ss" pattern.
                activities.setStartTime(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                Calendar endTime = Calendar.getInstance();
                // Calendar.add clamps the day when the month changes: a start on a 31st followed
                // by a 30-day month ends on that month's 30th.
                endTime.add(Calendar.MONTH, 1);
                // Locale.US keeps the formatted digits Western whatever the device locale is.
                activities.setEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                        .format(endTime.getTime()));
                activities.setActMsg("短信通知");
                Geo geo = new Geo();
                geo.setAddress("成都市双流县永安镇");
                geo.setProvince("四川省");
                geo.setCity("北京市");
                geo.setLatitude(30.408);
                geo.setLongitude(103.9887);
                activities.setGeo(geo);

                IActivitiesContentProvide contentProvide = new ActivitiesContentProvideImpl(context);
                ArrayList<String> images = new ArrayList<String>();
                // These device paths go to addActivities as a separate list argument, not set on
                // the Activities object.
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840946.jpg");
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840410.jpg");
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840462.jpg");
                images.add("/mnt/sdcard/DCim/100MEDIA/20136813840999.jpg");

                // Only onContentSuccess affects the outcome; onContentFailre ignores msg, so a
                // failure shows up only as the latch timing out.
                contentProvide.addActivities(activities, images, "1", "13", new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        Logger.i(getName(), "info:" + content);
                        resultFlg = true;
                        signal.countDown();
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
            // Only onContentSuccess counts the latch down; otherwise this wait runs the full
            // 20 seconds. The result of await is ignored, and the outcome rests on resultFlg
            // alone.
            signal.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        // True only if onContentSuccess ran before the 20-second wait ended.
        assertTrue(resultFlg);
    }

    public void testGetActInfo() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                IActivitiesContentProvide contentProvide = new ActivitiesContentProvideImpl(context);
                // Requests activity "23" on behalf of the current user; the same latch-and-flag
                // pattern as testAddActivities decides the result.
                contentProvide.getActInfo("23", HappyFishingApplication.getInstance_2().getUserId_2(), new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        Logger.i(getName(), "info:" + content);
                        resultFlg = true;
                        signal.countDown();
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
            // As in testAddActivities, only onContentSuccess releases the latch; otherwise this
            // waits the full 20 seconds.
            signal.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        assertTrue(resultFlg);
    }
}
