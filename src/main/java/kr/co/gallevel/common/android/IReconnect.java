/*
 * Retry policy a Requester asks after failures; it resets once a reply arrives.
 */
package kr.co.gallevel.common.android;

public interface IReconnect {
	boolean isReconnect();
	void reset();
}
