/*
 * Pads strings to fixed widths with zeros or spaces placed before or after the value. A value
 * already at or over the width comes back unchanged and is never cut.
 */
package com.braveto.kcs.common.util;

/**
 * Fixed-width message fields. Widths count characters, as the entities' length checks do.
 */
public class VacuumUtil {

	/**
	 * True when s holds only the digits 0-9 (also when it is empty).
	 */
	public boolean isNumeric(String s) {
		return s.matches("[0-9]*");
	}

	/**
	 * Number field: right-aligned, zeros in front, e.g. ("5", 3) gives "005".
	 */
	public String vacuumIntSum(String s, int len) {
		return fill(len - s.length(), '0') + s;
	}

	/**
	 * Text field: left-aligned, spaces after.
	 */
	public String vacuumStringSum(String s, int len) {
		return s + fill(len - s.length(), ' ');
	}

	/**
	 * Number field the other way round: left-aligned, zeros after.
	 */
	public String vacuumIntSumReverse(String s, int len) {
		return s + fill(len - s.length(), '0');
	}

	/**
	 * A zero or negative count gives an empty string, which is why overlong values pass through
	 * whole.
	 */
	private String fill(int count, char c) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < count; i++) {
			sb.append(c);
		}
		return sb.toString();
	}
}
