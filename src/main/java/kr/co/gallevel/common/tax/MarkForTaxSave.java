/*
 * Picks a masking for a cash-receipt identifier from its digit count and hands the work to the
 * matching mark helper.
 */
package kr.co.gallevel.common.tax;

import kr.co.gallevel.common.mark.MarkForBusinessRegistryNumber;
import kr.co.gallevel.common.mark.MarkForMobileNumber;
import kr.co.gallevel.common.string.StringHelper;

public class MarkForTaxSave {

	/**
	 * Display form of a cash-receipt id, by its digit count without dashes and spaces: 15 or more
	 * is a card number (masked by MarkForCreditCard), 13 a resident registration number (the last
	 * six digits masked, e.g. "800101-1******"), 10 not starting with 0 a business registry
	 * number, anything else a phone number (MarkForMobileNumber). Null gives "".
	 */
	public static String mark(String 식별번호) {
		식별번호 = StringHelper.nvl(식별번호, "");
		// Only the length test and the card and 13-digit branches use these stripped digits.
		String temp = 식별번호.replace("-", "").replace(" ", "");
		int 자리수 = temp.length();

		if (자리수 >= 15) {
			return MarkForCreditCard.mark(temp);
		} else if (자리수 == 13) {
			return temp.substring(0, 6) + "-" + temp.charAt(6) + "******";
		} else if (자리수 == 10 && !temp.startsWith("0")) {
			// Gets the original text with dashes and spaces, as the phone branch does.
			return MarkForBusinessRegistryNumber.mark(식별번호);
		}
		return MarkForMobileNumber.mark(식별번호);
	}
}
