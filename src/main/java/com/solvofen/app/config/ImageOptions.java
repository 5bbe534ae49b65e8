/*
 * Builds the image display options lazily on the first call and returns that same instance
 * afterwards. Loading, empty and failed images all show empty_photo, and images are cached in
 * memory and on disk.
 */
package com.solvofen.app.config;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.solvofen.app.R;

/**
 * 活动、俱乐部、照片墙等图片的显示参数
 */
public class ImageOptions {

	private static DisplayImageOptions options;

	public static DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.empty_photo)
					.showImageForEmptyUri(R.drawable.empty_photo)
					.showImageOnFail(R.drawable.empty_photo)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}
}
