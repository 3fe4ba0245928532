/*
 * Formats a digit string as a business registration number by stripping dashes and spaces, then
 * inserting dashes according to its length.
 */
package kr.co.gallevel.common.mark;

import kr.co.gallevel.common.string.StringHelper;

/*
 * 사업자 등록번호를 '-' 구분 형식으로 표기하는 메서드
 * 
*/
public class MarkForBusinessRegistryNumber {

	public static String mark(String 표기하려는내용){
		String temp = 표기하려는내용;
		temp = StringHelper.nvl(temp, "");
		temp = temp.replace("-", "").replace(" ", "");
		int 자리수 = temp.length();

		try{
			// Input that is not a whole number after stripping, including empty input, returns the
			// original argument untouched.
			Long.parseLong(temp);
		}catch(Exception e){
			return 표기하려는내용;
		}

		// 10 digits give 3-2-5: "1234567890" becomes 123-45-67890.
		if(자리수 == 10){
			String gap1 =temp.substring(0,3);
			String gap2 =temp.substring(3,5);
			String gap3 =temp.substring(5,temp.length());

			표기하려는내용 = gap1+"-"+gap2+"-"+gap3;
		}else if(자리수 > 5 && 자리수 < 10){
			String gap1 =temp.substring(0,3);
			String gap2 =temp.substring(3,5);
			String gap3 =temp.substring(5,temp.length());

			표기하려는내용 = gap1+"-"+gap2+"-"+gap3;
		}else if(자리수 > 3 && 자리수 < 5){
			String gap1 =temp.substring(0,3);
			String gap2 =temp.substring(3,temp.length());

			표기하려는내용 = gap1+"-"+gap2;
		}
		return 표기하려는내용;
	}
	
	public static void main(String[] args) {
		System.out.println(MarkForBusinessRegistryNumber.mark("119863226"));
	}
}
