/*
 * Sends one form POST per submission and reports the outcome to its observer. async is off by
 * default, so submitWithParameters blocks the caller unless setAsync(true) was called first. It
 * uses the HttpClient passed in rather than a new one, so whatever that client keeps between
 * requests carries over to the requests that share it.
 */
package kr.co.gallevel.common.android;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Logs in again for Requester: posts the login parameters to the same
 * https://ip:port/appName/Command with Requester's client and hands the reply to the observer,
 * from a worker thread when async.
 */
public class RequesterForKeepLogined {
	private IConfig config;
	private HttpClient httpClient;
	private IRequest2Observer observer;
	private boolean async;

	public RequesterForKeepLogined(IConfig config, HttpClient httpClient, IRequest2Observer observer) {
		this.config = config;
		this.httpClient = httpClient;
		this.observer = observer;
	}

	public void setAsync(boolean async) {
		this.async = async;
	}

	/**
	 * paramMap holds command=LoginCommand, the user id and password, and any optional parameters.
	 */
	public void submitWithParameters(final Map<String, String> paramMap) {
		if (async) {
			new Thread() {
				@Override
				public void run() {
					execute(paramMap);
				}
			}.start();
		} else {
			execute(paramMap);
		}
	}

	private void execute(Map<String, String> paramMap) {
		// The URL is rebuilt on every call from the current IConfig values.
		String path = "https://" + config.getServerIp() + ":" + config.getServerPort() + "/" + config.getAppName() + "/Command";
		ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		for (Map.Entry<String, String> e : paramMap.entrySet()) {
			parameters.add(new BasicNameValuePair(e.getKey(), e.getValue()));
		}
		String result;
		try {
			HttpPost httpPost = new HttpPost(path);
			// The map is form-encoded in UTF-8, and its iteration order decides the parameter
			// order.
			httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));
			HttpResponse response = httpClient.execute(httpPost);
			// Any HTTP status returns its body as the result. Only exceptions count as failure,
			// including a missing or unreadable entity.
			result = EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			// The observer runs on the calling thread or the worker thread, never through a UI
			// handler.
			observer.fail(this);
			return;
		}
		// Called outside the try, so an exception thrown by finish does not lead to a second call
		// to fail.
		observer.finish(this, result);
	}
}
