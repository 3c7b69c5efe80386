/*
 * An abstract base activity for making a code image. It holds the content, character set, size,
 * format and handler that a subclass fills in before it builds an EncodeHandler. The subclass
 * implements initEncode and the success and failure callbacks. EncodeHandler calls handleEncode on
 * its own thread, and handleEncode picks the callback based on the id it receives.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.alipay.android.app.sdk.R;
import com.google.zxing.BarcodeFormat;

/**
 * 生成二维码提供接口
 * 
 * 
 */
public abstract class EncodeAcitvity extends Activity {

    protected String content;
    protected String characterSet;
    /**
     * Width and height default to 100 unless a subclass changes them.
     */
    protected int width = 100;
    protected int height = 100;
    protected EncodeHandler handler;
    protected BarcodeFormat encodeFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 生成二维码
     */
    protected abstract void initEncode();

    /**
     * 生成二维码失败
     */
    protected abstract void handleEncodeFailed();

    /**
     * 生成二维码成功
     * 
     * @param qrCodeBitmap
     */
    protected abstract void handleEncodeSuccess(Bitmap qrCodeBitmap);

    /**
     * Only the id that EncodeThread sends on success calls handleEncodeSuccess; every other id,
     * including the failure id, calls handleEncodeFailed.
     */
    public void handleEncode(int encodeID, Bitmap qrCodeBitmap) {

        switch (encodeID) {

            case R.color.textColorforItemTitle:
                handleEncodeSuccess(qrCodeBitmap);
                break;

            default:
                handleEncodeFailed();
                break;

        }

    }

}
