/*
 * Lets the image loader fetch from the network only when AppBaseConfig.isLoadImage allows it.
 * Otherwise the fetch throws an IOException, which ends that load as a failure. Loads that never
 * reach the network are unaffected.
 */
package com.alreno.comm.utils.imageloader;

import android.content.Context;

import com.alreno.comm.config.AppBaseConfig;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 网络图片下载：非 WIFI 网络下按设置（AppBaseConfig.isLoadImage）决定是否下载，已缓存的图片不受影响。
 */
public class CustomeImageDownloader extends BaseImageDownloader {

	public CustomeImageDownloader(Context context) {
		super(context);
	}

	@Override
	protected InputStream getStreamFromNetwork(String imageUri, Object extra)
			throws IOException {
		if (!AppBaseConfig.isLoadImage(context)) {
			throw new IOException("非WIFI网络下不加载图片:" + imageUri);
		}
		return super.getStreamFromNetwork(imageUri, extra);
	}
}
