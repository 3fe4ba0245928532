package kr.co.gallevel.common.string;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DataFormatTest {

	@Test
	public void formatsNumbersWithPatterns() {
		assertEquals("1,234,567", DataFormat.format(1234567.0, "###,###,###"));
		assertEquals("1,234.568", DataFormat.format(1234.5678, "###,###,###.###"));
		assertEquals("1234567", DataFormat.format(1234567.0, "##########"));
		assertEquals("1234567890123456789", DataFormat.format(1234567890123456789L, "###################"));
		assertEquals("                             005\r\n", DataFormat.format(5, "                             000\r\n"));
	}

	@Test
	public void alignsInFixedWidthColumns() {
		assertEquals("합계 ", DataFormat.format("합계", "     ", 0));
		assertEquals("현금매출", DataFormat.format("현금매출", "        ", 0));
		assertEquals("        1,234", DataFormat.format("1,234", "             ", 1));
		assertEquals("0005", DataFormat.format("5", "0000", 1));
		assertEquals("---------2024.01.05---------", DataFormat.format("2024.01.05", "----------------------------", 2));
		assertEquals("12345", DataFormat.format("12345", "0000", 1));
	}
}
