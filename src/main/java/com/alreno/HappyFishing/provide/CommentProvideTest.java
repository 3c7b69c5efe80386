/*
 * Instrumentation tests for CommentContentProvideImpl: one posts a comment on object "17" of type
 * Dynamic, the other reads a page of that object's comments. Each test makes its call inside
 * runTestOnUiThread, then waits on a one-count latch for up to 20 seconds. onContentSuccess sets
 * resultFlg and onContentFinish releases the latch, and a test passes only if the flag is true
 * after the wait.
 */
package com.alreno.HappyFishing.provide;

import android.content.Context;
import android.test.InstrumentationTestCase;

import com.alreno.HappyFishing.HappyFishingApplication;
import com.alreno.HappyFishing.config.AppConfig;
import com.alreno.HappyFishing.provide.impl.CommentContentProvideImpl;
import com.alreno.comm.provide.LeheContentProvideHandler;
import com.alreno.comm.utils.Logger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class CommentProvideTest extends InstrumentationTestCase {

    final CountDownLatch signal = new CountDownLatch(1);
    Boolean resultFlg = false;
    private Context context;

    protected void setUp() throws Exception {
        super.setUp();
        context = getInstrumentation().getContext();
    }

    public void testAddComment() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                ICommentContentProvide contentProvide = new CommentContentProvideImpl(context);
                contentProvide.addComment(HappyFishingApplication.getInstance_2().getUserId_2(), "17", AppConfig.ObjectType.Dynamic, "评论你没妹", "0", new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        Logger.i(getName(), "content:" + content);
                        // Success only sets the flag; the latch is released in onContentFinish. If
                        // success arrives after finish, or never arrives, resultFlg is still false
                        // when the assertion runs.
                        resultFlg = true;
                    }

                    @Override
                    public void onContentFinish() {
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
            // If onContentFinish never fires, this wait runs the full 20 seconds; the boolean
            // result of await is not checked.
            signal.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        assertTrue(resultFlg);
    }

    public void testGetCommentList() throws Throwable {
        runTestOnUiThread(new Runnable() {
            @Override
            public void run() {

                ICommentContentProvide contentProvide = new CommentContentProvideImpl(context);
                // Reads comments for the same object id "17" and ObjectType.Dynamic that
                // testAddComment writes to; the remaining literals are passed through unchanged.
                contentProvide.getCommentList("17", AppConfig.ObjectType.Dynamic, "-1", 0, "0", 15, new LeheContentProvideHandler.ILeheContentResponseProvide() {
                    @Override
                    public void onContentStart() {
                    }

                    @Override
                    public void onContentSuccess(Object content) {
                        Logger.i(getName(), "content:" + content);
                        resultFlg = true;
                    }

                    @Override
                    public void onContentFinish() {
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
            signal.await(20L, TimeUnit.SECONDS);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }

        assertTrue(resultFlg);
    }
}
