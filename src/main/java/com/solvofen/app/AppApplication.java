/*
 * Sets up the shared ImageLoader once when the process starts, with an unlimited disk cache in the
 * Constant.CACHE_DIR_IMAGE folder under external storage.
 */
package com.solvofen.app;

import android.app.Application;
import android.os.Environment;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solvofen.app.config.Constant;

import java.io.File;

/**
 * 程序启动时初始化图片加载器，图片缓存在Constant.CACHE_DIR_IMAGE
 */
public class AppApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		File cacheDir = new File(Environment.getExternalStorageDirectory(), Constant.CACHE_DIR_IMAGE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(cacheDir)).build();
		// This must run before any screen asks ImageLoader for an image; Application.onCreate runs
		// before any activity is created.
		ImageLoader.getInstance().init(config);
	}
}
