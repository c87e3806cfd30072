/*
 * Sends the request as an HTTP POST to the bare url, with the encoded parameters as a UTF-8 form
 * body.
 */
package com.calladex.nice.background.net;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * POST: the parameters are sent as an application/x-www-form-urlencoded body.
 */
public class Post extends Request {

	public Post() {
	}

	public Post(String url) {
		super(url);
	}

	@Override
	public String run() throws IOException {
		// Encoded before connecting so the exact byte length is known.
		byte[] body = encodeParams().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		// Sets Content-Length to body.length and streams without buffering; writing a different
		// number of bytes makes the connection throw.
		conn.setFixedLengthStreamingMode(body.length);
		OutputStream out = conn.getOutputStream();
		try {
			out.write(body);
		} finally {
			out.close();
		}
		return readResponse(conn);
	}
}
