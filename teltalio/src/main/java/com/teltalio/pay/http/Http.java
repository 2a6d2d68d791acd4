/*
 * Sends a form-encoded POST with HttpURLConnection and returns the reply body decoded as UTF-8.
 * Each key and value is URL-encoded and the pairs are joined with '&'. A failed connection or any
 * status other than 200 surfaces as an IOException for the caller to turn into its own failure.
 * The connection is disconnected in the finally block whether the call succeeds or throws.
 */
package com.teltalio.pay.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 表单方式的POST请求
 */
public class Http {

	/**
	 * Used for both the connect and the read timeout, in milliseconds: 30 seconds each.
	 */
	private static final int TIMEOUT = 30 * 1000;

	/**
	 * Posts the params form-encoded (UTF-8) and returns the reply body. A failed connection or a
	 * status other than 200 throws IOException.
	 */
	public String post(String url, Map<String, Object> params) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				// The '&' goes before every pair but the first, so {a=1, b=2} becomes a=1&b=2 in
				// the map's iteration order.
				if (sb.length() > 0) {
					sb.append('&');
				}
				// A null value is sent as an empty value, as key=.
				Object value = entry.getValue();
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
			}
		}
		byte[] body = sb.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			// The body length is known beforehand, so the request goes out with a fixed
			// Content-Length.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();

			// Reading the status completes the request; any code but 200, even another 2xx, throws
			// before the body is read.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

}
