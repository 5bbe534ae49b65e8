/*
 * Two static checks: whether a String is null or has length 0, and whether external storage is
 * mounted.
 */
package com.solvofen.app.config;

import android.os.Environment;

/**
 * 通用的工具方法
 */
public class CommonUtils {

	/** 字符串为null或者为空 */
	public static boolean isNullOrEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** SD卡是否存在 */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
