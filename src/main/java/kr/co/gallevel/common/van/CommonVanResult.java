/*
 * The reply fields live in the inherited Hashtable; success stays false and message null until
 * setValResult sets both together.
 */
package kr.co.gallevel.common.van;

import java.util.Hashtable;

/**
 * A VAN reply as a string map, with whether it was approved and the message for the user.
 */
public class CommonVanResult extends Hashtable<String, String> {
	private static final long serialVersionUID = 1L;

	protected boolean success;
	protected String message;

	public void setValResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}
}
