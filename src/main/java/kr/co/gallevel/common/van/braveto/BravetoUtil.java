/*
 * Builds fixed-width text fields and joins the byte parts of an outgoing message.
 */
package kr.co.gallevel.common.van.braveto;

public class BravetoUtil {

	/**
	 * Right-aligns s in len characters by putting pad in front, e.g. ("5", "0", 3) gives "005".
	 * Null counts as "", and a value already len long or longer comes back as it is.
	 */
	public static String leftPad(String s, String pad, int len) {
		StringBuilder sb = new StringBuilder();
		s = s == null ? "" : s;
		// The whole pad string is added on each pass, and the loop stops once the padding plus s
		// reach len.
		while (sb.length() + s.length() < len) {
			sb.append(pad);
		}
		return sb.append(s).toString();
	}

	/**
	 * Left-aligns s in len characters by putting pad after it, e.g. ("", " ", 4) gives 4 spaces.
	 */
	public static String rightPad(String s, String pad, int len) {
		// Null becomes "" here, so the result is never shorter than len.
		StringBuilder sb = new StringBuilder(s == null ? "" : s);
		while (sb.length() < len) {
			sb.append(pad);
		}
		return sb.toString();
	}

	/**
	 * The whole message: head, then the track data, then the body.
	 */
	public static byte[] sendByte(byte[] head, byte[] trackData, byte[] body) {
		// Parts are copied back to back with no separators, so the result length is the sum of the
		// three.
		byte[] sendData = new byte[head.length + trackData.length + body.length];
		System.arraycopy(head, 0, sendData, 0, head.length);
		System.arraycopy(trackData, 0, sendData, head.length, trackData.length);
		System.arraycopy(body, 0, sendData, head.length + trackData.length, body.length);
		return sendData;
	}
}
