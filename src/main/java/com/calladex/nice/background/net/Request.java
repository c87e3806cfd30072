package com.calladex.nice.background.net;

import com.calladex.nice.activate.model.Token;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plain HTTP request to the app server: a URL from AppConfig.getHostUrl plus appended
 * parameters. Subclasses decide whether the parameters go in the query (Get) or the form body
 * (Post). toString() gives the whole request as one string, which MetaApi uses as its cache key.
 */
public abstract class Request {

	static final int TIMEOUT = 15000;

	protected String url;
	protected final Map<String, String> params = new LinkedHashMap<String, String>();

	public Request() {
	}

	public Request(String url) {
		this.url = url;
	}

	public static String getToken() {
		return Token.getInstance().getToken();
	}

	public static String getSecretToken() {
		return Token.getInstance().getTokenSecret();
	}

	/** Adds a parameter; the value is sent as its string form. */
	public Request append(String key, Object value) {
		params.put(key, String.valueOf(value));
		return this;
	}

	/** The parameters as k=v pairs joined by "&", URL-encoded in UTF-8. */
	protected String encodeParams() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/** Sends the request and returns the reply body; a non-2xx reply throws IOException. */
	public abstract String run() throws IOException;

	/** Reads the reply of an opened connection as UTF-8 text. */
	static String readResponse(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code >= 300) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + conn.getURL());
		}
		InputStream in = conn.getInputStream();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
			conn.disconnect();
		}
	}

	@Override
	public String toString() {
		String query = encodeParams();
		if (query.length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + query;
	}
}
