/*
 * Masks a card number for display, keeping only the first six and last four digits.
 */
package kr.co.gallevel.common.tax;

import kr.co.gallevel.common.string.StringHelper;

public class MarkForCreditCard {

	public static String mark(String 표기하려는내용){
		String temp = 표기하려는내용;
		
		temp = StringHelper.nvl(temp, "");
		temp = temp.replace("-", "");
		// Everything from the first '=' on is dropped; spaces are not removed and digits are not
		// checked.
		temp = temp.split("=")[0];

		int 자리수 = temp.length();

		// "1234567812345678" becomes 1234-56XX-XXXX-5678; lengths other than 15 or 16 return the
		// original argument.
		if(자리수 == 16){
			String gap1 =temp.substring(0,4);
			String gap2 =temp.substring(4,6);
			String gap3 =temp.substring(12,16);
			
			표기하려는내용 = gap1+"-"+gap2+"XX-XXXX-"+gap3;
		}else if(자리수 == 15){
			String gap1 =temp.substring(0,4);
			String gap2 =temp.substring(4,6);
			String gap3 =temp.substring(11,15);
			
			표기하려는내용 = gap1+"-"+gap2+"XXXX-X"+gap3;
		}
		
		return 표기하려는내용;
	}
}
