/*
 * Turns the JSON reply of each remote call into an int status code and, on failure, copies the
 * reply's error text into Constant.RESULTBEAN. Every method parses the reply with
 * JsonToMapList.getMap and counts an empty "error" string plus a non-empty "data" value as
 * success. Only login also copies user fields from the data into Constant. All five methods write
 * the same static msg field and Constant.RESULTBEAN, so the stored text is from the last call that
 * did not succeed.
 */
package com.solvofen.app.util;

import com.solvofen.app.config.CommonUtils;
import com.solvofen.app.config.Constant;

import java.util.Map;

/**
 * 解析远程数据
 */
public class ResolveJSON {
	/**
	 * Holds the error text of the latest non-success result from any method; it is shared by all
	 * of them and copied into Constant.RESULTBEAN.
	 */
	private static String msg=null;
	/**
	 * 登陆
	 */
	public static int login(String resultStr){
		// Returns 1 when error is empty and data is non-empty, 2 when error has text, and 0 when
		// error is empty but data is empty; for example {"error":"bad password","data":""} gives 2
		// and stores "bad password".
		int result=0;
		// 首先判断error数据值,如果有值则是失败信息,否则解析data对象
		Map<String, Object> resultMap = JsonToMapList
				.getMap(resultStr);

		if (resultMap.get("error").toString() != null
				&& resultMap.get("error").toString().equals("")) {//登陆成功后，服务器的error值是"",其他情况error多有值
			
			if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
					.toString())) {
				// 此处调用解析data方法,而data值还是Json则再调用一次解析方法
				Map<String, Object> dataMap = JsonToMapList.getMap(JsonToMapList
						.getMap(resultMap.get("data").toString()).get("data")
						.toString());// 客户端，所有登录信息数据，转换成String，赋值给全局变量
				// The inner map must hold id, name, portrait, bcoin and rcoin; bcoin and rcoin
				// must be integer text, or Integer.parseInt throws NumberFormatException after
				// userId, userNickName and userPortrait have already been overwritten.
				Constant.userId=dataMap.get("id").toString();
				Constant.userNickName =dataMap.get("name").toString();
				Constant.userPortrait =dataMap.get("portrait").toString();
				Constant.userFlower=Integer.parseInt(dataMap.get("bcoin").toString());
				Constant.userLollipop=Integer.parseInt(dataMap.get("rcoin").toString());
				result =  1;
			}
		} else {
			if (resultMap.get("error").toString() != null
					&& resultMap.get("data").toString() != null) {
				result =  2;
			} else {
				result =  3;
			}
		}
		// Runs for every code but 1, including 0, where the stored error text is the empty string.
		if(result!=1){
			msg=resultMap.get("error").toString();
			Constant.RESULTBEAN=msg;					
		}
		return result;  		
	}
	
	/**
	 * 注册
	 */
	public static int Register(String resultStr){
		// Same codes as login: 1 success, 2 error text present, 0 empty error with empty data;
		// nothing is copied into Constant on success.
		int result=0;
		// 首先判断error数据值,如果有值则是失败信息,否则解析data对象
		Map<String, Object> resultMap = JsonToMapList
				.getMap(resultStr);

		if (resultMap.get("error").toString() != null
				&& resultMap.get("error").toString().equals("")) {//成功时，服务器的error值是"",其他情况error多有值
			
			if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
					.toString())) {
				JsonToMapList.getMap(resultMap.get("data").toString());
				result =  1;
			}
		} else {
			if (resultMap.get("error").toString() != null
					&& resultMap.get("data").toString() != null) {
				result =  2;
			} else {
				result =  3;
			}
		}
		if(result!=1){
			msg=resultMap.get("error").toString();
			Constant.RESULTBEAN=msg;					
		}
		return result;  	
					
	}
	
	/**
	 * 获得验证码
	 */
	public static int getVerifycode(String resultStr){
		// Uses 4 and 5 in place of 1 and 2, while 0 still means an empty error with empty data.
		int result=0;
		// 首先判断error数据值,如果有值则是失败信息
		Map<String, Object> resultMap = JsonToMapList
				.getMap(resultStr);

		if (resultMap.get("error").toString() != null
				&& resultMap.get("error").toString().equals("")) {//成功时，服务器的error值是"",其他情况error多有值
			
			if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
					.toString())) {
				result =  4;
			}
		} else {
			if (resultMap.get("error").toString() != null
					&& resultMap.get("data").toString() != null) {
				result =  5;
			} else {
				result =  6;
			}
		}
		// The success check here is against 4, so any other code, 0 included, records the error
		// text.
		if(result!=4){
			msg=resultMap.get("error").toString();
			Constant.RESULTBEAN=msg;					
		}
		return result; 
		
	}
	
	/**
	 * 修改密码
	 */
	public static int passModify(String resultStr){
		// Codes and error recording are the same as in Register.
		int result=0;
		// 首先判断error数据值,如果有值则是失败信息,否则解析data对象
		Map<String, Object> resultMap = JsonToMapList
				.getMap(resultStr);

		if (resultMap.get("error").toString() != null
				&& resultMap.get("error").toString().equals("")) {//成功时，服务器的error值是"",其他情况error多有值
			
			if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
					.toString())) {
				JsonToMapList.getMap(resultMap.get("data").toString());
				result =  1;
			}
		} else {
			if (resultMap.get("error").toString() != null
					&& resultMap.get("data").toString() != null) {
				result =  2;
			} else {
				result =  3;
			}
		}
		if(result!=1){
			msg=resultMap.get("error").toString();
			Constant.RESULTBEAN=msg;					
		}
		return result;  

	}

	/**
	 * 确认加入
	 */
	public static int confirmJoinAc(String resultStr){
		// Codes and error recording are the same as in Register.
		int result=0;
		// 首先判断error数据值,如果有值则是失败信息,否则解析data对象
		Map<String, Object> resultMap = JsonToMapList
				.getMap(resultStr);

		if (resultMap.get("error").toString() != null
				&& resultMap.get("error").toString().equals("")) {//成功时，服务器的error值是"",其他情况error多有值
			
			if (!CommonUtils.isNullOrEmpty(resultMap.get("data")
					.toString())) {
				JsonToMapList.getMap(resultMap.get("data").toString());
				result =  1;
			}
		} else {
			if (resultMap.get("error").toString() != null
					&& resultMap.get("data").toString() != null) {
				result =  2;
			} else {
				result =  3;
			}
		}
		if(result!=1){
			msg=resultMap.get("error").toString();
			Constant.RESULTBEAN=msg;					
		}
		return result;  

	}
}
