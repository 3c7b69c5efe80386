/*
 * Shows a QR code built from a user passed in the launch intent and lets it be shared as an image.
 * onCreate turns the user's id into the content string through QRCodeRule. initEncode then either
 * loads a PNG already cached for that content or sets up an EncodeHandler from the base class's
 * fields to draw one. A successful encode is written to the same cache file, which the share
 * button hands to ShareUtils.
 */
package com.alreno.HappyFishing.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.EncodeAcitvity;
import com.google.zxing.client.android.EncodeHandler;
import com.alreno.HappyFishing.R;
import com.alreno.HappyFishing.model.User;
import com.alreno.HappyFishing.utils.QRCodeRule;
import com.alreno.HappyFishing.utils.ShareUtils;
import com.alreno.comm.activity.HeaderView;
import com.alreno.comm.utils.FileUtil;
import com.alreno.comm.utils.SDCardUtil;
import com.alreno.comm.utils.ToastUtil;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

import java.io.File;

public class UserQRcodeActivity extends EncodeAcitvity {

    private static final String EXTRA_USER = "user";
    private User user;
    public static final String tag = UserQRcodeActivity.class.getSimpleName();
    private ImageView qrCodeImageView;;

    /**
     * The cache path is the qrcode folder under the disk cache dir, with a file name from the MD5
     * of content. The same content always maps to the same file, and different users' content maps
     * to different files. The folder is created when missing.
     */
    private File getQRCodeImageFile() {
        File path = new File(SDCardUtil.getDiskCacheDir(UserQRcodeActivity.this, "qrcode"));
        if (!path.exists()) {
            path.mkdirs();
        }
        FileNameGenerator fileNameGenerator = new Md5FileNameGenerator();
        String generateName = fileNameGenerator.generate(content);
        File qrCodeImageFile = new File(path, generateName);
        return qrCodeImageFile;
    }

    @Override
    protected void handleEncodeSuccess(Bitmap bitmap) {
        // Saving as PNG at quality 100 under the cache name lets later opens skip encoding through
        // the first branch of initEncode.
        FileUtil.writeImage(bitmap, Bitmap.CompressFormat.PNG, getQRCodeImageFile().getPath(), 100);
        qrCodeImageView.setImageBitmap(bitmap);
    }

    @Override
    protected void handleEncodeFailed() {
        ToastUtil.show(UserQRcodeActivity.this, "二维码创建失败!!!请重试");
    }

    @Override
    protected void initEncode() {
        // A cached file wins over encoding. Otherwise a handler is built only once, since the null
        // check stops a second one if initEncode runs again.
        if (getQRCodeImageFile().exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(getQRCodeImageFile().getPath());
            qrCodeImageView.setImageBitmap(bitmap);
        } else if (handler == null) {
            encodeFormat = BarcodeFormat.QR_CODE;
            characterSet = "utf-8";
            // The code is square: height copies the width read from the size resource.
            width = getResources().getDimensionPixelSize(R.dimen.user_qrcode_size);
            height = width;

            handler = new EncodeHandler(UserQRcodeActivity.this, encodeFormat, characterSet, content, width, height, null);
        }

    }

    public static void launch(Context mContext, User user) {
        Intent intent = new Intent(mContext, UserQRcodeActivity.class);
        intent.putExtra(EXTRA_USER, user);
        mContext.startActivity(intent);
    }

    private void initHeaderView(final Activity activity) {
        // Uses its own HeaderView instance. The share button passes the cache file path, which
        // holds an image only after an encode has succeeded or a cached file already existed.
        HeaderView headerView = new HeaderView(activity);
        headerView.initHeaderView();
        headerView.setTitle("我的二维码");
        headerView.setLeftImageButton(-1, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerView.setRightImageButton(R.drawable.share_btn, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShareUtils.showShare(activity, false, null, null, getResources().getString(R.string.share_qrcode_msg), getQRCodeImageFile().getPath(),
                        null, null, 0, 0);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_qrcode);
        // Without a user extra, content is not set here, so both the cache name and the encode use
        // whatever content already holds.
        user = (User) getIntent().getSerializableExtra(EXTRA_USER);
        if (user != null) {
            content = QRCodeRule.USER_QURCDE_ENCODE(String.valueOf(user.getId()));
        }
        qrCodeImageView = (ImageView) findViewById(R.id.user_qr_image);
        initHeaderView(UserQRcodeActivity.this);
        // Runs last because initEncode reads both content and qrCodeImageView, which are set
        // above.
        initEncode();
    }

}
