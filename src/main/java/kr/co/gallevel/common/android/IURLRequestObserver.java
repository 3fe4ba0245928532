/*
 * Exactly one method runs per submission; fail covers every error.
 */
package kr.co.gallevel.common.android;

public interface IURLRequestObserver {
	/** result is the body of the fetched page. */
	void finish(URLRequester request, String result);

	void fail(URLRequester request);
}
