/*
 * Checked exception carrying only a message, here reporting failed database updates.
 */
package kr.co.gallevel.apppay.exception;

public class AppPayException extends Exception{
	private static final long serialVersionUID = 1L;

	public AppPayException(String msg) {
		super(msg);
	}
}
