/*
 * Never throws on bad input: getMap and getList catch the parse error and return empty containers.
 * getList sends each element through getMap, so [1,{"a":2}] gives an empty map for 1 and {a=2} for
 * the object.
 */
package com.solvofen.app.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 把服务器返回的JSON文本转换成Map/List。
 * 嵌套的对象和数组保留为JSONObject/JSONArray，它们的toString()还是JSON文本，可以再解析一次；
 * 整数保留整数文本，JSON的null读出来是"null"，不存在的键是Java的null。
 */
public class JsonToMapList {

	public static Map<String, Object> getMap(String json) {
		// A HashMap, so the order of the keys in the JSON is not kept.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			JSONObject object = new JSONObject(json);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.get(key));
			}
		} catch (Exception e) {
			// 不是JSON对象，返回空的Map
		}
		return map;
	}

	public static List<Map<String, Object>> getList(String json) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				list.add(getMap(array.get(i).toString()));
			}
		} catch (Exception e) {
			// 不是JSON数组，返回空的List
		}
		return list;
	}

	/** 相册的图片地址用逗号隔开，没有图片时返回null */
	public static String[] getArr(String s) {
		if (s == null || s.length() == 0 || "null".equals(s)) {
			return null;
		}
		// String.split drops trailing empty parts: "a,b," gives [a, b].
		return s.split(",");
	}
}
