/*
 * Gives a default for null strings; empty strings pass through unchanged.
 */
package kr.co.gallevel.common.string;

public class StringHelper {

	/**
	 * Returns def when s is null, else s.
	 */
	public static String nvl(String s, String def) {
		return s == null ? def : s;
	}
}
