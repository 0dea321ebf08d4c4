/*
 * Wraps an org.json JSONObject parsed from a string, and its getters return fixed defaults when a
 * key is missing or holds JSON null instead of throwing: null for arrays, "" for strings and -99
 * for ints.
 */
package com.garvero.community.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 封装JSONObject，空字段返回默认值
 */
public class CusJsONObject {

	private JSONObject jsonObject;

	/**
	 * Malformed input text surfaces here as a JSONException.
	 */
	public CusJsONObject(String inputStr) throws JSONException {
		jsonObject = new JSONObject(inputStr);
	}

	public JSONArray getJSONArray(String TAG) throws JSONException {
		if (jsonObject.isNull(TAG)) {
			return null;
		}
		return jsonObject.getJSONArray(TAG);
	}

	public String getString(String TAG) throws JSONException {
		if (jsonObject.isNull(TAG)) {
			return "";
		}
		return jsonObject.getString(TAG);
	}

	/**
	 * 获取json的所有字段名
	 * 
	 * @return 字段名s
	 * @throws JSONException
	 */
	public List<String> getNameList() throws JSONException {
		List<String> list = new ArrayList<String>();
		// names() yields null for an empty object, hence the explicit zero count.
		int count = jsonObject.names() == null ? 0 : jsonObject.names().length();
		for (int i = 0; i < count; i++) {
			list.add(jsonObject.names().get(i).toString());
		}
		return list;
	}
	
	public int getInt(String TAG) throws JSONException{
		if(jsonObject.isNull(TAG)){
			return -99;
		}
		// Parses the value's string form, so 12 and "12" both give 12, while non-numeric text
		// throws NumberFormatException.
		return Integer.valueOf(jsonObject.getString(TAG));
	}

}
