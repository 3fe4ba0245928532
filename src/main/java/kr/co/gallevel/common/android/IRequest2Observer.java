/*
 * Called once per submission, from the worker thread when async.
 */
package kr.co.gallevel.common.android;

public interface IRequest2Observer {
	/** result is the server's JSON reply to the login command. */
	void finish(RequesterForKeepLogined request, String result);

	void fail(RequesterForKeepLogined request);
}
