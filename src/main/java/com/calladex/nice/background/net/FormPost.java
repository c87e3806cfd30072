/*
 * Builds a multipart/form-data body by hand and streams it over HttpURLConnection. post wraps a
 * single file, or none, for postMultilPic, which writes each text field, then each file part, then
 * the closing boundary. It then hands the connection to Request.readResponse for the status check
 * and the reply text. The body is sent chunked, so its total length need not be known and
 * stream-backed files are not buffered in memory.
 */
package com.calladex.nice.background.net;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * multipart/form-data upload: text fields first, then the file parts. Returns the reply body;
 * a failed connection or a non-2xx reply throws IOException.
 */
public class FormPost {

	/**
	 * Each part starts with "--" plus this boundary, and the body ends with it followed by "--".
	 */
	private static final String BOUNDARY = "----NiceFormBoundary7MA4YWxkTrZu0gW";
	private static final String LINE_END = "\r\n";

	public static String post(String url, Map<String, String> params, FormFile file) throws IOException {
		return postMultilPic(url, params, file == null ? new FormFile[0] : new FormFile[] { file });
	}

	public static String postMultilPic(String url, Map<String, String> params, FormFile[] files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(Request.TIMEOUT);
		// Uploads get twice a plain request's read timeout: 30000 ms with TIMEOUT at 15000.
		conn.setReadTimeout(Request.TIMEOUT * 2);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		// Sends the body in 8 KB chunks as it is written instead of buffering it to compute
		// Content-Length.
		conn.setChunkedStreamingMode(8192);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					out.write(("--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + e.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END).getBytes("UTF-8"));
					// A null value is sent as an empty field rather than the text "null".
					out.write((e.getValue() == null ? "" : e.getValue()).getBytes("UTF-8"));
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			if (files != null) {
				for (FormFile f : files) {
					out.write(("--" + BOUNDARY + LINE_END
							+ "Content-Disposition: form-data; name=\"" + f.getParameterName()
							+ "\"; filename=\"" + f.getFilname() + "\"" + LINE_END
							+ "Content-Type: " + f.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
					// A stream takes precedence over a byte array; it is closed once copied, so a
					// FormFile's stream serves one upload.
					if (f.getInStream() != null) {
						InputStream in = f.getInStream();
						try {
							byte[] buffer = new byte[4096];
							int len;
							while ((len = in.read(buffer)) != -1) {
								out.write(buffer, 0, len);
							}
						} finally {
							// Also runs when copying fails midway.
							in.close();
						}
					} else if (f.getData() != null) {
						out.write(f.getData());
					}
					// CRLF ends the part's content so the next boundary starts on its own line.
					out.write(LINE_END.getBytes("UTF-8"));
				}
			}
			// The closing delimiter "--boundary--" tells the server no more parts follow.
			out.write(("--" + BOUNDARY + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
		} finally {
			out.close();
		}
		// The reply is read after the output stream is closed; a non-2xx status throws
		// IOException.
		return Request.readResponse(conn);
	}
}
