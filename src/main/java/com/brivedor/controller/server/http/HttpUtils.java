package com.brivedor.controller.server.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	/**
	 * GETs the url and returns the body text, or "" when the request fails.
	 */
	public static String sendGetMethodForUrl(String url) {
		try {
			return readBody((HttpURLConnection) new URL(url).openConnection());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Reads the whole body of the connection as UTF-8 text and closes it.
	 */
	public static String readBody(HttpURLConnection conn) throws IOException {
		InputStream is = conn.getInputStream();
		try {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = is.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			return body.toString("UTF-8");
		} finally {
			is.close();
			conn.disconnect();
		}
	}
}
