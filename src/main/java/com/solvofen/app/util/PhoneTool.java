/*
 * Asks the ConnectivityManager for the active network and reports true only when one exists and
 * says it is connected; with no active network it gives false.
 */
package com.solvofen.app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 手机相关的工具
 */
public class PhoneTool {

	/** 网络是否连接 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
