package kr.co.gallevel.common.van.braveto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

import com.braveto.kcs.common.util.TripleDes;
import com.braveto.kcs.common.util.VacuumUtil;

public class BravetoUtilTest {

	@Test
	public void padsMessageFields() {
		assertEquals("0000001004", BravetoUtil.leftPad("1004", "0", 10));
		assertEquals("   ", BravetoUtil.leftPad(null, " ", 3));
		assertEquals("Swipe     ", BravetoUtil.rightPad("Swipe", " ", 10));
		assertEquals("12345", BravetoUtil.rightPad("12345", " ", 4));
		assertArrayEquals("A1trackbody".getBytes(), BravetoUtil.sendByte("A1".getBytes(), "track".getBytes(), "body".getBytes()));
	}

	/** A terminal number shorter than 10 is padded in each header, so the date and later fields keep their places. */
	@Test
	public void padsShortTerminalNumberInEveryRequest() throws Exception {
		List<String> sent = new ArrayList<>();
		BravetoVan van = new BravetoVan() {
			@Override
			public Hashtable<String, String> approval(byte[] msg, String type) {
				sent.add(new String(msg));
				return null;
			}
		};
		van.reqCashApproval("1234", "2401020001", "01012345678", "0", "11000", "1000", "0");
		van.reqCashCancel("1234", "2401020002", "01012345678", "0", "11000", "0", "1000", "12345678", "20240102", "1");
		van.reqCardApproval("1234", "2401020003", "4111111111111111=2512", "00", "11000", "1000", "0", new byte[] {1});
		van.reqCardCancel("1234", "2401020004", "4111111111111111=2512", "00", "11000", "0", "1000", "12345678", "20240102", new byte[] {1});
		assertEquals(4, sent.size());
		for (String s : sent) {
			assertEquals("1234      ", s.substring(7, 17));
			assertTrue(s.substring(17, 31).matches("\\d{14}"));
			assertEquals("Swipe", s.substring(41, 61).trim());
		}
	}

	@Test
	public void fillsEntityFields() {
		VacuumUtil vu = new VacuumUtil();
		assertTrue(vu.isNumeric("0123"));
		assertFalse(vu.isNumeric("12 3"));
		assertEquals("000000001004", vu.vacuumIntSum("1004", 12));
		assertEquals("TES  ", vu.vacuumStringSum("TES", 5));
		assertEquals("12000", vu.vacuumIntSumReverse("12", 5));
	}

	@Test
	public void encryptsTrackWithIndexedKey() throws Exception {
		String track = "1234567890123456=1212                   ";
		byte[] sent = new TripleDes().TripleDes(27, track);
		byte[] key = new byte[24];
		for (int i = 0; i < 24; i++) {
			key[i] = (byte) (27 * 24 + i);
		}
		Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DESede"));
		assertEquals(track, new String(c.doFinal(sent)));
	}
}
