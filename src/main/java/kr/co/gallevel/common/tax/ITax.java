/*
 * Read-only access to a sale's three amounts as BigDecimal values.
 */
package kr.co.gallevel.common.tax;

import java.math.BigDecimal;

/**
 * The three amounts of a sale: total = supply + tax.
 */
public interface ITax {
	BigDecimal getTotalAmount();

	BigDecimal getSupplyAmount();

	BigDecimal getTaxAmount();
}
