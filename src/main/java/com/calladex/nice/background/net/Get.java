/*
 * Sends the request as an HTTP GET to the URL from Request.toString, which appends the encoded
 * parameters after "?" or "&", and returns readResponse's body text.
 */
package com.calladex.nice.background.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET: the parameters are appended to the URL's query.
 */
public class Get extends Request {

	public Get() {
	}

	public Get(String url) {
		super(url);
	}

	@Override
	public String run() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(toString()).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		return readResponse(conn);
	}
}
