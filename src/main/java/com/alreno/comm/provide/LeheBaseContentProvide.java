/*
 * Base for content providers that turn remote-request callbacks into Android messages. Each
 * instance owns a LeheContentProvideHandler built from its Context, and the inner
 * LeheContnetHandler callbacks post LOADING_START, LOADING_FAILURE and LOADING_FINISH messages to
 * it. Subclasses supply only the two-argument success method.
 */
package com.alreno.comm.provide;

import android.content.Context;
import android.os.Message;

import com.alreno.comm.utils.Logger;

public class LeheBaseContentProvide {
    private static final String tag = LeheBaseContentProvide.class
            .getSimpleName();
    protected Context context;
    protected LeheContentProvideHandler handler;
    /** 是否缓存远程数据，默认不缓存 */
    protected boolean cache = false;

    public LeheBaseContentProvide(Context context) {
        this.context = context;
        handler = new LeheContentProvideHandler(context);
    }

    public LeheBaseContentProvide(Context context, boolean cache) {
        this(context);
        this.cache = cache;
    }

    /** 返回远程数据处理接口 */
    public abstract class LeheContnetHandler {
        /**
         * Sends LOADING_START so the handler can notify its listener and show its dialog; as a
         * non-static inner class, each callback object uses its enclosing provider's handler.
         */
        public void onStart() {
            Logger.i(tag, "========onStart================");
            if (handler != null) {
                Message msg = new Message();
                msg.what = LeheContentProvideHandler.LOADING_START;
                handler.sendMessage(msg);
            }
        }

        public void onSuccess(String content) {
            // Forwards with a fixed status of 202, whatever status the response really had.
            onSuccess(202, content);
        }

        public abstract void onSuccess(int statusCode, String content);

        public void onFailure(Throwable error) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                // 处理方按字符串读取失败信息
                msg.obj = error != null ? error.getMessage() : null;
                handler.sendMessage(msg);
            }
            // Unlike the two-argument form, this one also sends LOADING_FINISH, queued after the
            // failure message.
            onFinish();
        }

        public void onFailure(Throwable error, String content) {
            if (handler != null) {
                Message msg = new Message();
                msg.what = LeheContentProvideHandler.LOADING_FAILURE;
                // The text is passed on as the failure message; this method sends no finish
                // message.
                msg.obj = content;
                handler.sendMessage(msg);
            }
        }

        public void onFinish() {
            if (handler != null) {
                Message msg = new Message();
                msg.what = LeheContentProvideHandler.LOADING_FINISH;
                handler.sendMessage(msg);
            }
        }
    }
}
