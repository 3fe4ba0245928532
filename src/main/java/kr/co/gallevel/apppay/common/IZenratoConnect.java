/*
 * Callback pair through which a device connection reports success or failure.
 */
package kr.co.gallevel.apppay.common;

public interface IZenratoConnect {
	void connectOk();
	void connectFail();
}
