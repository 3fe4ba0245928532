package kr.co.gallevel.common.tax;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import kr.co.gallevel.common.tax.TaxCalculator.VatnComp;
import kr.co.gallevel.common.tax.TaxCalculator.VatnGubn;
import kr.co.gallevel.common.tax.TaxCalculator.VatnYsno;

public class TaxCalculatorTest {

	private static void split(VatnGubn g, VatnYsno y, VatnComp c, double amount, String total, String supply, String tax) {
		TaxCalculator t = new TaxCalculator(g, y, c, 10.0, amount);
		assertEquals(total + "=" + supply + "+" + tax, t.getTotalAmount() + "=" + t.getSupplyAmount() + "+" + t.getTaxAmount());
	}

	@Test
	public void splitsInEachMode() {
		split(VatnGubn.과세, VatnYsno.부가세포함, VatnComp.절사, 11000, "11000", "10000", "1000");
		split(VatnGubn.과세, VatnYsno.부가세포함, VatnComp.반올림, 1000, "1000", "909", "91");
		split(VatnGubn.과세, VatnYsno.부가세포함, VatnComp.절사, 1000, "1000", "910", "90");
		split(VatnGubn.과세, VatnYsno.부가세별도, VatnComp.반올림, 1235, "1359", "1235", "124");
		split(VatnGubn.과세, VatnYsno.부가세별도, VatnComp.절사, 1235, "1358", "1235", "123");
		split(VatnGubn.면세, VatnYsno.부가세포함, VatnComp.반올림, 1000, "1000", "1000", "0");
		split(VatnGubn.면세, VatnYsno.부가세별도, VatnComp.절사, 1000, "1000", "1000", "0");
	}

	@Test
	public void marksEachKindOfCashReceiptId() {
		assertEquals("1234-56XX-XXXX-3456", MarkForTaxSave.mark("1234-5678-9012-3456"));
		assertEquals("800101-1******", MarkForTaxSave.mark("800101-1234567"));
		assertEquals("119-86-32260", MarkForTaxSave.mark("1198632260"));
		assertEquals("010-1234-5678", MarkForTaxSave.mark("01012345678"));
		assertEquals("010-000-1234", MarkForTaxSave.mark("0100001234"));
		assertEquals("", MarkForTaxSave.mark(null));
	}
}
