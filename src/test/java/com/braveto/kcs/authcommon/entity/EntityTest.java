/*
 * Exercises the VAN message entities: request codes built at runtime must still be accepted, short
 * fields must be padded to their widths when the byte message is built, and the check body must
 * parse its own answer code and carry Korean text in EUC-KR both ways. The helpers card and cash
 * fill every request field with fixed values except the few each test varies.
 */
package com.braveto.kcs.authcommon.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

public class EntityTest {

	/** The same text as the literal, but a different object, as a value read from a message or a form is. */
	private static String s(String literal) {
		// The tests pass only if the entities compare codes by content, since a reference
		// comparison with a literal fails for this copy.
		return new String(literal);
	}

	/**
	 * Builds a card-save request through setRequestDataCardSave; only the arguments named here
	 * change between tests.
	 */
	private static CardEntity card(String apprVer, String swipeYn, String keyIdx, String secLevel, String oneAuNo, String ptCardCd, String apprKind) throws Exception {
		CardEntity card = new CardEntity();
		card.setRequestDataCardSave(apprVer, "CC", "D2", "S", "0710000001", "20110111141726", "1", "", "",
				"1234567890123456=1212", swipeYn, "00", "1004", "0", "0", "410", keyIdx, "", "",
				secLevel, "", "", "", oneAuNo, "", ptCardCd, "", "TES", apprKind, " ", "");
		return card;
	}

	private static CashEntity cash(String apprVer, String keyIdx, String oneAuNo) throws Exception {
		return new CashEntity(apprVer, "CB", "H2", "S", "0710000001", "20110111141726", "1", "", "",
				"01012345678", "1004", "0", "0", "20110111141726", "0", "K", "0", keyIdx, oneAuNo, "20110111", "1", "");
	}

	/** Codes built at runtime equal to an allowed value are accepted, in the header and in each body. */
	@Test
	public void acceptsRuntimeCodes() throws Exception {
		// Each pair goes into the header's second and third arguments, and every pair must be
		// accepted.
		String[][] types = {{"CC", "K1"}, {"OC", "MS"}, {"HK", "C1"}, {"CB", "H1"}, {"DN", "T1"}};
		for (String[] type : types) {
			new AuthHeadEntity().setRequestData(s("A1"), s(type[0]), s(type[1]), s("S"), "0710000001", "20110111141726", "1", "", "");
		}
		new BillEntity(s("A1"), s("HK"), s("C1"), s("S"), "0710000001", "20110111141726", "1", "", "",
				s("4"), "1234", "1", "10", "100000", "110111", "0", "0000", "", "");

		byte[] save = card("A1", s("S"), s("AA"), s("07"), "123456789012", s("01"), s("0")).getSendDataCardSaveByte();
		assertEquals(323, save.length);

		CardEntity dsc = new CardEntity("A1", "CC", "K1", "S", "0710000001", "20110111141726", "1", "", "",
				"1234567890123456=1212", "S", "00", "1004", "0", "0", "410", "01", "", "",
				"07", "", "", "", "123456789012", "", "01", "", "TES", "1", " ", "", "",
				s("1"), s("1"), s("R"), s("S"), s("M"), s("1"), "4", "SIGN");
		// The last eight arguments end the message as "11RSM1", then "4" zero-padded to "0004",
		// then "SIGN".
		assertTrue(new String(dsc.getSendDataCardDscByte()).endsWith("11RSM10004SIGN"));
	}

	/** An original approval number shorter than its field survives the second validation when the message is built. */
	@Test
	public void sendsShortOriginalApprovalNumber() throws Exception {
		byte[] cash = cash("A1", "01", "1234").getSendDataByte();
		// The nine-byte field starts after 152 bytes of earlier fields, and "1234" is padded with
		// five trailing spaces.
		assertEquals("1234     ", new String(cash, 65 + 40 + 10 + 9 + 9 + 14 + 1 + 1 + 1 + 2, 9));
		card("A1", "S", "01", "07", "12345678", "01", " ").getSendDataCardSaveByte();
	}

	/** The check body keeps its own answer code, and its Korean message travels in EUC-KR both ways. */
	@Test
	public void readsAndWritesCheckMessageInEucKr() throws Exception {
		byte[] res = new byte[174];
		Arrays.fill(res, (byte) ' ');
		// The head string is 61 bytes, so "7001" lands right after it; the body code sits at 110
		// and the message at 114, all within 174 space-filled bytes.
		byte[] head = "A1HKC1R071000000120110111141726000000000100000000000000000000".getBytes("EUC-KR");
		System.arraycopy(head, 0, res, 0, head.length);
		System.arraycopy("7001".getBytes("EUC-KR"), 0, res, 61, 4);
		System.arraycopy("0000".getBytes("EUC-KR"), 0, res, 110, 4);
		byte[] msg = "정상처리".getBytes("EUC-KR");
		System.arraycopy(msg, 0, res, 114, msg.length);
		BillEntity bill = new BillEntity();
		bill.setResponseData(res);
		assertEquals("7001", bill.getAnsCode());
		assertEquals("0000", bill.getAnswerCode());
		// "정상처리" fills eight bytes of its field; trim drops the spaces that fill the rest.
		assertEquals("정상처리", bill.getAnswerMsg().trim());

		bill = new BillEntity("A1", "HK", "C1", "S", "0710000001", "20110111141726", "1", "", "",
				"4", "1234", "1", "10", "100000", "110111", "0", "0000", "정상처리", "");
		// The message is followed by a space, so its field is wider than its eight bytes.
		assertTrue(new String(bill.getSendDataByte(), "EUC-KR").contains("0000정상처리 "));
	}
}
