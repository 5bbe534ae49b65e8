/*
 * Builds the form requests for login, registration, verification code, password change and joining
 * an activity. Each public method names its fields, and post joins them into a URL-encoded body.
 * request sends that body as a POST, or a GET when there is none, and returns the response text
 * only for HTTP 200.
 */
package com.solvofen.app.util;

import com.solvofen.app.config.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步的网络请求，在子线程里调用；返回服务器的应答文本，失败时返回null
 */
public class HttpUtil {

	/** 登录 */
	public static String loginUser(String userName, String password) {
		return post(Constant.BASE_URL + "Login/" + Constant.LOGIN_METHOD
				+ ".php?method=" + Constant.LOGIN_METHOD, "mobile", userName,
				"password", password);
	}

	/** 注册 */
	public static String registerUser(String url, String mobile,
			String password, String nickName, String verifyCode) {
		return post(url, "mobile", mobile, "password", password, "name",
				nickName, "verifycode", verifyCode);
	}

	/** 获取手机验证码 */
	public static String get_verifycode(String mobile) {
		// No body, so request sends a plain GET with the number on the URL.
		return request(Constant.getMobileVerifycode_URL + mobile, null);
	}

	/** 修改密码 */
	public static String changePWD(String userId, String userName,
			String oldPwd, String newPwd) {
		return post(Constant.BASE_URL + "Login/changePwd.php?method=changePwd",
				"uid", userId, "mobile", userName, "oldpassword", oldPwd,
				"newpassword", newPwd);
	}

	/** 确认参加活动 */
	public static String confirmJoinActive(String userId, String itemId,
			String trueName, String idCard) {
		return post(Constant.BASE_URL + "Item/joinItem.php?method=joinItem",
				"uid", userId, "itemid", itemId, "truename", trueName,
				"idcard", idCard);
	}

	/**
	 * nameValues alternates names and values: ("uid", "7", "itemid", "3") gives uid=7&itemid=3. A
	 * null value is sent as the text null, and an odd count runs past the end of the array into
	 * the catch, giving null.
	 */
	private static String post(String url, String... nameValues) {
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < nameValues.length; i += 2) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Only values are encoded; the names are fixed literals from the callers above.
				body.append(nameValues[i]).append('=').append(URLEncoder
						.encode(String.valueOf(nameValues[i + 1]), "UTF-8"));
			}
		} catch (Exception e) {
			return null;
		}
		return request(url, body.toString());
	}

	private static String request(String url, String formBody) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(Constant.REQUEST_TIMEOUT);
			conn.setReadTimeout(Constant.SO_TIMEOUT);
			if (formBody != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(formBody.getBytes("UTF-8"));
				out.close();
			}
			// Any status but 200, other 2xx codes included, returns null without reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, the early null returns included.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
