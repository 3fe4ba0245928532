/*
 * Formats a mobile number by stripping dashes and spaces, then splitting the digits into
 * dash-separated groups according to their count.
 */
package kr.co.gallevel.common.mark;

import kr.co.gallevel.common.string.StringHelper;

/*
 * 휴대폰 번호를 '-' 구분 형식으로 표기하는 메서드
 * 
*/
public class MarkForMobileNumber {

	public static String mark(String 표기하려는내용){
		String temp = 표기하려는내용;
		temp = StringHelper.nvl(temp, "");
		temp = temp.replace("-", "").replace(" ", "");
		int 자리수 = temp.length();

		// Non-numeric or empty input returns the original argument.
		try{
			Long.parseLong(temp);
		}catch(Exception e){
			return 표기하려는내용;
		}

		// "01012345678" becomes 010-1234-5678.
		if(자리수 == 11){
			String gap1 =temp.substring(0,3);
			String gap2 =temp.substring(3,7);
			String gap3 =temp.substring(7,temp.length());

			표기하려는내용 = gap1+"-"+gap2+"-"+gap3;
		}else if(자리수 > 6 && 자리수 < 11){
			String gap1 =temp.substring(0,3);
			String gap2 =temp.substring(3,6);
			String gap3 =temp.substring(6,temp.length());

			표기하려는내용 = gap1+"-"+gap2+"-"+gap3;
		}else if(자리수 > 3){
			String gap1 =temp.substring(0,3);
			String gap2 =temp.substring(3,temp.length());

			표기하려는내용 = gap1+"-"+gap2;
		}


		return 표기하려는내용;
	}
	
	
}
