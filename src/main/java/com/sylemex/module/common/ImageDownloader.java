/*
 * Holds display options for cached thumbnails and hands out the shared universal-image-loader
 * instance, configured with defaults on first use.
 */
package com.sylemex.module.common;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * universal-image-loader 초기화 및 표시 옵션
 */
public class ImageDownloader {

	// 방송 썸네일 표시 옵션 (메모리/디스크 캐시)
	public static DisplayImageOptions thumnail = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.build();

	// 처음 한번만 초기화
	public static synchronized ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Synchronized with this check, so concurrent first callers initialize only once; the
		// application context keeps the loader from holding an activity.
		if(!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return imageLoader;
	}
}
