/*
 * Starts an EncodeThread as soon as it is constructed and receives that thread's result messages,
 * passing each one to the owning activity's handleEncode. Because it is a Handler, the messages
 * run on the thread that created it.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.R;
import com.google.zxing.BarcodeFormat;

/**
 * 生成二维码结束后处理结果类
 *
 */
public class EncodeHandler extends Handler {

    private EncodeAcitvity activity;
    private EncodeThread encodeThread;

    /**
     * The Handler base constructor binds to the current thread's Looper, so this must be built on
     * a thread that has one, normally the main thread.
     */
    public EncodeHandler(EncodeAcitvity activity, BarcodeFormat encodeFormat, String characterSet, String content, int width, int height) {
        this.activity = activity;

        encodeThread = new EncodeThread(encodeFormat,this, characterSet, content, width, height);

        // Encoding begins right away; the result arrives later through handleMessage.
        encodeThread.start();
    }

    public EncodeHandler(EncodeAcitvity activity, BarcodeFormat encodeFormat, String characterSet, String content, int width, int height, Bitmap portrait) {
        this.activity = activity;

        encodeThread = new EncodeThread(encodeFormat,this, characterSet, content, width, height, portrait);

        encodeThread.start();
    }

    @Override
    public void handleMessage(Message msg) {

        switch (msg.what) {

            // On success, msg.obj holds the finished Bitmap built by EncodeThread.
            case R.color.textColorforItemTitle:// 生成二维码成功


                msg.getData();
                Bitmap obj = (Bitmap) msg.obj;


                activity.handleEncode(msg.what, obj);

                break;

            case R.color.btnColor:// 生成二维码失败
                // On failure, a null bitmap is passed; any other message code is ignored.
                activity.handleEncode(msg.what, null);
                break;

        }

    }

}
