// Stand-in for xUtils 2's HttpUtils (small working replacement; xUtils is not served by any
// registry): downloads a URL to a file with HttpURLConnection on a background thread, reporting
// start, progress, success or failure to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

public class HttpUtils {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	// progress is reported at most this often (ms)
	private static final long PROGRESS_INTERVAL = 300;

	private final Client client = new Client();

	/** The connections of this instance; shutting its manager down aborts them all. */
	public Client getHttpClient() {
		return client;
	}

	public void download(final String url, final String target, final RequestCallBack<File> callBack) {
		if (client.shutDown) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				post(new Runnable() {
					@Override
					public void run() {
						callBack.onStart();
					}
				});
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					client.add(conn);
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					int code = conn.getResponseCode();
					if (code >= 300) {
						fail(new HttpException(code, conn.getResponseMessage()), callBack);
						return;
					}
					final long total = conn.getContentLength();
					File file = new File(target);
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long current = 0;
						long lastReport = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							current += n;
							long now = System.currentTimeMillis();
							if (now - lastReport >= PROGRESS_INTERVAL) {
								lastReport = now;
								progress(total, current, callBack);
							}
						}
						progress(total, current, callBack);
					} finally {
						out.close();
						in.close();
					}
					final ResponseInfo<File> info = new ResponseInfo<File>(file);
					post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (IOException e) {
					fail(new HttpException(e), callBack);
				} finally {
					if (conn != null) {
						client.remove(conn);
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private void progress(final long total, final long current, final RequestCallBack<File> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private void fail(final HttpException e, final RequestCallBack<File> callBack) {
		post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(e, e.getMessage());
			}
		});
	}

	/** Callbacks stop once the connections are shut down. */
	private void post(final Runnable r) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (!client.shutDown) {
					r.run();
				}
			}
		});
	}

	/** The open connections of one HttpUtils. */
	public static class Client {
		private final Set<HttpURLConnection> open = new HashSet<HttpURLConnection>();
		private volatile boolean shutDown;

		public Client getConnectionManager() {
			return this;
		}

		/** Aborts every open download; this HttpUtils takes no new ones. */
		public synchronized void shutdown() {
			shutDown = true;
			for (HttpURLConnection c : open) {
				c.disconnect();
			}
			open.clear();
		}

		private synchronized void add(HttpURLConnection c) throws IOException {
			if (shutDown) {
				throw new IOException("shut down");
			}
			open.add(c);
		}

		private synchronized void remove(HttpURLConnection c) {
			open.remove(c);
		}
	}
}
