/*
 * Measures and empties three cache directories: the app's internal cache, its external cache and
 * the CACHE_DIR_IMAGE folder under external storage. Both public operations walk the same list
 * from cacheDirs recursively, and treat a null or missing directory as empty.
 */
package com.solvofen.app.util;

import android.content.Context;
import android.os.Environment;

import com.solvofen.app.config.Constant;

import java.io.File;

/**
 * 缓存的大小和清除：应用的缓存目录和图片缓存目录(Constant.CACHE_DIR_IMAGE)
 */
public class DataCleanManager {

	public static String getTotalCacheSize(Context context) throws Exception {
		long size = 0;
		for (File dir : cacheDirs(context)) {
			size += getFolderSize(dir);
		}
		return getFormatSize(size);
	}

	public static void clearAllCache(Context context) {
		for (File dir : cacheDirs(context)) {
			deleteContents(dir);
		}
	}

	/**
	 * getExternalCacheDir can return null when external storage is unavailable; both walkers
	 * accept a null entry.
	 */
	private static File[] cacheDirs(Context context) {
		return new File[] { context.getCacheDir(), context.getExternalCacheDir(),
				new File(Environment.getExternalStorageDirectory(), Constant.CACHE_DIR_IMAGE) };
	}

	private static long getFolderSize(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (!file.isDirectory()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getFolderSize(f);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		// A plain file lists as null, so the recursion stops there; the top directories themselves
		// are kept and only their contents go.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}

	/** 格式化大小：K、M、G */
	public static String getFormatSize(double size) {
		// Example: 1536 bytes give kb 1.5 and "1.50KB"; anything under 1024 bytes gives "0K".
		double kb = size / 1024;
		if (kb < 1) {
			return "0K";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return String.format("%.2fKB", kb);
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return String.format("%.2fMB", mb);
		}
		return String.format("%.2fGB", gb);
	}
}
