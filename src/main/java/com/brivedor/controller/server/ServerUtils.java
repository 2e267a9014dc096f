/*
 * Builds server request URLs and fetches replies, using the HTTPS base address on Android 5.0
 * (Lollipop) and newer and the HTTP one below it. getServerData appends a method-name constant to
 * the configured base address. It has getURLParams add the map as a query string and passes the
 * URL to the matching transport helper, returning its text. getNoticeUrl splits on the same
 * version, and getDataList turns a reply's "data" array into maps.
 */
package com.brivedor.controller.server;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.brivedor.R;
import com.brivedor.buziLogic.util.DataUtility;
import com.brivedor.controller.server.http.HttpUtils;
import com.brivedor.controller.server.https.HttpsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerUtils {
	
	//Methods
	public static final String Method_getRand = "getRand.do";// 获取验证码
	public static final String Method_validateSignIn = "validateSignIn.do";// 注册
	public static final String Method_validateLogin = "validateLogin.do";// 登录
	public static final String Method_getTMCategory = "getTMCategory.do";// 获取首页类别数据
	public static final String Method_getSubTMCategory = "getSubTMCategory.do";// 根据首页类别获取二级类别数据
	public static final String Method_getTMPages = "getTMPages.do";// 根据二级类别和页码获取数据列表
	public static final String Method_getTMInfo = "getTMInfo.do";
	
	public static String getServerData(Context context, String method, Map<String, String> map){
		String results = "";
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				String url = DataUtility.appendString(context.getString(R.string.url_https_server_applet), "", method);
				results = HttpsUtils.initSSLAllWithHttpClient(getURLParams(url, map));
			} else {
				String url = DataUtility.appendString(context.getString(R.string.url_http_server_applet), "", method);
				results = HttpUtils.sendGetMethodForUrl(getURLParams(url, map));
			}
		return results;
	}

	public static String getNoticeUrl(Context context, String vcode) {
		String returnValue = "";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// File.separator is "/" on Android, so for vcode "12" the address ends in
			// notice/12.png.
			returnValue = context.getString(R.string.url_https_server) + "notice" + File.separator + vcode + ".png";
		}else{
			returnValue = context.getString(R.string.url_http_server) + "notice" + File.separator + vcode + ".png";
		}
		return returnValue;
	}

	/**
	 * Each value is percent-encoded with Uri.encode, so a space or "&" inside a value cannot split
	 * the query; keys are used as given, in the map's iteration order.
	 */
	private static String getURLParams(String baseUrl, Map<String, String> paramsMap) {
		String params = "";
		Iterator<Entry<String, String>> iterator = paramsMap.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			String p = DataUtility.appendString(entry.getKey(), "=", Uri.encode(entry.getValue()));
			params = DataUtility.appendString(params, "&", p);
		}
		return DataUtility.appendString(baseUrl, "?", params);
	}

	/**
	 * The items of the answer's data array, each as a map of the given keys to their text.
	 */
	public static List<Map<String, String>> getDataList(String jsonResult, String... keys) throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		// This throws JSONException on unparsable text or a missing "data" array, and getString
		// below throws for any absent key, so one incomplete item fails the whole call.
		JSONArray data = new JSONObject(jsonResult).getJSONArray("data");
		for (int i = 0; i < data.length(); i++) {
			Map<String, String> item = new HashMap<String, String>();
			for (String key : keys) {
				item.put(key, data.getJSONObject(i).getString(key));
			}
			list.add(item);
		}
		return list;
	}
}
