/*
 * URL-encodes name/value pairs into a form body, POSTs it, and returns the response body as read
 * by HttpHelper.read in UTF-8.
 */
package com.selsafen.utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Posts a form and returns the answer's body.
 */
public final class ServiceHandler {

	public static String makeServiceCall(String url, List<NameValuePair> params) throws Exception {
		StringBuilder form = new StringBuilder();
		for (NameValuePair p : params) {
			// An ampersand goes before every pair but the first, so pairs (a, 1) and (b, x y) give
			// a=1&b=x+y.
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(p.getValue(), "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The finally disconnects even when writing or reading throws; an error status makes
		// getInputStream throw, so the caller gets an exception instead of a body.
		try {
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return HttpHelper.read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
