/*
 * A background thread that encodes content with the zxing MultiFormatWriter, using error
 * correction level L and an optional character set. It converts the resulting bit matrix into a
 * black-and-white ARGB bitmap. If a portrait was given, it draws the portrait in the middle of the
 * bitmap. It then posts a success message carrying the bitmap, or a failure message if anything
 * throws, to the handler that created it.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.alipay.android.app.sdk.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * 生成二维码类
 *
 */
final class EncodeThread extends Thread {
    private final String content;
    /**
     * Filled once in the constructor and passed to every encode call.
     */
    private final Map<EncodeHintType, Object> hints;
    private Handler handler;
    private Bitmap portrait;
    private BarcodeFormat encodeFormat;
    private int width;
    private int height;

    /**
     * Sets all shared fields through the six-argument constructor, then adds the portrait to
     * overlay.
     */
    public EncodeThread(BarcodeFormat encodeFormat, Handler handler, String characterSet, String content, int width, int height, Bitmap portrait) {
        this(encodeFormat, handler, characterSet, content, width, height);
        this.portrait = portrait;
    }

    /**
     * 将二维码和头像进行合成
     *
     * @param mQRCodeBitmap
     * @param mBitmap
     */
    private void createQRCodeBitmapWithPortrait(Bitmap mQRCodeBitmap, Bitmap mBitmap) {

        // The portrait is centred using the configured width and height and drawn at its own size
        // without scaling. For example, a width of 100 and a portrait width of 20 give l=40 and
        // r=60.
        int portrait_W = mBitmap.getWidth();
        int portrait_H = mBitmap.getHeight();

        // 头像需要避开的的上下左右像素
        int l = (width - portrait_W) / 2;
        int t = (height - portrait_H) / 2;
        int r = l + portrait_W;
        int b = t + portrait_H;

        Rect mPathDestRect = new Rect(l, t, r, b);

        // The Canvas draws straight onto the code bitmap, which is mutable because it came from
        // Bitmap.createBitmap with a config.
        Canvas mCanvas = new Canvas(mQRCodeBitmap);
        Rect mPathSrcRect = new Rect(0, 0, portrait_W, portrait_H);

        mCanvas.drawBitmap(mBitmap, mPathSrcRect, mPathDestRect, null);

    }

    public EncodeThread(BarcodeFormat encodeFormat, Handler handler, String characterSet, String content, int width, int height) {

        this.handler = handler;

        hints = new HashMap<EncodeHintType, Object>();
        // Level L is the lowest error-correction level of QR codes.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L);
        if (characterSet != null) {
            hints.put(EncodeHintType.CHARACTER_SET, characterSet);
        }

        this.content = content;

        // Only zero is replaced by 100; negative sizes are passed through unchanged.
        this.width = width == 0 ? 100 : width;

        this.height = height == 0 ? 100 : height;

        // A null format falls back to QR_CODE.
        this.encodeFormat = encodeFormat == null ? BarcodeFormat.QR_CODE : encodeFormat;

    }

    @Override
    public void run() {
        // Thread.run does nothing when the thread has no Runnable, so this call has no effect.
        super.run();

        try {
            // Any exception thrown while encoding becomes a failure message.
            BitMatrix result = new MultiFormatWriter().encode(content, encodeFormat, width, height, hints);
            int w = result.getWidth();
            int h = result.getHeight();
            // Row-major layout: with w=100, the module at x=3, y=2 goes to index 203.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (result.get(x, y)) {
                        // Set modules become opaque black and all others become opaque white.
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            // The stride equals w, matching the row-major fill above.
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);


            if (portrait != null) {
                createQRCodeBitmapWithPortrait(bitmap, portrait);
            }

            Message m = new Message();
            // This code is the success value that EncodeHandler and EncodeAcitvity.handleEncode
            // compare against.
            m.what = R.color.textColorforItemTitle;// 生成二维码成功
            m.obj = bitmap;
            // sendMessage delivers the result on the handler's thread, not on this worker thread.
            handler.sendMessage(m);

        } catch (Exception e) {
            e.printStackTrace();

            Message m = new Message();
            // The failure message carries no bitmap.
            m.what = R.color.btnColor;// 生成二维码失败
            handler.sendMessage(m);
        }

    }
}
