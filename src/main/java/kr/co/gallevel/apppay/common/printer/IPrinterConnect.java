/*
 * Callback pair reporting whether a printer connection attempt succeeded or failed.
 */
package kr.co.gallevel.apppay.common.printer;

public interface IPrinterConnect {
	void connectOk();
	void connectFail();
}
