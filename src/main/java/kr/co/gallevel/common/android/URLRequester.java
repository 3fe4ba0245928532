/*
 * Wraps HttpURLConnection for one request per submitWithUrl call. The method and handler are plain
 * fields read when the job runs, so they must be set before submitting. fetch turns every I/O
 * failure into null, and the report step maps that null to fail and any text to finish.
 */
package kr.co.gallevel.common.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Fetches a URL with GET or POST. With a handler set (setAsync) the request runs on a worker
 * thread and the observer is called on the handler's thread; without one, all runs in the
 * caller's thread.
 */
public class URLRequester {
	private IURLRequestObserver observer;
	private RequestAsyncHandler handler;
	/**
	 * Compared with POST ignoring case. Any other value is sent as given and carries params in the
	 * query string.
	 */
	private String method = "GET";

	public URLRequester(IURLRequestObserver observer) {
		this.observer = observer;
	}

	public void setAsync(RequestAsyncHandler handler) {
		this.handler = handler;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * params (may be null) go in the query for GET, in a form body for POST.
	 */
	public void submitWithUrl(final String url, final Map<String, String> params) {
		Runnable job = new Runnable() {
			public void run() {
				final String result = fetch(url, params);
				// Built on the fetching thread; with a handler it runs on the handler's thread
				// instead.
				Runnable report = new Runnable() {
					public void run() {
						if (result == null) {
							observer.fail(URLRequester.this);
						} else {
							observer.finish(URLRequester.this, result);
						}
					}
				};
				if (handler == null) {
					report.run();
				} else {
					handler.post(report);
				}
			}
		};
		if (handler == null) {
			job.run();
		} else {
			new Thread(job).start();
		}
	}

	/**
	 * The body as UTF-8 text, or null on any failure, an HTTP error status included.
	 */
	private String fetch(String url, Map<String, String> params) {
		HttpURLConnection con = null;
		try {
			StringBuilder query = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Names and values are both URL-encoded in the map's iteration order, so
					// {"q":"a b","n":"1"} gives q=a+b&n=1.
					query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append("=").append(URLEncoder.encode(e.getValue(), "UTF-8"));
				}
			}
			boolean post = method.equalsIgnoreCase("POST");
			if (!post && query.length() > 0) {
				// Joins with & when the URL already has a query, so /list?p=1 becomes
				// /list?p=1&q=a+b.
				url += (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			con = (HttpURLConnection) new URL(url).openConnection();
			// A timeout surfaces as an IOException and ends the request as a failure.
			con.setConnectTimeout(30000);
			con.setReadTimeout(30000);
			con.setRequestMethod(method);
			if (post) {
				// doOutput makes the output stream usable; closing it ends the body before the
				// response is read.
				con.setDoOutput(true);
				OutputStream out = con.getOutputStream();
				out.write(query.toString().getBytes("UTF-8"));
				out.close();
			}
			// Throws for a status of 400 or above, which lands in the catch.
			InputStream in = con.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				body.write(buf, 0, n);
			}
			in.close();
			// Always decodes as UTF-8, whatever charset the server declares.
			return body.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (con != null) {
				// Runs on success and on failure, releasing the connection either way.
				con.disconnect();
			}
		}
	}
}
