/*
 * Derives whole-won total, supply and tax from one amount through init, which the five-argument
 * constructor calls; the no-argument constructor leaves all three getters returning null until a
 * subclass calls init.
 */
package kr.co.gallevel.common.tax;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Splits an amount into supply and VAT in whole won. With 부가세포함 the amount is the total and
 * the tax is total × rate / (100 + rate); with 부가세별도 the amount is the supply and the tax is
 * supply × rate / 100. 면세 has no tax. The tax fraction is rounded half up (반올림) or cut off
 * (절사), and supply + tax always equals total.
 */
public class TaxCalculator implements ITax {
	public enum VatnGubn {
		과세, 면세
	}

	public enum VatnYsno {
		부가세포함, 부가세별도
	}

	public enum VatnComp {
		반올림, 절사
	}

	private BigDecimal totalAmount;
	private BigDecimal supplyAmount;
	private BigDecimal taxAmount;

	public TaxCalculator() {
	}

	public TaxCalculator(VatnGubn 과세여부, VatnYsno 부가세포함여부, VatnComp 끝전처리, double 과세율, double 금액) {
		init(과세여부, 부가세포함여부, 끝전처리, 과세율, 금액);
	}

	protected void init(VatnGubn 과세여부, VatnYsno 부가세포함여부, VatnComp 끝전처리, double 과세율, double 금액) {
		RoundingMode mode = 끝전처리 == VatnComp.반올림 ? RoundingMode.HALF_UP : RoundingMode.DOWN;
		// A rate of zero for 면세, or for a null 과세여부, makes the tax 0 and the supply equal to the
		// total.
		BigDecimal rate = 과세여부 == VatnGubn.과세 ? BigDecimal.valueOf(과세율) : BigDecimal.ZERO;
		// The amount itself is first rounded to whole won with the same mode.
		BigDecimal amount = BigDecimal.valueOf(금액).setScale(0, mode);
		if (부가세포함여부 == VatnYsno.부가세포함) {
			totalAmount = amount;
			// 12,000 at rate 10: 120,000 / 110 = 1,090.9, so tax 1,091 and supply 10,909 with 반올림,
			// or 1,090 and 10,910 with 절사.
			taxAmount = amount.multiply(rate).divide(rate.add(BigDecimal.valueOf(100)), 0, mode);
			supplyAmount = totalAmount.subtract(taxAmount);
		} else {
			supplyAmount = amount;
			taxAmount = amount.multiply(rate).divide(BigDecimal.valueOf(100), 0, mode);
			totalAmount = supplyAmount.add(taxAmount);
		}
	}

	@Override
	public BigDecimal getTotalAmount() {
		return totalAmount;
	}

	@Override
	public BigDecimal getSupplyAmount() {
		return supplyAmount;
	}

	@Override
	public BigDecimal getTaxAmount() {
		return taxAmount;
	}
}
