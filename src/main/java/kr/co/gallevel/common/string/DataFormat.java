/*
 * Turns numbers and strings into fixed text for display and printing: the two number formatters
 * build a fresh DecimalFormat with Korean-locale symbols on every call, and the string formatter
 * pads a value into a column the size of a template.
 */
package kr.co.gallevel.common.string;

import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DataFormat {

	/**
	 * Formats with a DecimalFormat pattern, e.g. "###,###,###" gives "1,234,567". Text around the
	 * digits in the pattern is kept, so "  000\r\n" gives "  005\r\n".
	 */
	public static String format(double value, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.KOREA)).format(value);
	}

	/**
	 * As format(double, String), without going through double, so long numbers keep every digit.
	 */
	public static String format(long value, String pattern) {
		return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.KOREA)).format(value);
	}

	/**
	 * Places value in a column as wide as template, filled with the template's own characters:
	 * align 0 left, 1 right, 2 centred. Widths count EUC-KR bytes, the printed width of Hangul on
	 * the receipt printers. A value as wide as the template or wider is returned as it is.
	 */
	public static String format(String value, String template, int align) {
		// Template characters are set against value bytes, so Hangul counts twice: with ten
		// template spaces, "가나" (four bytes) leaves pad 6.
		int pad = template.length() - value.getBytes(Charset.forName("EUC-KR")).length;
		if (pad <= 0) {
			return value;
		}
		// Any align other than 0 or 1 centres, with the odd unit on the right: pad 5 gives left 2,
		// right 3.
		int left = align == 0 ? 0 : align == 1 ? pad : pad / 2;
		return template.substring(0, left) + value + template.substring(template.length() - (pad - left));
	}
}
