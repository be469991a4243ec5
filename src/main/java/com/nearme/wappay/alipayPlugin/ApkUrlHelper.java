/*
 * Fetches the download address of the Alipay plugin apk with one blocking HTTP request to the
 * endpoint stored under key 13 in UrlMap, and returns the url field of the JSON reply.
 */
package com.nearme.wappay.alipayPlugin;

import android.content.Context;

import com.nearme.wappay.base.UrlMap;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.PayException;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUrlHelper {

	private static final int TIME_OUT = 20000;

	/**
	 * 向服务器查询支付宝插件apk的下载地址(阻塞, 在工作线程中调用), 服务器返回 {"url":"..."}
	 */
	public static String checkNewUpdate(Context context) throws PayException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(UrlMap.URLS.get(13)).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			// Only status 200 is read; any other status becomes a PayException carrying that code.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new PayException("alipay apk url http status " + code, code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			// The whole body is buffered and decoded as UTF-8 before JSON parsing. A missing url
			// key throws JSONException, which the catch below wraps.
			String body = out.toString("UTF-8");
			LogUtility.i("com.nearme.wappay", "alipay apk url response=" + body);
			return new JSONObject(body).getString("url");
		} catch (PayException e) {
			// Rethrown unchanged so the status code from above is not folded into the generic
			// failure.
			throw e;
		} catch (Exception e) {
			throw new PayException("get alipay apk url failed", e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
