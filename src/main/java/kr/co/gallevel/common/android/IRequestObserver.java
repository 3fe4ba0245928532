/*
 * Receives Requester results, delivered by RequestAsyncHandler on its thread.
 */
package kr.co.gallevel.common.android;

public interface IRequestObserver {
	/** result is the server's JSON reply. */
	void finish(Requester request, String result);

	void fail(Requester request);
}
