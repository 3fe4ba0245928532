/*
 * Hands a Requester's outcome to its observer on the thread the handler belongs to.
 */
package kr.co.gallevel.common.android;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread that creates it. Requester sends it what 1 with the reply text in obj, or
 * what 0 for a failure; URLRequester posts its results to it.
 */
public class RequestAsyncHandler extends Handler {
	private Requester requester;
	private IRequestObserver observer;

	public void setInfo(Requester requester, IRequestObserver observer) {
		this.requester = requester;
		this.observer = observer;
	}

	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive before setInfo, or after a null observer was set, are dropped.
		if (observer == null) {
			return;
		}
		// Any what other than 1 counts as a failure.
		if (msg.what == 1) {
			observer.finish(requester, (String) msg.obj);
		} else {
			observer.fail(requester);
		}
	}
}
